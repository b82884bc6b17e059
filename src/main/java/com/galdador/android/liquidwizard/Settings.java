/*
 * Holds the wizard's shared constants and mutable static state: page indices from 0 to 6 with
 * CurrPage starting on MainPage, preference keys, a log tag, feature bit flags, a content provider
 * URI, package and class names, and two arrays of home-screen packages with matching drawable
 * resource prefixes.
 */
package com.galdador.android.liquidwizard;

import android.net.Uri;

/**
 * The settings.
 */
public class Settings {
    public static final int LauncherPage = 0;
    public static final int WallpaperPage = 1;
    public static final int FontSizePage = 2;
    public static final int RingtonePage = 3;
    public static final int NotificationPage = 4;
    public static final int MainPage = 5;
    public static final int ThemePage = 6;
    public static final String PREF_FLAG = "wizardflag";
    public static final String Restart_Flag = "restartwizard";
    public static final String TAG = "LiquidWizard";
    /**
     * Each flag is a distinct power of two, so several can be OR-ed into one int mask and tested
     * with a bitwise AND; for example 1 | 4 = 5 marks theme and ringtone.
     */
    public static final int HAVE_THEME = 1;
    public static final int HAVE_WALLPAPER = 2;
    public static final int HAVE_RINGTONE = 4;
    public static final int HAVE_NOTIFICATION = 8;
    public static final Uri ProviderUri = Uri.parse("content://com.galdador.android.liquidwizard/package");
    public static String LiquidSelectPkgName = "com.nexway.acer.appstore";
    public static String SettingPkgName = "com.galdador.android.liquidsetting";
    public static String SettingClsName = "com.galdador.android.liquidsetting.SettingService";
    public static String GalleryPkgName = "com.android.gallery3d";
    public static String LivePickerPkgName = "com.android.wallpaper.livepicker";

    /**
     * Starts at -1, which is not a valid index into either home array.
     */
    public static int HomeIdx = -1;
    public static int CurrPage = MainPage;
    /**
     * HomePkgName and HomeResString line up by index: entry i of HomeResString names the drawable
     * resources of package i, so both arrays must be edited together.
     */
    public static String[] HomePkgName = {"com.galdador.android.home", "com.cei.partner.layout", "com.android.launcher","com.android.launcher3","com.cyanogenmod.trebuchet"};
    public static String[] HomeResString = {"res://com.galdador.android.home:drawable/","res://com.cei.partner.layout:drawable/","res://com.android.launcher:drawable/","res://com.android.launcher3:drawable/","res://com.cyanogenmod.trebuchet:drawable/"};
}
