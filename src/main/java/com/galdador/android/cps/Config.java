/*
 * Holds fixed settings for the social service: the log switch and tag, SharedPreferences file
 * names and keys, default sync choices, a cache directory name, a search distance and Facebook
 * dialog size offsets. The two float arrays are filled by static initializers when the class
 * loads. They are public, non-final arrays, so a write to any element is seen by every reader in
 * the process. The private constructor keeps the class from being instantiated.
 */
package com.galdador.android.cps;

/**
 * This is a configuration file for custom setting
 */
public final class Config {
    // Enable/Disable Log
    public static final boolean IS_LOG_ENABLED = true;

    // TAG name
    public static final String TAG = "SocialService";

    // Preferences names
    public static final String FB_ACCOUNT_PREFERENCES = "fb_account_preferences";
    /**
     * Like FB_ACCOUNT_PREFERENCES, which SocialAccountManager opens by default, these are
     * SharedPreferences file names and can be passed to it as accountType.
     */
    public static final String TT_ACCOUNT_PREFERENCES = "tt_account_preferences";
    public static final String YU_ACCOUNT_PREFERENCES = "yu_account_preferences";
    public static final String SNS_SHARED_PREFERENCES = "sns_shared_preferences";

    // Facebook dialog dimension diff
    public static float[] FB_DIALOG_DIMENSIONS_DIFF_LANDSCAPE = new float[2];
    static {
        // Each array holds a pair of offsets at index 0 and 1; the landscape and portrait arrays
        // swap the 300 and 60 values.
        FB_DIALOG_DIMENSIONS_DIFF_LANDSCAPE[0] = 300.0f;
        FB_DIALOG_DIMENSIONS_DIFF_LANDSCAPE[1] = 60.0f;
    }

    // Facebook dialog dimension diff
    public static float[] FB_DIALOG_DIMENSIONS_DIFF_PORTRAIT = new float[2];
    static {
        FB_DIALOG_DIMENSIONS_DIFF_PORTRAIT[0] = 60.0f;
        FB_DIALOG_DIMENSIONS_DIFF_PORTRAIT[1] = 300.0f;
    }

    public static final String SNS_FACEBOOK_USER_ID = "sns_facebook_user_id";
    public static final String SNS_TWITTER_USER_ID = "sns_twitter_user_id";

    public static final String SNS_CACHE_DIR_NAME = "/SocicalService/.thumbnail/";
    
    public static final String SNS_FB_UPDATE_TIME = "sns_fb_update_time";
    public static final String SNS_TWITTER_UPDATE_TIME = "sns_twitter_update_time";

    public static final boolean SNS_DEFAULT_SYNC_SOCIAL_SERVICE = true;
    public static final boolean SNS_DEFAULT_SYNC_CONTACTS = false;
    public static final boolean SNS_DEFAULT_SYNC_CALENDAR = false;

    public static final int SNS_SEARCH_PLACES_DEFAULT_DISTANCE = 1000;

    private Config() {
    }

}
