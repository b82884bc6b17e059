/*
 * Provides the shared frame for the left-page settings screens. It applies the Material settings
 * theme, picks sensor or fixed orientation by device policy, sets the action bar and deletes a
 * first-time-use item. In onPostCreate it inflates pref_general and then calls the subclass's
 * addPreferences, so subclass preferences appear after the general ones. Subclasses register
 * preferences through bindPreferenceChange, whose shared listener turns each new value into a
 * string, passes it to handlePreferenceChange and accepts the change.
 */
package com.galdador.android.leftpage.ui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.MenuItem;

import com.galdador.android.home.R;
import com.android.launcher3.Utilities;

import java.util.List;

abstract public class LPageSettingsBaseActivity extends PreferenceActivity {
    private static final String TAG = "LeftPageSettings";

    /**
     * Determines whether the device has an extra-large screen.
     */
    private static boolean isXLargeTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Always true, so onIsMultiPane returns false and setupSimplePreferencesScreen inflates the
     * preferences, giving a single-pane layout even on extra-large screens.
     */
    private static boolean isSimplePreferences() {
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The theme is set before super.onCreate so it is in place when the window is built.
    	setTheme(android.R.style.Theme_Material_Settings);
        super.onCreate(savedInstanceState);

        // Follow the sensor only where the device allows rotation
        if (Utilities.isRotationAllowedForDevice(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); 
        } else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR); 
        }
    	
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.leftpage_settings);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Each settings screen created removes the first-time-use item stored under the settings
        // key.
        LPageGreenDaoLoader.getInstance(this).deleteFirstTimeUseItem(R.string.leftpage_oobe_setting_key);
        Log.d(TAG, "LPage OOBE SETTING deleteFirstTimeUseItem");
    }

	@SuppressWarnings("deprecation")
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen; any other item is left to the default
        // handling.
        boolean handled = false;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Preferences are added here rather than in onCreate, so they are added after the
        // subclass's onCreate has run.
        setupSimplePreferencesScreen();
    }

    /**
     * Shows the simplified settings UI if the device configuration dictates
     * that a simplified, single-pane UI should be shown.
     */
    @SuppressWarnings("deprecation")
	private void setupSimplePreferencesScreen() {
        if (!isSimplePreferences()) {
            return;
        }
        
        addPreferencesFromResource(R.xml.pref_general);
        addPreferences();
    }

    /** 
     * {@inheritDoc}
     */
    @SuppressWarnings("deprecation")
	@Override
    public boolean onIsMultiPane() {
        return isXLargeTablet(this) && !isSimplePreferences();
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(List<Header> target) {
        if (!isSimplePreferences()) {
        }
    }

    /**
     * Routes value changes of the preference to
     * {@link #handlePreferenceChange(Preference, String)}.
     */
    @SuppressWarnings("deprecation")
	protected void bindPreferenceChange(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(bindPreferenceChangeListener);
    }

    /**
     * Returning true lets the preference store the new value after handlePreferenceChange runs, so
     * during the handler the stored value is still the old one. Boolean values arrive as "true" or
     * "false".
     */
    private Preference.OnPreferenceChangeListener bindPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();
            handlePreferenceChange(preference, stringValue);
            return true;
        }
    };
    

    abstract protected void addPreferences();

    abstract protected void handlePreferenceChange(Preference preference, String stringValue);
    
}
