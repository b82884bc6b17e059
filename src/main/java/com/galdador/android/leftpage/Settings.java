/*
 * Static helpers for the left page's settings. Most flags live in the default SharedPreferences,
 * with defaults taken from resources. Fallbacks are used when no value is stored, and the
 * daily-report flag acts as a master switch over the report sub-flags. updateAlarmSettings reads
 * the auto-refresh interval and re-arms a repeating broadcast alarm. The content-list methods find
 * activities that answer ACTION_SETTINGS and read a "type/key" token from their metadata. They
 * then check each key against the same preferences, which the enable and force flags also gate.
 * Other helpers read the device owner's profile from the contacts provider, check whether
 * packages, activities and services exist, and convert components to and from URIs.
 */
package com.galdador.android.leftpage;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.galdador.android.home.R;
import com.galdador.android.leftpage.ui.LPageLayout;
import com.galdador.android.utils.AnalyticsTag;
import com.galdador.android.utils.AnalyticsWrapper;
import com.galdador.android.utils.L;
import com.android.launcher3.LauncherAppState;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class Settings {

    /**
     * Broadcast action strings; BROADCAST_REFRESH is also the action of the PendingIntent that
     * updateAlarmSettings schedules and cancels, so changing it orphans any alarm already set.
     */
    public static final String BROADCAST_REFRESH = "com.galdador.android.home.REFRESH_DATA";
    public static final String BROADCAST_REFRESH_CALENDAR_UPDATE = "com.galdador.android.home.internal.CALENDAR_UPDATE";
    public static final String BROADCAST_REFRESH_SETTINGS_INTERNAL_CONTENT_CHANGED = "com.galdador.android.home.REFRESH_DATA.CONTENT_CHANGE";
    public static final String BROADCAST_REFRESH_SETTINGS_INTERNAL_THEME_CHANGED = "com.galdador.android.home.REFRESH_THEME_CHANGE";
    public static final String BROADCAST_NETWORK_CHANGE = "com.galdador.android.home.REFRESH_NETWORK_CHANGE";

    public static final String BROADCAST_REFRESH_SETTINGS_INTERNAL = "com.galdador.android.home.internal.REFRESH_DATA";
    public static final String BROADCAST_REFRESH_SETTINGS_INTERNAL_AUTO = "com.galdador.android.home.internal.AUTO_REFRESH_DATA";

    /**
     * Local broadcast sent by enableService; its extras carry the component as a flattened string
     * under the "component" key and the boolean flag under the "enable" key.
     */
    public static final String BROADCAST_ENABLE_PROVIDER_INTERNAL = "com.galdador.android.home.internal.DISABLE_PROVIDER";
    public static final String BROADCAST_ENABLE_PROVIDER_INTERNAL_KEY_COMPONENT = "component";
    public static final String BROADCAST_ENABLE_PROVIDER_INTERNAL_KEY_ENABLE = "enable";

    private static final String TAG = "Settings";
    /**
     * Each value is a prefix: setDailyReportLastUpdateTime appends "_last_update", so "weather" is
     * stored under "weather_last_update".
     */
    public static final String UPDATE_TIME_WEATHER = "weather";
    public static final String UPDATE_TIME_SCHEDULE = "schedule";
    public static final String UPDATE_TIME_AAK = "aak";
    public static final String UPDATE_TIME_NEWS_SUMMARY = "news_summary";
    public static final String UPDATE_TIME_TUTORIAL = "tutorial";

    public static final String CONTENT_TYPE_NEWS = "News";
    public static final String CONTENT_TYPE_SOCIAL = "Social";

    public static final String PACKAGE_ACER_SYSTEM_DOCTOR = "com.galdador.android.carecenter";
    public static final String BROADCAST_SYSTEM_MEMORY_CLEANED_UP = "com.galdador.acercarecore.cleanedup";

    public static final String DATA_UPDATE_COUNT_ALL_CONTENT = "DataUpdateCount_ALLContent";
    public static final String DATA_UPDATE_COUNT_ALL_NON_CONTENT = "DataUpdateCount_ALLNotContent";
    public static final String DATA_UPDATE_COUNT_EACH_CONTENT = "DataUpdateCount_EachContents";
    public static final String DATA_UPDATE_COUNT_EACH_NON_CONTENT = "DataUpdateCount_EachNotContents";
    public static final String SETTING_PARAMS_SWITCH = "switch_on_off";

    public static final String ALLOW_LEFTPAGE_PREFERENCE_KEY = "pref_allowLeftPage";
    public static final String ALLOW_PREDICATEDAPPS_PREFERENCE_KEY = "pref_allowPredictedApps";

    public static final int RESULT_FOR_NOT_LOGIN = 0x5020001;
    public static final int RESULT_OK = 0xffffffff; // -1
    public static final int RESULT_FOR_REFRESH = 0x5020002;

    /**
     * Timeouts in milliseconds: 10,000 for connecting and 5,000 for reading.
     */
    public static final int CONN_CONNECTION_TIMEOUT = 10 * 1000;
    public static final int CONN_READ_TIMEOUT = 5 * 1000;
    /**
     * 3 × 1000 = 3000 ms.
     */
    public static final long InvokeTimeGap = 1000 * 3;

    public static final String ACTION_SETTINGS = "com.galdador.android.ACTION_SETTING_FOR_LEFTPAGE_CONTENT_PROVIDER";

    /**
     * 1000 × 60 × 60 × 4 = 14,400,000 ms, which still fits in an int.
     */
    public static final int LEFTPAGE_IDLE_DURATION = 1000 * 60 * 60 * 4; // 4 hour

    private static final String PREF_PACKAGE_CHANGED = "PACKAGE_CHANGED";

    /**
     * These annotations have source retention, so they only let lint check arguments and have no
     * effect at run time.
     */
    @SuppressWarnings("all")
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({CONTENT_TYPE_NEWS, CONTENT_TYPE_SOCIAL})
    public @interface ContentType {}

    @SuppressWarnings("all")
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({UPDATE_TIME_WEATHER, UPDATE_TIME_SCHEDULE, UPDATE_TIME_AAK, UPDATE_TIME_NEWS_SUMMARY, UPDATE_TIME_TUTORIAL})
    public @interface UpdateType {}

    @SuppressWarnings("all")
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({AUTO_REFRESH_OFF, AUTO_REFRESH_WIFI, AUTO_REFRESH_ALL})
    public @interface AutoRefreshMode {}


    /**
     * Reads a provider's enable key as stored by its settings screen; an absent key counts as
     * disabled.
     */
    public static boolean isContentEnabled(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static boolean isFlagEnabled(Context context, @NonNull String key, boolean default_value) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, default_value);
    }

    /**
     * Resolves a string resource into the preference key, so callers can pass R.string ids.
     */
    private static boolean isFlagEnabled(Context context, @StringRes int key, boolean default_value) {
        return isFlagEnabled(context, context.getString(key), default_value);
    }

    /**
     * The stored value wins; the boolean resource is used only when the key has never been
     * written.
     */
    public static boolean isDailyReportEnabled(Context context) {
        boolean default_value = context.getResources().getBoolean(R.bool.settings_daily_report_value);
        return isFlagEnabled(context, R.string.key_daily_report, default_value);
    }

    /**
     * Writes the flag asynchronously with apply(), so a read right after sees the new value in
     * this process even before it reaches disk.
     */
    public static void enableDailyReport(Context context, boolean enable) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        // The analytics event is written only when the value actually changes. A missing key is
        // treated as true here, so enabling on a fresh install logs nothing.
        if (enable != pref.getBoolean(context.getString(R.string.key_daily_report), true)) {
            AnalyticsWrapper.writeEvent(context.getString(R.string.key_daily_report), new AnalyticsTag(AnalyticsTag.tDailyReportSetting, enable ? AnalyticsTag.aEnable : AnalyticsTag.aDisable));
        }

        editor.putBoolean(context.getString(R.string.key_daily_report), enable);
        editor.apply();
    }

    /**
     * The sub-flags are ANDed with the master switch, so turning the daily report off hides every
     * report section whatever its own key says.
     */
    public static boolean isReportScheduleEnabled(Context context) {
        return isDailyReportEnabled(context) && isFlagEnabled(context, R.string.key_report_schedule, context.getResources().getBoolean(R.bool.settings_report_schedule_value));
    }

    public static boolean isReportWeatherAlarmEnabled(Context context) {
        return isDailyReportEnabled(context) && isFlagEnabled(context, R.string.key_report_weather_alarm, context.getResources().getBoolean(R.bool.settings_report_weather_alarm_value));
    }

    public static boolean isReportNewsSummaryEnabled(Context context) {
        return isDailyReportEnabled(context) && isFlagEnabled(context, R.string.key_report_news_summary, context.getResources().getBoolean(R.bool.settings_report_news_summary_value));
    }

    /**
     * The package check comes before the preference read, so the diagnosis section is off whenever
     * that package is absent, even if its key is true.
     */
    public static boolean isReportSystemDiagnosisEnabled(Context context) {
        return isDailyReportEnabled(context) && isPackageInstalled(context, PACKAGE_ACER_SYSTEM_DOCTOR) && isFlagEnabled(context, R.string.key_report_system_diagnosis, context.getResources().getBoolean(R.bool.settings_report_system_diagnosis_value));
    }

    public static boolean isAppDrawerEnabled(Context context) {
        return isFlagEnabled(context, R.string.key_personal_app_drawer, context.getResources().getBoolean(R.bool.settings_personal_app_drawer_value));
    }

    public static boolean isDefaultHomeEnabled(Context context) {
        return isFlagEnabled(context, R.string.key_personal_default_home, context.getResources().getBoolean(R.bool.settings_personal_default_home_value));
    }

    public static boolean isClassicStyleEnable(Context context) {
        return isFlagEnabled(context, R.string.key_personal_classic_style, context.getResources().getBoolean(R.bool.settings_content_style_classic_value));
    }

    public static boolean isNotificationEnabled(Context context) {
        return isFlagEnabled(context, R.string.key_notification_enable, context.getResources().getBoolean(R.bool.settings_notification_enable_value));
    }

    /**
     * Compares the exact Build.MODEL string against two fixed model names.
     */
    public static boolean isZoomableTablet() {
        return "A1-734".equals(Build.MODEL) || "A3-A40".equals(Build.MODEL);
    }

    public static final int AUTO_REFRESH_OFF = 0;
    public static final int AUTO_REFRESH_WIFI = 1;
    public static final int AUTO_REFRESH_ALL = 2;

    /**
     * The preference is stored as a string (a list-preference value) and parsed into one of the
     * three modes.
     */
    @AutoRefreshMode
    public static int getAutoRefreshMode(Context context) {
        String result = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_auto_refresh), null);

        // An unset key falls back to the resource default, which must also be a numeric string.
        if (result == null)
            result = context.getResources().getString(R.string.default_auto_refresh);

        // A non-numeric string makes Integer.valueOf throw NumberFormatException, which is not
        // caught here.
        @AutoRefreshMode int ret = Integer.valueOf(result);

        // Any number outside 0..2 is clamped to OFF; for example, a stored "1" gives WIFI and a
        // stored "5" gives OFF.
        switch (ret) {
            case AUTO_REFRESH_OFF:
            case AUTO_REFRESH_WIFI:
            case AUTO_REFRESH_ALL:
                break;
            default:
                ret = AUTO_REFRESH_OFF;
                break;
        }
        return ret;
    }

    /**
     * The stored string is a count of minutes; the resource integer is turned into a string so
     * both paths parse the same way.
     */
    public static long getAutoRefreshInterval(Context context) {
        Resources res = context.getResources();
        String result = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_auto_refresh_freq), String.valueOf(res.getInteger(R.integer.settings_auto_refresh_interval)));

        // The long literal makes the product 64-bit; for example, "30" gives 30 × 60000 =
        // 1,800,000 ms.
        return Integer.valueOf(result) * 60000L;
    }

    /**
     * Every call first cancels, so calling it twice never leaves two alarms; pass cancel=true to
     * stop auto refresh altogether.
     */
    public static void updateAlarmSettings(Context context, boolean cancel) {

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction(BROADCAST_REFRESH);
        // The request code 0 and the action make up the PendingIntent's identity; cancel only
        // matches an alarm created with the same pair.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        am.cancel(pendingIntent);

        if (!cancel) {
            long interval = getAutoRefreshInterval(context);
            // ELAPSED_REALTIME does not wake the device. The first broadcast comes one interval
            // from now, and inexact repeating lets the system batch later ones.
            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval, pendingIntent);
        }
    }

    /**
     * Converts the resource value from minutes to milliseconds; when the layout flag is off the
     * result is 0.
     */
    public static long getRssRefreshInterval(Context context) {
        return 1000L * 60 * (LPageLayout.ENABLE_RSS_REFRESH_INTERVAL ? context.getResources().getInteger(R.integer.settings_rss_refresh_interval) : 0);
    }

    public static void dump(Context context) {
        L.d(TAG, "DefaultHome %b, RefreshMode %d",
                isDefaultHomeEnabled(context), getAutoRefreshMode(context));
    }

    /**
     * An activity counts as available only if it resolves as a default-category match and is
     * exported, so other apps may launch it.
     */
    public static boolean checkShortcutAvailable(Context context, Intent intent) {
        PackageManager manager = context.getPackageManager();
        ResolveInfo rInfo = manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return (rInfo != null && rInfo.activityInfo != null && rInfo.activityInfo.exported);
    }

    /**
     * Any service that resolves counts, whether or not it is exported.
     */
    public static boolean checkServiceAvailable(Context context, ComponentName component) {
        Intent service = new Intent();
        service.setComponent(component);

        PackageManager pm = context.getPackageManager();
        ResolveInfo resolve = pm.resolveService(service, 0);

        return resolve != null;
    }

    public static boolean checkShortcutAvailable(Context context, ComponentName component) {
        Intent shortcut_intent = new Intent();
        shortcut_intent.setComponent(component);
        return checkShortcutAvailable(context, shortcut_intent);
    }

    /**
     * A null component only produces the log line; no broadcast or analytics event follows.
     */
    public static void enableService(Context context, ComponentName component, boolean enable) {

        L.d(TAG, "service %s is going to be enabled: %b", component, enable);

        if (component != null) {
            Intent intent = new Intent();
            intent.setAction(Settings.BROADCAST_ENABLE_PROVIDER_INTERNAL);
            intent.putExtra(Settings.BROADCAST_ENABLE_PROVIDER_INTERNAL_KEY_COMPONENT, component.flattenToString());
            intent.putExtra(Settings.BROADCAST_ENABLE_PROVIDER_INTERNAL_KEY_ENABLE, enable);
            // Sent through LocalBroadcastManager, so only receivers registered in this process get
            // it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            AnalyticsWrapper.writeEvent(component.toShortString(), new AnalyticsTag(AnalyticsTag.tContentSettings, enable ? AnalyticsTag.aEnable : AnalyticsTag.aDisable));

        }
    }

    /**
     * This key is separate from the per-type "<type>_last_update" keys used for the daily report.
     */
    private static final String PREF_LAST_UPDATE_TIME = "last_update";

    public static void setLastUpdateTime(Context context) {
        long cur_time = Calendar.getInstance().getTimeInMillis();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(PREF_LAST_UPDATE_TIME, cur_time);
        editor.apply();
    }

    /**
     * The first call finds 0, stores the current time and still returns 0; later calls return that
     * stored time.
     */
    public static long getLastUpdateTime(Context context) {
        long last_update_time = PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_LAST_UPDATE_TIME, 0);

        if (last_update_time == 0) {
            setLastUpdateTime(context);
        }

        return last_update_time;
    }

    /**
     * Stores wall-clock milliseconds under "<update_type>_last_update"; the overload below stores
     * a given time instead, for example to reset the timestamp.
     */
    public static void setDailyReportLastUpdateTime(Context context, @UpdateType String update_type) {
        long cur_time = System.currentTimeMillis();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(update_type + "_last_update", cur_time);
        editor.apply();
    }

    public static void setDailyReportLastUpdateTime(Context context, @UpdateType String update_type, long custom_time) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(update_type + "_last_update", custom_time);
        editor.apply();
    }

    /**
     * Returns 0 for a type that has never been stamped, so a caller comparing against now sees it
     * as long overdue.
     */
    public static long getDailyReportLastUpdateTime(Context context, @UpdateType String update_type) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(update_type + "_last_update", 0);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static UserProfile getUserProfile(Context context) {
        ContentResolver cr = context.getContentResolver();

        // The Data sub-directory of the profile holds one row per item (email, name, photo), told
        // apart by MIMETYPE.
        Uri profile_uri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
                ContactsContract.Contacts.Data.CONTENT_DIRECTORY);

        // try-with-resources closes the cursor on every path, including exceptions from the row
        // loop; a null cursor is allowed and is simply not closed.
        try (Cursor cursor = cr.query(profile_uri,
                ProfileQuery.PROJECTION,

                // Select only email addresses, names or photos.
                ContactsContract.Data.MIMETYPE + "=? OR " +
                        ContactsContract.Data.MIMETYPE + "=? OR " +
                        ContactsContract.Data.MIMETYPE + "=?",
                new String[]{
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                },
                // Show primary entries first.
                ContactsContract.Data.IS_PRIMARY + " DESC")) {

            // An empty profile is returned when the query yields nothing, so callers never get
            // null from this method.
            UserProfile up = new UserProfile();

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String mime_type = cursor.getString(ProfileQuery.MIME_TYPE);

                    // Each row carries only its own MIME type's column, so only that column is
                    // read.
                    if (mime_type.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                        up.addPossibleEmail(cursor.getString(ProfileQuery.EMAIL));
                    }
                    else if (mime_type.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                        String given = cursor.getString(ProfileQuery.GIVEN_NAME);
                        String family = cursor.getString(ProfileQuery.FAMILY_NAME);
                        // The name joins the parts that exist. For example, given "Ann" and family
                        // "Lee" give "Ann Lee", given "Ann" alone gives "Ann", and both null gives
                        // null, which addPossibleName then drops.
                        up.addPossibleName(given == null ? family
                                : family == null ? given : given + " " + family);
                    }
                    else if (mime_type.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
                        String photo_uri_string = cursor.getString(ProfileQuery.PHOTO);

                        // The photo URI string can be null, for example when the row has no photo.
                        if (photo_uri_string != null) {
                            Uri photo_uri = Uri.parse(photo_uri_string);
                            up.addPossiblePhoto(photo_uri);
                        }
                    }
                } while (cursor.moveToNext());
            }

            return up;
        }
    }

    /**
     * The column index constants must match the order of PROJECTION; reordering one without the
     * other reads the wrong columns.
     */
    private interface ProfileQuery {
        String[] PROJECTION = {
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.Photo.PHOTO_URI,
                ContactsContract.Data.MIMETYPE
        };

        int EMAIL = 0;
        int FAMILY_NAME = 1;
        int GIVEN_NAME = 2;
        int PHOTO = 3;
        int MIME_TYPE = 4;
    }

    /**
     * Collects candidate values from the profile query; email and name lists keep row order, which
     * is primary entries first.
     */
    public static class UserProfile {
        public void addPossibleEmail(String email) {
            if (email != null)
                _possible_emails.add(email);
        }

        public void addPossibleName(String name) {
            if (name != null)
                _possible_names.add(name);
        }

        /**
         * Only one photo is kept, so the last non-null photo row read replaces any earlier one.
         */
        public void addPossiblePhoto(Uri photo) {
            if (photo != null)
                _possible_photo = photo;
        }

        /**
         * These getters return the internal lists themselves, so changes made by a caller alter
         * this profile.
         */
        public List<String> possibleEmails() {
            return _possible_emails;
        }

        public List<String> possibleNames() {
            return _possible_names;
        }

        /**
         * The first name added comes from the highest-ranked row under the IS_PRIMARY DESC order;
         * with no names the result is "" rather than null.
         */
        public String getPrimaryName() {
            L.t(TAG, "%s", _possible_names);
            return _possible_names.size() == 0 ? "" : _possible_names.get(0);
        }

        public Uri possiblePhoto() {
            return _possible_photo;
        }

        private List<String> _possible_emails = new ArrayList<>();
        private List<String> _possible_names = new ArrayList<>();
        private Uri _possible_photo;
    }

    /**
     * Returns the preference keys of the providers of the given type that are enabled or forced
     * on, in the order PackageManager lists the activities.
     */
    public static List<String> getSettingContentList(Context context, @ContentType String class_type) {

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction(ACTION_SETTINGS);
        // GET_META_DATA is needed; without it activityInfo.metaData is null and every provider
        // token would be missing.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
        List<String> content_list = new ArrayList<>();

        for (ResolveInfo ri: list) {
            ActivityInfo info = ri.activityInfo;

            // Disabled activities are skipped even if their preference key is true.
            if (!info.isEnabled())
                continue;

            // The Twitter page is excluded
            if (info.packageName.equals("com.galdador.android.twitter")) {
                continue;
            }

            intent = new Intent();
            intent.setClassName(info.packageName, info.name);
            String[] provider = getSettingProviderName(info, context);
            // The type part of the token is compared case-insensitively; for example, metadata
            // "news/foo_key" matches CONTENT_TYPE_NEWS and adds "foo_key" when that key is true.
            if (provider != null && provider[0].equalsIgnoreCase(class_type)) {
                if (isContentEnabled(context, provider[1])) {
                    String class_name = provider[1];
                    content_list.add(class_name);
                    L.d(TAG, "getSettingContentList(%s) add %s to provider list.", class_type, class_name);
                }
                else {
                    // metaData cannot be null here, because getSettingProviderName returns null
                    // for a null bundle. A "ForceEnable" metadata flag includes the provider even
                    // when its key is off.
                    if (ri.activityInfo.metaData.getBoolean("ForceEnable", false)) {
                        String class_name = provider[1];
                        content_list.add(class_name);
                        L.d(TAG, "getSettingContentList(%s) add %s to provider list.", class_type, class_name);
                    }
                }
            }
        }

        return content_list;
    }

    /**
     * Same selection as getSettingContentList, but each chosen provider is mapped to the service
     * named in its metadata; providers without a valid service token are left out.
     */
    public static List<ComponentName> getSettingContentServiceComponentList(Context context, @ContentType String class_type) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction(ACTION_SETTINGS);
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
        List<ComponentName> content_list = new ArrayList<>();

        for (ResolveInfo ri: infos) {
            ActivityInfo info = ri.activityInfo;

            if (!info.isEnabled())
                continue;

            // The Twitter page is excluded
            if (info.packageName.equals("com.galdador.android.twitter")) {
                continue;
            }

            intent = new Intent();
            intent.setClassName(info.packageName, info.name);
            String[] provider = getSettingProviderName(info, context);
            if (provider != null && provider[0].equalsIgnoreCase(class_type)) {
                if (isContentEnabled(context, provider[1])) {
                    ComponentName cn = getSettingServiceName(info, context);
                    if (cn != null) {
                        content_list.add(cn);
                        L.d(TAG, "getSettingContentServiceList(%s) add %s to class name list.", class_type, cn.getClassName());
                    }
                }
                else {
                    if (ri.activityInfo.metaData.getBoolean("ForceEnable", false)) {
                        ComponentName cn = getSettingServiceName(info, context);
                        if (cn != null) {
                            content_list.add(cn);
                            L.d(TAG, "getSettingContentServiceList(%s) add %s to class name list.", class_type, cn.getClassName());
                        }
                    }
                }
            }
        }

        return content_list;
    }

    /**
     * Reads a "package/class" token naming the service; for example, "a.b/a.b.Svc" gives
     * ComponentName("a.b", "a.b.Svc").
     */
    private static ComponentName getSettingServiceName(@NonNull ActivityInfo ai, Context context) {
        if (ai.metaData == null) {
            return null;
        }

        // A missing entry gives a null token; split then throws, and the catch below turns that
        // into null. A value that is not a String would throw ClassCastException here, outside the
        // try.
        String token = (String) ai.metaData.get(context.getString(R.string.key_leftpage_provider_service));
        String[] name;
        ComponentName cn;

        try {
            // A token without a slash has no name[1], so the index error is caught and null is
            // returned.
            name = token.split("/");
            cn = new ComponentName(name[0], name[1]);
        }
        catch (Exception e) {
            L.d(TAG, "provider format isn't correct");
            return null;
        }

        // More than one slash, as in "a/b/c", gives three parts and is rejected even though a
        // ComponentName was built from the first two.
        if (name.length != 2) {
            return null;
        }

        return cn;
    }

    /**
     * Splits the provider token into {type, preference key}; a null token is handled through the
     * caught NullPointerException.
     */
    private static String[] getSettingProviderName(@NonNull ActivityInfo ai, Context context) {
        if (ai.metaData == null) {
            return null;
        }

        String token = (String) ai.metaData.get(context.getString(R.string.key_leftpage_provider));
        String[] name;

        try {
            // String.split drops trailing empty strings, so "News/" yields one element and is
            // rejected by the length check below.
            name = token.split("/");
        }
        catch (Exception e) {
            L.d(TAG, "provider format isn't correct");
            return null;
        }

        if (name.length != 2) {
            return null;
        }

        return name;
    }

    /**
     * Encodes a component-only intent as an intent URI string; getIntentFromActionURI reverses
     * this.
     */
    public static Uri getActionURIFromComponentName(ComponentName cn) {
        String uri;

        Intent intent = new Intent();
        intent.setComponent(cn);
        uri = intent.toUri(0);

        return Uri.parse(uri);
    }

    /**
     * Only the component survives the round trip; the parsed intent is replaced by a fresh one
     * holding just that component.
     */
    public static Intent getIntentFromActionURI(Uri uri) {

        Intent ret = null;

        try {
            ret = Intent.parseUri(uri.toString(), 0);
            ComponentName cn = ret.getComponent();
            ret = new Intent();
            ret.setComponent(cn);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which is mapped to false.
     */
    public static boolean isPackageInstalled(Context context, String package_name) {

        PackageManager pm = context.getPackageManager();

        try {
            pm.getPackageInfo(package_name, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "Package not found: " + package_name);
            return false;
        }
    }

    /**
     * Public variant of the provider-token parser with the arguments in the other order.
     */
    public static String[] getSettingProviderName(@NonNull Context context, @NonNull ActivityInfo ai) {
        if (ai.metaData == null) {
            return null;
        }

        String token = (String) ai.metaData.get(context.getString(R.string.key_leftpage_provider));
        String[] name;

        // A missing token becomes an empty string, which splits into a single element and so
        // returns null through the length check rather than the catch.
        if (token == null) {
            token = "";
        }

        try {
            name = token.split("/");
        }
        catch (Exception e) {
            L.d(TAG, "provider format isn't correct, token %s", token);
            return null;
        }

        if (name.length != 2) {
            return null;
        }

        return name;
    }

    /**
     * Returns true as soon as one enabled activity has a provider of the given type whose key is
     * true. Unlike the list methods, the type match is case-sensitive and "ForceEnable" is
     * ignored.
     */
    public static boolean ContentIsEnable(Context context, String param) {
        @ContentType String class_type = param;

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction(ACTION_SETTINGS);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);

        for (ResolveInfo ri: list) {
            ActivityInfo ai = ri.activityInfo;
            if (!ai.isEnabled())
                continue;

            // The Twitter page is excluded
            if (ai.packageName.equals("com.galdador.android.twitter")) {
                continue;
            }

            String[] provider = getSettingProviderName(context, ai);
            if (provider != null && class_type.equals(provider[0])) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                // This reads the same key as isContentEnabled, with false as the default.
                if (pref.getBoolean(provider[1], false)) {
                    Log.d("oobeTutorial", "ContentIsEnable provider[0] = " + provider[0] + ", provider[1] = " + provider[1]);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A single flag in the default preferences; it stays set until a caller writes false.
     */
    public static void setPackageChanged(Context context, boolean changed) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_PACKAGE_CHANGED, changed);
        editor.apply();
    }

    public static boolean isPackageChanged(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_PACKAGE_CHANGED, false);
    }

    /**
     * Reads the launcher's own preferences file rather than the default one; both flags here
     * default to true when unset.
     */
    public static boolean isLPageEnable(Context context, boolean ui_process) {
        // MODE_MULTI_PROCESS makes the UI process reload the file so it sees values written by
        // another process; other callers use the cached MODE_PRIVATE instance.
        SharedPreferences pref = context.getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), ui_process ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        return pref.getBoolean(Settings.ALLOW_LEFTPAGE_PREFERENCE_KEY, true);
    }

    /**
     * Same file and mode choice as isLPageEnable, for the predicted-apps flag.
     */
    public static boolean isPredictedAppsEnable(Context context, boolean ui_process) {
        SharedPreferences pref = context.getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), ui_process ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        return pref.getBoolean(Settings.ALLOW_PREDICATEDAPPS_PREFERENCE_KEY, true);
    }
}
