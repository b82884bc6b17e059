/*
 * Gathers application-wide identifiers: content URIs and authorities, bit flags for supported
 * services and sync features, numeric service type codes, account type strings, content type
 * labels, icon resource paths, fully qualified service class names, intent actions and parameter
 * keys. Many strings are built from PACKAGENAME when the class loads, so changing it changes the
 * profile provider URI, CACHE_PATH, most icon paths and both bind actions together. The class
 * cannot be instantiated.
 */
package com.galdador.android.cps;

import android.net.Uri;

/**
 * This is the constants will be used by whole application
 */
public final class Constants {

    public static final String PACKAGENAME = "com.galdador.android.home";

    public static final Uri LEFTPAGE_PROVIDER_URI = Uri
            .parse("content://com.galdador.android.leftpage.provider/All");
    public static final String LEFTPAGE_PROFILE_PROVIDER_URI = "content://"
            + PACKAGENAME + ".profileprovider";

    /**
     * Evaluates to "/data/data/com.galdador.android.home".
     */
    public static final String CACHE_PATH = "/data/data/" + PACKAGENAME;

    public static final String AUTHORITY = "com.galdador.android.cps.provider";

    /**
     * SocialAccountManager stores the last feed created time as a long under this key in its
     * preference file.
     */
    public static final String FEED_LAST_TIME = "FEED_LAST_TIME";

    /**
     * Powers of two, so they can be ORed into one int mask: 2 | 4 = 6 marks both calendar and
     * contacts.
     */
    public static final int SUPPORT_SYNC_CALENDAR = 2;
    public static final int SUPPORT_SYNC_CONTACTS = 4;

    public static final int RESULT_FOR_NOT_LOGIN = 0x5020001;
    public static final int RESULT_FOR_REFRESH = 0x5020002;

    /**
     * Bits 17 to 21 do not overlap the sync bits, so one mask can hold both kinds. For example,
     * SUPPORT_FACEBOOK | SUPPORT_TWITTER = 131072 + 262144 = 393216, and NONE_SUPPORT is the empty
     * mask.
     */
    public static final int SUPPORT_FACEBOOK = 1 << 17;
    public static final int SUPPORT_TWITTER = 1 << 18;
    public static final int SUPPORT_GOOGLE_PLUS = 1 << 19;
    public static final int SUPPORT_FLICKER = 1 << 20;
    public static final int SUPPORT_PLURK = 1 << 21;
    public static final int NONE_SUPPORT = 0;

    /**
     * Account type strings used for AccountManager lookups, such as
     * SocialAccountManager.getAccountFromAccountType.
     */
    public static final String ACCOUNT_TYPE_FACEBOOK = "com.galdador.sns.facebook";
    public static final String ACCOUNT_TYPE_FACEBOOK_NATIVE_APP = "com.facebook.auth.login";
    public static final String ACCOUNT_TYPE_TWITTER = "com.galdador.sns.twitter";
    public static final String ACCOUNT_TYPE_TWITTER_NATIVE_APP = "com.twitter.android.auth.login";
    public static final String ACCOUNT_TYPE_GOOGLE = "com.google";
    public static final String ACCOUNT_TYPE_LINKEDIN = "com.galdador.sns.linkedin";
    public static final String ACCOUNT_TYPE_FLICKR = "com.galdador.sns.flickr";

    public static final String CONTACT_AUTHORUTY = "com.android.contacts";

    public static final String SOCIAL_CATEGORY = "Social";

    /**
     * These labels differ in case (facebook vs Twitter), so an equals comparison against them must
     * match case exactly.
     */
    public static final String SOCIAL_CONTENT_TYPE_FACEBOOK = "facebook";
    public static final String SOCIAL_CONTENT_TYPE_TWITTER = "Twitter";
    public static final String SOCIAL_CONTENT_TYPE_YOUTUBE = "Youtube";
    public static final String SOCIAL_CONTENT_TYPE_INSTAGRAM = "Instagram";
    public static final String SOCIAL_CONTENT_TYPE_FLICKR = "flickr";
    public static final String SOCIAL_CONTENT_TYPE_LINKEDIN = "linkedin";

    public static final String YOUTUBE_PROVIDER_ICON_PATH = "res://"
            + PACKAGENAME
            + ":drawable/ic_lpage_settings_youtube";
    public static final String YAHOO_PROVIDER_ICON_PATH = "res://"
            + PACKAGENAME + ":drawable/ic_yahoo";
    public static final String ZALORA_PROVIDER_ICON_PATH = "res://"
            + PACKAGENAME + ":drawable/ic_zalora";

    /**
     * Unlike the other icon paths, this one names a separate package instead of PACKAGENAME.
     */
    public static final String INSTAGRAM_PROVIDER_ICON_PATH = "res://"
            + ("com.galdador.android.leftpage.instagram")
            + ":drawable/ic_lpage_panel_logo_instagram";

    /**
     * These are the same values as Activity.RESULT_OK (-1) and Activity.RESULT_CANCELED (0).
     */
    public static final int RESULT_FAIL = 0;
    public static final int RESULT_OK = -1;

    /**
     * Sequential codes 1 to 6, one per service, separate from the SUPPORT_ bit flags.
     */
    public static final int SOCIAL_SERVICE_TYPE_FACEBOOK = 1;
    public static final int SOCIAL_SERVICE_TYPE_TWITTER = 2;
    public static final int SOCIAL_SERVICE_TYPE_FLICKR = 3;
    public static final int SOCIAL_SERVICE_TYPE_LINKEDIN = 4;
    public static final int SOCIAL_SERVICE_TYPE_YOUTUBE = 5;
    public static final int SOCIAL_SERVICE_TYPE_INSTAGRAM = 6;

    /**
     * Class names kept as strings are not checked by the compiler, so moving or renaming a class
     * means updating its string here.
     */
    public static final String FACEBOOK_FOR_LEFTPAGE_CLASS = "com.galdador.android.cps.facebook.FacebookForLeftPageService";
    public static final String TWITTER_FOR_LEFTPAGE_CLASS = "com.galdador.android.cps.twitter.TwitterForLeftPageService";
    public static final String WEATHER_FOR_LEFTPAGE_CLASS = "com.galdador.android.cps.promotion.WeatherForLeftPageService";
    public static final String YOUTUBE_FOR_LEFTPAGE_CLASS = "com.galdador.android.cps.youtube.YouTubeForLeftPageService";
    public static final String YAHOO_FOR_LEFTPAGE_CLASS = "com.galdador.android.cps.yahoo.YahooForLeftPageService";
    public static final String PROMOTION_FOR_LEFTPAGE_CLASS = "com.galdador.android.cps.promotion.PromotionForLeftPageService";
    public static final String INSTAGRAM_FOR_LEFTPAGE_CLASS = "com.galdador.android.cps.instagram.InstagramForLeftPageService";

    public static final String TWITTER_ACCOUNT_CLASS = "com.galdador.android.cps.twitter.accounts.TwitterAccountService";

    /**
     * Equals PACKAGENAME and pairs with SOCIAL_SERVICE_CLASS_NAME as the package and class of one
     * component.
     */
    public static final String SOCIAL_SERVICE_PACKAGE_NAME = PACKAGENAME;
    public static final String SOCIAL_SERVICE_CLASS_NAME = "com.galdador.android.cps.twitter.service.SocialService";

    public static final String SYNC_TWITTER_CONTACTS_CLASS = "com.galdador.android.cps.twitter.sync.TwitterSyncService";

    /**
     * Holds the same string as FACEBOOK_FOR_LEFTPAGE_CLASS; if only one is edited, the two will
     * name different classes.
     */
    public static final String FACEBOOK_FOR_LEFTPAGE_SERVICE_CLASS_NAME = "com.galdador.android.cps.facebook.FacebookForLeftPageService";

    public static final String UPDATETIME_USERDATA = "userdata";

    public static final String PARAM_AP_ID = "apId";

    public static final String PARAM_AP_KEY = "apKey";

    public static final String PARAM_AP_SECRET = "apSecret";

    public static final String SETTING_PARAMS_SWITCH = "switch_on_off";

    /**
     * Evaluates to "com.galdador.android.home.ACTION_BIND_SERVICE_SYNC_ADAPTER".
     */
    public static final String ACTION_BIND_SERVICE_SYNC_ADAPTER = PACKAGENAME
            + ".ACTION_BIND_SERVICE_SYNC_ADAPTER";

    /**
     * Evaluates to "com.galdador.android.home.ACTION_BIND_SERVICE_LEFT_PAGE".
     */
    public static final String ACTION_BIND_SERVICE_LEFT_PAGE = PACKAGENAME
            + ".ACTION_BIND_SERVICE_LEFT_PAGE";

    public static final String ACTION_PROVIDER_SERVICE = "com.galdador.android.leftpage.action.PROVIDER_SERVICE";

    private Constants() {
    }

}
