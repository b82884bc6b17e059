/*
 * Holds intent action strings that the launcher compares with incoming intent actions to choose
 * its first screen.
 */
package com.android.launcher3;

public class AcerConst {
    public static final String INTENT_ACTION_SHELL_SHOW_APP_MENU ="android.intent.action.SHELL_SHOW_APP_MENU";
    public static final String INTENT_ACTION_SHELL_SHOW_LEFTPAGE ="com.galdador.android.ACTION.LAUNCH_LEFTPAGE";
}
