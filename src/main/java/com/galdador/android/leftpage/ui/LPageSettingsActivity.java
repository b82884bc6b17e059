/*
 * Builds the general left-page settings screen from the personalization and auto-refresh
 * preference resources, and uses the Wi-Fi-only auto-refresh resource when NetworkUtility reports
 * the device as Wi-Fi only. The base class calls addPreferences after inflating pref_general, and
 * it routes changes of the bound keys to handlePreferenceChange. That method records analytics and
 * can set two flags, mShouldUpdateAlarm and mRefreshContent, which are read in onPause. A
 * classic-style change makes onPause send a theme-refresh broadcast instead of the data-refresh
 * one, and a frequency change makes it reschedule the refresh alarm.
 */
package com.galdador.android.leftpage.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.galdador.android.home.R;
import com.galdador.android.leftpage.Settings;
import com.galdador.android.utils.AnalyticsTag;
import com.galdador.android.utils.AnalyticsWrapper;
import com.galdador.android.utils.NetworkUtility;
import com.galdador.android.widget.ConfigurableSwitchPreference;

/**
 * A {@link android.preference.PreferenceActivity} that shows leftpage settings
 */

public class LPageSettingsActivity extends LPageSettingsBaseActivity {
    private static final String TAG = "LPSettingsGeneral";
    /**
     * Set only when the refresh frequency changes, and never cleared afterwards, so every later
     * pause of this instance calls Settings.updateAlarmSettings again.
     */
    private boolean mShouldUpdateAlarm = false;
    /**
     * Set when the classic style switch changes; it decides which of the two local broadcasts
     * onPause sends.
     */
    private boolean mRefreshContent = false;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.leftpage_settings);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Starts each created instance on the plain data-refresh broadcast until classic style is
        // changed.
        mRefreshContent = false;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void addPreferences() {
        // Add 'personalize' preferences, and a corresponding header. 
        
        PreferenceCategory fakeHeader = new PreferenceCategory(this);
        fakeHeader.setTitle(R.string.settings_personalize);
        getPreferenceScreen().addPreference(fakeHeader);
        addPreferencesFromResource(R.xml.pref_personalize);

        // Add 'notification' preferences, and a corresponding header.
        fakeHeader = new PreferenceCategory(this);
        fakeHeader.setTitle(R.string.settings_notification_title);
        getPreferenceScreen().addPreference(fakeHeader);

        // Both auto-refresh resources are expected to define the auto-refresh and frequency keys,
        // because the lookups below use the returned preference without a null check.
        NetworkUtility networkUtility = NetworkUtility.getInstance(getApplicationContext());
        boolean isWiFiOnly = networkUtility.isWifiOnly();
        Log.d(TAG, "onFinishInflate isWiFiOnly =" + isWiFiOnly);
        if (isWiFiOnly) {
            addPreferencesFromResource(R.xml.pref_auto_refresh_wifionly);
        } else {
            addPreferencesFromResource(R.xml.pref_auto_refresh);
        }
        
        // Disable auto refresh frequency if auto refresh is off
        int autoRefreshMode = Settings.getAutoRefreshMode(this);
        // At startup, mode 0 counts as off and greys out the frequency list; later changes compare
        // against the auto_refresh_off string in handlePreferenceChange instead.
        Preference pref = findPreference(getString(R.string.key_auto_refresh_freq));
        pref.setEnabled(autoRefreshMode != 0);

        // Listen for value changes of these preferences
        bindPreferenceChange(findPreference(getString(R.string.key_daily_report)));
        bindPreferenceChange(findPreference(getString(R.string.key_auto_refresh)));
        bindPreferenceChange(findPreference(getString(R.string.key_auto_refresh_freq)));
        bindPreferenceChange(findPreference(getString(R.string.key_personal_default_home)));
        bindPreferenceChange(findPreference(getString(R.string.key_personal_app_drawer)));
        bindPreferenceChange(findPreference(getString(R.string.key_personal_classic_style)));
        bindPreferenceChange(findPreference(getString(R.string.key_notification_enable)));
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();

        // The switch is re-read from Settings on every resume because the daily report screen can
        // turn the report off through Settings.enableDailyReport when all of its items are off.
        ConfigurableSwitchPreference pref = (ConfigurableSwitchPreference) findPreference(getString(R.string.key_daily_report));
        if (pref != null) {
            pref.setChecked(Settings.isDailyReportEnabled(getApplicationContext()));
        }
        AnalyticsWrapper.writeGoogleScreenViewEvent(AnalyticsTag.tFeatureSettings);
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void handlePreferenceChange(Preference preference, String stringValue) {
        // Boolean switches are logged as enable or disable, derived from the "true" string, while
        // the two list preferences log their raw value.
        final String key = preference.getKey();
        if (getString(R.string.key_daily_report).equals(key)) {
            // Only switching on opens the daily report item screen; switching off just records the
            // event. For example, stringValue "true" gives turnOn true and starts
            // LPageSettingsDailyReportActivity.
            boolean turnOn = Boolean.valueOf(stringValue);
            if (turnOn) {
                Intent i = new Intent();
                i.setClass(getApplicationContext(), LPageSettingsDailyReportActivity.class);
                startActivity(i);
            }
            AnalyticsWrapper.writeEvent(key, new AnalyticsTag(AnalyticsTag.tFeatureSettings, stringValue.equals("true") ? AnalyticsTag.aEnable
                    : AnalyticsTag.aDisable));
        } else if (getString(R.string.key_auto_refresh).equals(key)) {
        	ListPreference listPreference = (ListPreference) preference;

            listPreference.findIndexOfValue(stringValue);
            String offString = getResources().getString(R.string.auto_refresh_off);
            // Disable auto refresh frequency if auto refresh is off
            Preference pref = findPreference(getString(R.string.key_auto_refresh_freq));
            // For example, if the chosen entry value equals the auto_refresh_off string, the
            // frequency preference is disabled; any other value enables it.
            pref.setEnabled(!offString.equals(stringValue));
            AnalyticsWrapper.writeEvent(key, new AnalyticsTag(AnalyticsTag.tFeatureSettings, stringValue));
        } else if (getString(R.string.key_auto_refresh_freq).equals(key)) {
        	mShouldUpdateAlarm = true;
        	AnalyticsWrapper.writeEvent(key, new AnalyticsTag(AnalyticsTag.tFeatureSettings, stringValue));
        } else if (getString(R.string.key_personal_classic_style).equals(key)) {
            mRefreshContent = true;
            AnalyticsWrapper.writeEvent(key, new AnalyticsTag(AnalyticsTag.tFeatureSettings, stringValue.equals("true") ? AnalyticsTag.aEnable
                    : AnalyticsTag.aDisable));
            Log.d(TAG, "handlePreferenceChange key_personal_classic_style mRefreshContent=" + mRefreshContent);
        } else {
            AnalyticsWrapper.writeEvent(key, new AnalyticsTag(AnalyticsTag.tFeatureSettings, stringValue.equals("true") ? AnalyticsTag.aEnable
                    : AnalyticsTag.aDisable));
        }
    }

    @Override
    protected void onPause() {
        // A broadcast goes out on every pause, whether or not anything changed; it is local, so
        // only receivers registered in this process get it.
        Intent i = new Intent();
        Log.d(TAG, "onPause mRefreshContent=" + mRefreshContent);
        if(mRefreshContent) {
            i.setAction("com.galdador.android.home.REFRESH_THEME_CHANGE");
        } else {
            i.setAction("com.galdador.android.home.internal.REFRESH_DATA");
        }
        LocalBroadcastManager lm = LocalBroadcastManager.getInstance(this);
        lm.sendBroadcast(i);

        // The alarm is rescheduled before super.onPause, using the frequency that the preference
        // has already stored by the time the screen pauses.
        if (mShouldUpdateAlarm) {
			Settings.updateAlarmSettings(getApplicationContext(), false);
        }
        super.onPause();
    }
 
}
