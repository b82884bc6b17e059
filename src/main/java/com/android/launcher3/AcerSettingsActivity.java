package com.android.launcher3;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.galdador.android.leftpage.Settings;

/**
 * The launcher's settings: the left page and predicted apps switches. They are stored in the
 * launcher preferences (LauncherAppState.getSharedPreferencesKey(), where Settings reads them),
 * and each change is handed to the running launcher's callbacks.
 */
public class AcerSettingsActivity extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName(LauncherAppState.getSharedPreferencesKey());
        addPreferencesFromResource(R.xml.launcher_preferences);
        findPreference(Settings.ALLOW_LEFTPAGE_PREFERENCE_KEY).setOnPreferenceChangeListener(this);
        findPreference(Settings.ALLOW_PREDICATEDAPPS_PREFERENCE_KEY).setOnPreferenceChangeListener(this);
        // The Liquid wizard entry opens com.galdador.android.liquidwizard.LiquidWizard.
        if (!Features.LiquidWizard.isEnable()) {
            getPreferenceScreen().removePreference(findPreference("pref_liquidWizard"));
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Launcher launcher = LauncherAppState.getInstance().getLauncher();
        if (launcher != null && launcher.mLauncherCallbacks != null) {
            launcher.mLauncherCallbacks.onSettingsChanged(preference.getKey(), (Boolean) newValue);
        }
        return true;
    }
}
