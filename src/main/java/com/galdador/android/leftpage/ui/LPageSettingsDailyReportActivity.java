/*
 * Shows the daily report item switches and keeps the overall daily report flag in step with them,
 * turning it off when all four items are off and on otherwise. The system diagnosis item is
 * offered only when a particular package is installed; otherwise its stored value is forced to
 * false and the preference is removed. Each pause broadcasts a content-change refresh.
 */
package com.galdador.android.leftpage.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.galdador.android.home.R;
import com.galdador.android.leftpage.Settings;
import com.galdador.android.utils.AnalyticsTag;
import com.galdador.android.utils.AnalyticsWrapper;

public class LPageSettingsDailyReportActivity extends LPageSettingsBaseActivity {
    private static final String TAG = "LPSettingsPFeed";
    
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.settings_daily_report);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void addPreferences() {
    	
    	// Add 'daily report' preferences.
        addPreferencesFromResource(R.xml.pref_daily_report);
        
        // Listen for value changes of the report items.
        bindPreferenceChange(findPreference(getString(R.string.key_report_schedule)));
        bindPreferenceChange(findPreference(getString(R.string.key_report_weather_alarm)));
        bindPreferenceChange(findPreference(getString(R.string.key_report_news_summary)));
        // When the package is missing, the item is stored as false before being removed, so that
        // handlePreferenceChange counts it as off.
        boolean isInstalled = Settings.isPackageInstalled(getApplicationContext(), "com.galdador.android.carecenter");
        if (!isInstalled) {
        	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    		SharedPreferences.Editor editor = sharedPrefs.edit();
    		editor.putBoolean(getString(R.string.key_report_system_diagnosis), false);
    		editor.apply();
        	getPreferenceScreen().removePreference((findPreference(getString(R.string.key_report_system_diagnosis))));
        } else {
        	bindPreferenceChange(findPreference(getString(R.string.key_report_system_diagnosis)));
        }
    }
    
    @Override
    protected void handlePreferenceChange(Preference preference, String stringValue) {
    	final String key = preference.getKey();
        
        // The stored states are read first; because the listener runs before the new value is
        // stored, the changed item is corrected below.
        boolean scheduleOn = Settings.isReportScheduleEnabled(getApplicationContext());
        boolean weatherAlarmOn = Settings.isReportWeatherAlarmEnabled(getApplicationContext());
        boolean newsSummaryOn = Settings.isReportNewsSummaryEnabled(getApplicationContext());
        boolean systemDiagnosisOn = Settings.isReportSystemDiagnosisEnabled(getApplicationContext());
        // The changed item is not stored yet, so its new state is the inverse of the stored one
        if (getString(R.string.key_report_schedule).equals(key)) {
           scheduleOn = !Settings.isReportScheduleEnabled(getApplicationContext());
        } else if (getString(R.string.key_report_weather_alarm).equals(key)) {
			weatherAlarmOn = !Settings.isReportWeatherAlarmEnabled(getApplicationContext());
        } else if (getString(R.string.key_report_news_summary).equals(key)) {
			newsSummaryOn = !Settings.isReportNewsSummaryEnabled(getApplicationContext());
        } else if(getString(R.string.key_report_system_diagnosis).equals(key)) {
			systemDiagnosisOn = !Settings.isReportSystemDiagnosisEnabled(getApplicationContext());
        }
        // Analytics uses the incoming value string, not the corrected stored state.
        AnalyticsWrapper.writeEvent(key, new AnalyticsTag(AnalyticsTag.tDailyReportSetting,
                stringValue.equals("true") ? AnalyticsTag.aEnable : AnalyticsTag.aDisable));

        // For example, if only schedule was stored as on and the user switches it off, scheduleOn
        // becomes false, all four are off, and the daily report is disabled.
        if (!scheduleOn && !weatherAlarmOn && !newsSummaryOn && !systemDiagnosisOn) {
            Settings.enableDailyReport(getApplicationContext(), false);
        } else {
            Settings.enableDailyReport(getApplicationContext(), true);
        }
    }

    @Override
    protected void onPause() {
        // Sent on every pause so receivers reload report content after the settings may have
        // changed.
        Intent i = new Intent();
        i.setAction("com.galdador.android.home.REFRESH_DATA.CONTENT_CHANGE");
        LocalBroadcastManager lm = LocalBroadcastManager.getInstance(this);
        lm.sendBroadcast(i);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsWrapper.writeGoogleScreenViewEvent(AnalyticsTag.tDailyReportSetting);
    }
}
