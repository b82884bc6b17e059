/*
 * Holds process-wide feature switches as static Items, built by initialize from boolean resources,
 * a left-page setting and whether certain packages are installed. initialize must run before any
 * field is read, since every field stays null until then. Each Items pairs a name with an enabled
 * flag and a log flag. Its log method writes a debug line tagged with that name only when the
 * class-wide DEBUG switch or the item's own flag is on.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.galdador.android.leftpage.Settings;

public final class Features{
    static boolean DEBUG = false;
    public static Items UiCustomize;
    public static Items UnreadBadge;
    public static Items FolderIcon;
    public static Items LeftPage;
    public static Items GSA;
    public static Items DrmDevice;
    public static Items GCM;
    public static Items Nidus;
    public static Items LiquidWizard;

    public static void initialize(Context context){
        final Resources resources = context.getResources();
        UiCustomize = new Items("UiCustomize",
                resources.getBoolean(R.bool.feature_ui_customize));
        UnreadBadge = new Items("UnreadBadge",
                resources.getBoolean(R.bool.feature_unread_badge));
        FolderIcon = new Items("FolderIcon",
                resources.getBoolean(R.bool.feature_folder_icon));
        LeftPage = new Items("LeftPage", Settings.isLPageEnable(context, false));
        // GSA is the only item built with its log flag on, so GSA.log prints whether or not DEBUG
        // is set.
        GSA = new Items("GSA",
                resources.getBoolean(R.bool.feature_gsa),true);
        DrmDevice = new Items("DrmDevice",
                resources.getBoolean(R.bool.feature_drm_device));
        GCM = new Items("GCM",
                resources.getBoolean(R.bool.feature_gcm_support));
        Nidus = new Items("Nidus",
                Settings.isPackageInstalled(context, "com.galdador.android.acernidus"));
        // Enabled only when the resource flag is true and the package is installed.
        LiquidWizard = new Items("LiquidWizard",
                resources.getBoolean(R.bool.feature_liquid_wizard)
                        && Settings.isPackageInstalled(context, "com.galdador.android.liquidsetting"));
    }

    public static class Items {
        private String name;
        private boolean enable;
        private boolean log = false;

        private Items(String name, boolean enable){
            this.name = name;
            this.enable = enable;
        }

        private Items(String name, boolean enable, boolean log){
            this.name = name;
            this.enable = enable;
            this.log = log;
        }

        public String toString(){
            return "name " + name + " enable " + enable + " log " + log;
        }

        public boolean isEnable(){
            return this.enable;
        }

        /**
         * Overrides the value set by initialize until the next initialize call replaces the Items
         * object.
         */
        public void setEnable(boolean enable){
            this.enable = enable;
        }

        public void log(String str){
            if(DEBUG || log){
                Log.d(name, str);
            }
        }
    }
}
