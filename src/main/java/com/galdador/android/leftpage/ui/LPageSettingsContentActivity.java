/*
 * Builds one switch for each enabled activity that answers the content-provider settings action,
 * with the provider's label, a scaled icon and a key taken from Settings or from the launch intent
 * URI. Turning a switch on enables the provider's service component and opens the provider's own
 * settings activity, turning it off disables the service, and a click opens the settings activity
 * directly. A provider's position in mContentKey is its request code, so onActivityResult can find
 * its switch again and switch it off when the provider answers with Settings.RESULT_FOR_NOT_LOGIN.
 * Each pause broadcasts a content change and marks the package as changed in Settings.
 */
package com.galdador.android.leftpage.ui;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.galdador.android.home.R;
import com.galdador.android.leftpage.Settings;
import com.galdador.android.utils.AnalyticsTag;
import com.galdador.android.utils.AnalyticsWrapper;
import com.galdador.android.utils.L;
import com.galdador.android.widget.ConfigurableSwitchPreference;

import java.util.ArrayList;
import java.util.List;

public class LPageSettingsContentActivity extends LPageSettingsBaseActivity {
    private static final String TAG = "LPSettingsContent";
    
    /**
     * Holds keys in the order providers are accepted; the index of a key equals the request code
     * its listeners use.
     */
    private final List<String> mContentKey = new ArrayList<String>();
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.leftpage_settings_editcontent);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsWrapper.writeGoogleScreenViewEvent(AnalyticsTag.tContentSettings);
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void addPreferences() {
        PreferenceCategory fakeHeader = new PreferenceCategory(this);
        fakeHeader.setTitle(R.string.settings_content);
        getPreferenceScreen().addPreference(fakeHeader);
        
        updateContentSettings();
        
    }
    
    @SuppressWarnings("deprecation")
    private void updateContentSettings() {
    	// Metadata is requested because the provider flags, the service name and the default value
    	// are read from each activity's meta-data.
    	PackageManager pm = getPackageManager();
        Intent intent = new Intent();
        intent.setAction("com.galdador.android.ACTION_SETTING_FOR_LEFTPAGE_CONTENT_PROVIDER");
        List<ResolveInfo> list = pm.queryIntentActivities(intent,
        													PackageManager.GET_META_DATA 
        													| PackageManager.GET_RESOLVED_FILTER);

        // Counts only accepted providers, including ones hidden from the menu, so each value of i
        // matches the index of the key added to mContentKey.
        int i = 0;
        Resources res = getResources();
        int iconSize = res.getDimensionPixelSize(R.dimen.lpage_settings_icon_size);
        for (ResolveInfo resInfo : list) {
            ActivityInfo a = resInfo.activityInfo;
            
        	// Disabled activities are skipped, and one package is left out by name.
        	if(a.isEnabled() && !a.packageName.equals("com.galdador.android.twitter")) {
        		
	            CharSequence title = a.loadLabel(pm);
	            final Intent launchIntent = new Intent();
	            launchIntent.setClassName(a.packageName, a.name);
	            Drawable original = a.loadIcon(pm);
	            // Non-bitmap icons are drawn into a bitmap first. It is scaled to an iconSize square with
	            // filtering.
	            Bitmap origBitmap;
	            // Bitmap icons are used as they are, and other drawables are painted into a new
	            // iconSize square first. For example, with an iconSize of 48 px, a 96 px bitmap
	            // icon is scaled down to 48 by 48.
	            if (original instanceof BitmapDrawable) {
	                origBitmap = ((BitmapDrawable) original).getBitmap();
	            } else {
	                origBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
	                Canvas canvas = new Canvas(origBitmap);
	                original.setBounds(0, 0, iconSize, iconSize);
	                original.draw(canvas);
	            }
	            Drawable scale = new BitmapDrawable(res, Bitmap.createScaledBitmap(origBitmap, iconSize, iconSize, true));
	
	            String[] providerInfo = Settings.getSettingProviderName(getApplicationContext(), a);
	            ComponentName serviceComponent = getSettingProviderComponentName(a);
	            ConfigurableSwitchPreference pref = new ConfigurableSwitchPreference(this);
	            pref.setTitle(title);
	            pref.setIcon(scale);
	            // A missing meta-data bundle is replaced by an empty one, so the flags take their
	            // defaults: no extra setting, default off, and shown in the menu.
	            Bundle metaData = a.metaData != null ? a.metaData : new Bundle();
	            boolean hasMoreSetting = metaData.getBoolean(
	            		getString(R.string.key_leftpage_provider_more_setting), 
	            		false);
	            
	            pref.setHasSetting(hasMoreSetting);
	            

	            pref.setSettingIntent(launchIntent);
	            pref.setServiceComponent(serviceComponent);
	            
	            // The second provider name from Settings is preferred; without provider info the
	            // key falls back to the launch intent's URI.
	            final String key = providerInfo == null ? launchIntent.toUri(0) : providerInfo[1];
	            pref.setKey(key);

	            
	            
	            boolean providerDefault = metaData.getBoolean(
						getString(R.string.key_leftpage_provider_default_value),
						false);
	            Log.d(TAG, "providerDefaultValue = " + providerDefault);
	            // The default only applies when nothing is stored yet under this key.
	            pref.setDefaultValue(providerDefault);
	            // A copy of the counter is captured so each listener keeps its own request code.
	            final int requestCode = i;
	            pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

	                @Override
	                public boolean onPreferenceChange(Preference preference, Object newValue) {
	                    // componentName is null when the provider names no usable service; it is
	                    // still passed to Settings.enableService.
	                    boolean checked = (Boolean) newValue;
	                    ConfigurableSwitchPreference pref = (ConfigurableSwitchPreference) preference;
	                    ComponentName componentName = pref.getServiceComponent();
	                    if (checked) {
	                        Intent i = pref.getSettingIntent();
	                        i.putExtra("switch_on_off", true);
	                        // Open the provider's setting activity when it is switched on
	                        startActivityForResult(i, requestCode);

	                        // enable service component
                			Settings.enableService(LPageSettingsContentActivity.this, componentName, true);
	                    } else {
	                    	Settings.enableService(LPageSettingsContentActivity.this, componentName, false);
	                    }
	                    return true;
	                }
	            });
            	pref.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View uiobject) {
                        // The false extra tells the provider's settings activity that it was
                        // opened by a click rather than by switching it on.
                        launchIntent.putExtra("switch_on_off", false);
                        startActivityForResult(launchIntent, requestCode);
    				}
            	});

	            // Providers hidden from the menu still get their key recorded, so request codes
	            // stay in step with the counter.
	            boolean showOnSettingMenu = (metaData.getBoolean(
	            		getString(R.string.key_leftpage_list_on_setting), true));
	            if (showOnSettingMenu) {
	            	getPreferenceScreen().addPreference(pref);	
	            }
		        L.t(TAG, "get activity: %s key %s enabled %b show on Menu %b", title, key, Settings.isContentEnabled(this, key), showOnSettingMenu);
		        mContentKey.add(key);
	            i++;
	            
        	}
        }
        
    }

    /**
     * Returns null when the activity has no meta-data, names no service, or
     * Settings.checkServiceAvailable rejects the component. A malformed name makes
     * unflattenFromString return null, and that null is still passed to the availability check.
     */
    private ComponentName getSettingProviderComponentName(@NonNull ActivityInfo info) {
    	if (info.metaData == null) return null;
        String serviceComponentString = (String) info.metaData.get(
                getString(R.string.key_leftpage_provider_service));
        ComponentName serviceComponent = null;
        if (serviceComponentString != null) {
            serviceComponent = ComponentName.unflattenFromString(serviceComponentString);
        }
        if (!Settings.checkServiceAvailable(this, serviceComponent)) {
            L.d(TAG, "service component %s isn't available", serviceComponentString);
            serviceComponent = null;
        }
        return serviceComponent;
    }
    
    
    /**
     * Content switches are wired with their own listeners in updateContentSettings rather than
     * through bindPreferenceChange.
     */
    @SuppressWarnings("deprecation")
	@Override
    protected void handlePreferenceChange(Preference preference, String stringValue) {
    }
    
    @SuppressWarnings("deprecation")
	@Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	String key;
    	try {
    		// A request code outside the recorded keys is logged and ignored.
    		key = mContentKey.get(requestCode);
    		if (key == null) return;
    	} catch(IndexOutOfBoundsException e) {
    		L.e(TAG, "invalid requestCode");
    		return;
    	}
    	// The lookup returns null for providers hidden from the menu, since they were never added
    	// to the screen.
    	ConfigurableSwitchPreference pref = (ConfigurableSwitchPreference) getPreferenceScreen().findPreference(key);
    	switch(resultCode) {
	    	// the provider's setting activity asks to switch its content off
	    	case Settings.RESULT_FOR_NOT_LOGIN:
	    		if (pref != null) {
	    			ComponentName componentName = pref.getServiceComponent();
	    			Settings.enableService(this, componentName, false);
	    			pref.setChecked(false);
	    		}	
	    		break;

	    	default:
	    		break;
    	}
    }
    
    
    @Override
    protected void onPause() {
        // Sent on every pause, even when no switch changed, together with marking the package as
        // changed.
        Intent i = new Intent();
        i.setAction("com.galdador.android.home.REFRESH_DATA.CONTENT_CHANGE");
        LocalBroadcastManager lm = LocalBroadcastManager.getInstance(this);
        
        lm.sendBroadcast(i);
        Settings.setPackageChanged(this, true);
        super.onPause();
    }
}
