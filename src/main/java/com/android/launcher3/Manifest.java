/*
 * Permission name constants, one String each, grouped in a nested permission class so code refers
 * to them as Manifest.permission fields.
 */
package com.android.launcher3;

public final class Manifest {
    public static final class permission {
        public static final String INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";
        public static final String RECEIVE_FIRST_LOAD_BROADCAST = "com.galdador.android.home.permission.RECEIVE_FIRST_LOAD_BROADCAST";
        public static final String WRITE_SETTINGS = "com.galdador.android.home.permission.WRITE_SETTINGS";
        public static final String READ_SETTINGS = "com.galdador.android.home.permission.READ_SETTINGS";
        public static final String RECEIVE_LAUNCH_BROADCASTS = "com.galdador.android.home.permission.RECEIVE_LAUNCH_BROADCASTS";
    }
}
