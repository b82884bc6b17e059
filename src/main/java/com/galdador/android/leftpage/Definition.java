/*
 * Holds string constants for action names, extra keys and a calendar content URI, plus an
 * ENABLE/DISABLE enum.
 */
package com.galdador.android.leftpage;

public class Definition {
    public static final String ACTION_REFRESH_DONE = "com.galdador.android.ACTION_REFRESH_DONE";
    public static final String REFRESH_DONE_BUNDLE_RESULT = "result";
    public static final String PROVIDER_ACTION = "com.galdador.android.leftpage.action.PROVIDER_SERVICE";
    public static final String KEY_SERVICE_FORCE_ENABLE = "ForceEnable";

    public static class SharedPreferencesDef {
        public static enum Config {
            ENABLE,
            DISABLE;
        }
    }

    public static class CalendarDef {
        /**
         * Stored as plain text, not as a Uri.
         */
        public static final String CONTENT_URI = "content://com.android.calendar/events/";
    }
}
