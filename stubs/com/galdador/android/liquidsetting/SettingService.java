// Stand-in for the SettingService of the separate system app com.galdador.android.liquidsetting, which sets the
// default home app, the font scale and the default sounds for the wizard: each call does its job through the
// public Android APIs in the process that binds it. Not the real app; it has no themes.
package com.galdador.android.liquidsetting;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class SettingService extends Service {

    private final ISettingInterface.Stub mBinder = new ISettingInterface.Stub() {
        @Override
        public void registerCallBack(IServiceCallBack cb) {
        }

        @Override
        public void unregisterCallBack(IServiceCallBack cb) {
        }

        /**
         * Makes (apkName[position], name[position]) the preferred HOME activity among the listed
         * ones, replacing the current default's preference. Null entries are left out of the set.
         */
        @Override
        public boolean setDefaultLauncher(String[] apkName, String[] name, String defaultApkName, int position) {
            List<ComponentName> set = new ArrayList<>();
            for (int i = 0; i < apkName.length; i++) {
                if (apkName[i] != null) {
                    set.add(new ComponentName(apkName[i], name[i]));
                }
            }
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_HOME);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (defaultApkName != null && !defaultApkName.isEmpty()) {
                getPackageManager().clearPackagePreferredActivities(defaultApkName);
            }
            getPackageManager().addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY,
                    set.toArray(new ComponentName[0]), new ComponentName(apkName[position], name[position]));
            return true;
        }

        @Override
        public void setTheme(String[] rp, String[] wallpaper, String[] ringtone, String[] noti) {
        }

        /**
         * Stores the system font scale; the system turns it into a configuration change.
         */
        @Override
        public boolean setFontSize(float fontSize) {
            return Settings.System.putFloat(getContentResolver(), Settings.System.FONT_SCALE, fontSize);
        }

        /**
         * toneType is RingtoneManager.TYPE_RINGTONE or TYPE_NOTIFICATION.
         */
        @Override
        public boolean setDefaultSound(int toneType, String target) {
            RingtoneManager.setActualDefaultRingtoneUri(SettingService.this, toneType, Uri.parse(target));
            return true;
        }

        /**
         * No theme is available: -1.
         */
        @Override
        public int getDefaultTheme() {
            return -1;
        }

        @Override
        public void setDefaultTheme(int id) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
