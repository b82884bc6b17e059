package com.galdador.android.liquidwizard;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Toolbar;

import com.android.launcher3.AcerHomeExtension;
import com.android.launcher3.AcerSettingsActivity;
import com.android.launcher3.Features;
import com.android.launcher3.LauncherAppState;
import com.galdador.android.home.R;
import com.galdador.android.home.Start;
import com.galdador.android.home.SystemPart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Liquid wizard, with WizardSystem playing the system: the setting service, the sounds, the wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WizardSystem.Wallpapers.class)
public class LiquidWizardTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The wizard's AsyncTasks wait here until settle() runs them. */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUpSystem() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background);
        WizardSystem.installSettingApp();
        WizardSystem.installDefaultWallpaper();
        // Each test is a new process: the wizard's process-wide state starts over.
        Field loader = DataLoader.class.getDeclaredField("mDataLoader");
        loader.setAccessible(true);
        loader.set(null, null);
        Settings.HomeIdx = -1;
        Utilities.mResources = null;
        Utilities.mAidlInterface = null;
        Utilities.settingConnection = null;
        Utilities.DefaultLauncherApkName = "";
        Utilities.DefaultFontSize = null;
        Utilities.DefaultRingtone = "";
        Utilities.DefaultNotification = "";
    }

    private static void installSounds() {
        WizardSystem.installSounds(RingtoneManager.TYPE_RINGTONE, "Aurora", "Breeze");
        WizardSystem.installSounds(RingtoneManager.TYPE_NOTIFICATION, "Chime", "Drop");
    }

    /** Starts the wizard as the launcher settings' entry does and lets its first-run load finish. */
    private ActivityController<LiquidWizard> startWizard() throws Exception {
        Intent intent = new Intent().setClassName(app, LiquidWizard.class.getName());
        ActivityController<LiquidWizard> wizard = Robolectric.buildActivity(LiquidWizard.class, intent).setup();
        settle();
        return wizard;
    }

    /** Runs the background tasks and what they post to the main thread, until nothing is left. */
    private void settle() {
        do {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        } while (background.runAll() > 0);
    }

    private static List<String> page(LiquidWizard wizard) {
        return Start.texts(wizard.findViewById(R.id.recyclerview));
    }

    /** Taps the item of the shown page that says text, then lets what it starts finish. */
    private void tap(LiquidWizard wizard, String text) {
        RecyclerView list = wizard.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Start.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + page(wizard));
    }

    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private Uri sound(String title) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                new String[] {"_id"}, "title=?", new String[] {title}, null)) {
            c.moveToFirst();
            return Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, c.getString(0));
        }
    }

    /** The given column of the wizard provider's rows of one type, in row order. */
    private List<String> column(String name, int type) {
        List<String> values = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(Settings.ProviderUri, new String[] {name}, "(type&" + type + ")>0", null, "_id")) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    @Test
    public void reachedFromTheLauncherSettingsTheWizardShowsTheFiveCurrentValues() throws Exception {
        installSounds();
        AcerHomeExtension home = Robolectric.buildActivity(AcerHomeExtension.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        home.onClickSettingsButton(null);
        AcerSettingsActivity settings = Robolectric.buildActivity(AcerSettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Intent entry = settings.findPreference("pref_liquidWizard").getIntent();
        LiquidWizard wizard = Robolectric.buildActivity(LiquidWizard.class, entry).setup().get();
        settle();

        assertEquals(Arrays.asList("Home app", app.getString(R.string.app_name), "Wallpaper", "Font size", "Default",
                "Ringtone", "Aurora", "Notification sound", "Chime"), page(wizard));
        assertEquals("Liquid wizard", ((Toolbar) wizard.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void withoutTheSettingAppTheLauncherSettingsOfferNoWizard() {
        shadowOf(app.getPackageManager()).deletePackage(WizardSystem.SETTING_PACKAGE);
        Features.initialize(app);

        AcerSettingsActivity settings = Robolectric.buildActivity(AcerSettingsActivity.class).setup().get();

        assertNull(settings.findPreference("pref_liquidWizard"));
    }

    @Test
    public void theDrawerTheToolbarAndBackMoveBetweenThePages() throws Exception {
        installSounds();
        LiquidWizard wizard = startWizard().get();
        Toolbar toolbar = wizard.findViewById(R.id.toolbar);
        ListView drawer = wizard.findViewById(R.id.left_drawer);

        drawer.performItemClick(drawer.getChildAt(3), 3, 3);
        settle();
        assertEquals("Ringtone", toolbar.getTitle());
        assertEquals(Arrays.asList("Aurora", "Breeze"), page(wizard));

        wizard.onBackPressed();
        settle();
        assertEquals("Liquid wizard", toolbar.getTitle());
        wizard.onBackPressed();
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void choosingAHomeAppMakesItTheDefault() throws Exception {
        installSounds();
        ComponentName other = new ComponentName("com.example.otherhome", "com.example.otherhome.Home");
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        info.applicationInfo.icon = R.drawable.ic_launcher_home;
        ShadowPackageManager.resources.put(other.getPackageName(), app.getResources());
        info.nonLocalizedLabel = "Other home";
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, filter);
        ComponentName ours = new ComponentName(app, AcerHomeExtension.class);
        app.getPackageManager().addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, new ComponentName[] {ours, other}, ours);
        LiquidWizard wizard = startWizard().get();

        tap(wizard, "Home app");
        tap(wizard, "Other home");
        confirm();

        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        assertEquals(other.getClassName(), app.getPackageManager().resolveActivity(homeIntent, 0).activityInfo.name);
        assertEquals(app.getString(R.string.launcher_apply_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(page(wizard).containsAll(Arrays.asList("Home app", "Other home")));
    }

    @Test
    public void choosingAWallpaperSetsIt() throws Exception {
        installSounds();
        LiquidWizard wizard = startWizard().get();
        tap(wizard, "Wallpaper");
        assertEquals(Arrays.asList("Default", "Liquid_01", "Liquid_02", "Liquid_03"), page(wizard));

        tap(wizard, "Liquid_02");
        confirm();

        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(app));
        assertEquals(0xFF2E7D32, wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
        assertEquals(app.getString(R.string.wallpaper_apply_toast), ShadowToast.getTextOfLatestToast());
        // Back on the main page, the wallpaper card shows the new wallpaper.
        RecyclerView cards = wizard.findViewById(R.id.recyclerview);
        ImageView card = cards.getChildAt(1).findViewById(R.id.screenshot_image);
        assertEquals(0xFF2E7D32, ((BitmapDrawable) card.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void theWallpaperPagesAddMenuOpensTheOtherPickers() throws Exception {
        installSounds();
        LiquidWizard wizard = startWizard().get();
        tap(wizard, "Wallpaper");

        wizard.findViewById(R.id.action_add).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).isVisible()) {
                shown.add(popup.getMenu().getItem(i).getTitle().toString());
            }
        }
        assertEquals(Arrays.asList("Other pictures"), shown);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.gallery));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(wizard).getNextStartedActivity().getAction());
    }

    @Test
    public void choosingAFontSizeSetsTheSystemFontScaleAndTheWizardComesBackOnItsPage() throws Exception {
        installSounds();
        ActivityController<LiquidWizard> controller = startWizard();
        tap(controller.get(), "Font size");
        assertEquals(Arrays.asList("Small", "Aa", "Default", "Aa", "Large", "Aa", "Largest", "Aa"), page(controller.get()));

        tap(controller.get(), "Large");

        assertEquals(1.15f, android.provider.Settings.System.getFloat(app.getContentResolver(), android.provider.Settings.System.FONT_SCALE), 0f);
        assertEquals(app.getString(R.string.font_apply_toast), ShadowToast.getTextOfLatestToast());
        // The system turns the new scale into a configuration change, which recreates the wizard.
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.fontScale = 1.15f;
        controller.configurationChange(config).visible();
        settle();
        assertTrue(page(controller.get()).containsAll(Arrays.asList("Font size", "Large")));
        assertEquals("Liquid wizard", ((Toolbar) controller.get().findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void theFontSizesOfTheSettingsAppBeyondTheWizardsNamesAreLeftOut() throws Exception {
        installSounds();
        SystemPart.installPackage("com.android.settings");
        Resources ours = app.getResources();
        ShadowPackageManager.resources.put("com.android.settings",
                new Resources(ours.getAssets(), ours.getDisplayMetrics(), ours.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String defType, String defPackage) {
                        return "entryvalues_font_size".equals(name) ? R.array.entryvalues_font_size : 0;
                    }

                    @Override
                    public String[] getStringArray(int id) {
                        return new String[] {"0.85", "1.0", "1.15", "1.3", "1.5"};
                    }
                });

        LiquidWizard wizard = startWizard().get();
        assertTrue(page(wizard).containsAll(Arrays.asList("Font size", "Default")));
        tap(wizard, "Font size");

        assertEquals(Arrays.asList("Small", "Aa", "Default", "Aa", "Large", "Aa", "Largest", "Aa"), page(wizard));
    }

    @Test
    public void choosingARingtoneMakesItTheDefaultRingtone() throws Exception {
        installSounds();
        LiquidWizard wizard = startWizard().get();
        tap(wizard, "Ringtone");
        assertEquals(Arrays.asList("Aurora", "Breeze"), page(wizard));

        tap(wizard, "Breeze");

        assertEquals(sound("Breeze"), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(app.getString(R.string.ringtone_apply_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(page(wizard).containsAll(Arrays.asList("Ringtone", "Breeze")));
    }

    @Test
    public void aSoundIsPlayedOnItsPreviewButtonAndStoppedOnTheNextTapOrAtItsEnd() throws Exception {
        installSounds();
        LiquidWizard wizard = startWizard().get();
        tap(wizard, "Ringtone");
        RecyclerView list = wizard.findViewById(R.id.recyclerview);
        RadioButton play = list.getChildAt(1).findViewById(R.id.play_sound);
        SoundAdapter sounds = (SoundAdapter) list.getAdapter();

        play.performClick();
        assertTrue(play.isChecked());
        assertTrue(sounds.mp.isPlaying());
        play.performClick();
        assertFalse(play.isChecked());
        assertNull(sounds.mp);

        // The sound lasts two seconds; its player is let go once it has played to the end.
        play.performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(play.isChecked());
        assertNull(sounds.mp);
    }

    @Test
    public void choosingANotificationSoundMakesItTheDefaultNotificationSound() throws Exception {
        installSounds();
        LiquidWizard wizard = startWizard().get();
        tap(wizard, "Notification sound");
        assertEquals(Arrays.asList("Chime", "Drop"), page(wizard));

        tap(wizard, "Drop");

        assertEquals(sound("Drop"), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(sound("Aurora"), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertTrue(page(wizard).containsAll(Arrays.asList("Notification sound", "Drop")));
    }

    @Test
    public void theFirstRunFillsTheWizardsListOfWallpapersAndSounds() throws Exception {
        installSounds();
        startWizard();

        assertEquals(Arrays.asList("Default", "Liquid_01", "Liquid_02", "Liquid_03"), column("wallpaper", 2));
        assertEquals(Arrays.asList("Breeze", "Aurora"), column("ringtone", 4));
        assertEquals(Arrays.asList("Drop", "Chime"), column("notification", 8));
        assertEquals(Arrays.asList("res://com.galdador.android.home:drawable/lw_wallpaper_01", sound("Breeze").toString()),
                Arrays.asList(column("path", 2).get(1), column("path", 4).get(0)));
        assertFalse(app.getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), 0).getBoolean("wizardflag", true));
    }

    @Test
    public void aFirstRunWithoutRingtonesWritesNothingAndIsTriedAgain() throws Exception {
        startWizard();

        assertEquals(app.getString(R.string.initial_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), column("wallpaper", 2));
        assertTrue(app.getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), 0).getBoolean("wizardflag", true));
    }
}
