package com.galdador.android.liquidwizard;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.launcher3.AcerSettingsActivity;
import com.android.launcher3.Launcher;
import com.android.providers.media.MediaProvider;
import com.galdador.android.home.R;
import com.galdador.android.liquidsetting.SettingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the system's part for the wizard under Robolectric: the liquidsetting app with its bound
 * SettingService, the media provider with the device's sounds (playable, the first of each kind
 * the default) and the device's wallpaper. Tests using it run with @Config(shadows =
 * WizardSystem.Wallpapers.class).
 */
public final class WizardSystem {

    public static final String SETTING_PACKAGE = "com.galdador.android.liquidsetting";

    private WizardSystem() {
    }

    /**
     * The device of the start command: the liquidsetting app, the default wallpaper, the ringtones
     * Aurora and Breeze and the notification sounds Chime and Drop. Call before the launcher starts.
     */
    public static void install() throws Exception {
        installSettingApp();
        installDefaultWallpaper();
        installSounds(RingtoneManager.TYPE_RINGTONE, "Aurora", "Breeze");
        installSounds(RingtoneManager.TYPE_NOTIFICATION, "Chime", "Drop");
    }

    /**
     * Installs the liquidsetting app; binding its SettingService reaches the stand-in. Call before
     * the home activity starts (Features reads the package then).
     */
    public static void installSettingApp() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = SETTING_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SETTING_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName service = new ComponentName(SETTING_PACKAGE, SettingService.class.getName());
        Intent intent = new Intent().setComponent(service);
        shadowOf(app).setComponentNameAndServiceForBindService(service,
                Robolectric.buildService(SettingService.class, intent).create().get().onBind(intent));
    }

    /**
     * Puts the device's sounds of one type (RingtoneManager.TYPE_RINGTONE or TYPE_NOTIFICATION) in
     * the media provider's internal volume, registering the provider first; the sounds are
     * playable and the first becomes that type's default.
     */
    public static void installSounds(int type, String... titles) {
        Application app = RuntimeEnvironment.getApplication();
        // In place of Robolectric's fake media provider, which answers every volume with all files.
        try (ContentProviderClient media = app.getContentResolver().acquireContentProviderClient(MediaStore.AUTHORITY)) {
            if (media == null || !(media.getLocalContentProvider() instanceof MediaProvider)) {
                Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
            }
        }
        for (String title : titles) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, title);
            values.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase());
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/ogg");
            values.put(type == RingtoneManager.TYPE_RINGTONE ? MediaStore.Audio.Media.IS_RINGTONE
                    : MediaStore.Audio.Media.IS_NOTIFICATION, 1);
            Uri sound = app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, values);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(2000, 0));
            if (RingtoneManager.getActualDefaultRingtoneUri(app, type) == null) {
                RingtoneManager.setActualDefaultRingtoneUri(app, type, sound);
            }
        }
    }

    /**
     * Sets the device's wallpaper to the platform's default one, as on a new device, and installs
     * the platform package "android" with its resources, where the wizard finds that wallpaper
     * by name. Robolectric's table does not answer the name default_wallpaper, so that one name is
     * answered from the platform's R class.
     */
    public static void installDefaultWallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Resources system = Resources.getSystem();
        WallpaperManager.getInstance(app).setBitmap(
                BitmapFactory.decodeResource(system, com.android.internal.R.drawable.default_wallpaper));
        PackageInfo platform = new PackageInfo();
        platform.packageName = "android";
        platform.applicationInfo = new ApplicationInfo();
        platform.applicationInfo.packageName = "android";
        shadowOf(app.getPackageManager()).installPackage(platform);
        ShadowPackageManager.resources.put("android",
                new Resources(system.getAssets(), system.getDisplayMetrics(), system.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String defType, String defPackage) {
                        if ("default_wallpaper".equals(name) && "drawable".equals(defType)) {
                            return com.android.internal.R.drawable.default_wallpaper;
                        }
                        return super.getIdentifier(name, defType, defPackage);
                    }
                });
    }

    /**
     * Opens the wizard as a user does, through the launcher's settings, and prints its main page.
     */
    public static void printMainPage(Launcher launcher) throws Exception {
        launcher.onClickSettingsButton(null);
        AcerSettingsActivity settings = Robolectric.buildActivity(AcerSettingsActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        Preference entry = settings.findPreference("pref_liquidWizard");
        if (entry == null) {
            System.out.println("The launcher settings have no Liquid wizard entry.");
            return;
        }
        LiquidWizard wizard = Robolectric.buildActivity(LiquidWizard.class, entry.getIntent()).setup().get();
        settle(100);
        System.out.println("The Liquid wizard shows:");
        printTexts(wizard.findViewById(R.id.recyclerview));
    }

    /** Lets the wizard's background tasks finish and their results reach the main thread, 20 ms a round. */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * The wallpaper service's current wallpaper: Robolectric keeps what setBitmap set but leaves
     * getDrawable() unanswered.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpapers extends ShadowWallpaperManager {
        @Implementation
        protected Drawable getDrawable() {
            Bitmap wallpaper = getBitmap(WallpaperManager.FLAG_SYSTEM);
            return wallpaper == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
        }
    }
}
