package com.galdador.android.leftpage.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.launcher3.AcerHomeExtension;
import com.galdador.android.cps.yahoo.YahooForLeftPageService;
import com.galdador.android.home.R;
import com.galdador.android.home.SystemPart;
import com.galdador.android.leftpage.Settings;
import com.galdador.android.leftpage.contentmanager.PackageHelper;
import com.galdador.android.leftpage.contentmanager.ProviderInfo;
import com.galdador.android.leftpage.debug.SettingsTestActivity1;
import com.galdador.android.leftpage.debug.SettingsTestActivity2;
import com.galdador.android.widget.ConfigurableSwitchPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The left page's settings screens, opened from its drawer as a user opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LeftPageSettingsTest {

    /** The home activity a test started; it is closed after the test, so that its left page stops listening. */
    private static ActivityController<AcerHomeExtension> sHome;

    @Before
    public void newProcess() throws Exception {
        SystemPart.newProcess();
    }

    @After
    public void closeHome() {
        if (sHome != null) {
            // What was sent to the left page reaches it before it goes.
            ShadowLooper.idleMainLooper();
            sHome.pause().stop();
            ShadowLooper.idleMainLooper();
            sHome.destroy();
            sHome = null;
        }
    }

    static AcerHomeExtension startOnLeftPage() throws Exception {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        sHome = Robolectric.buildActivity(AcerHomeExtension.class, home).setup();
        AcerHomeExtension launcher = sHome.get();
        launcher.getWorkspace().moveToCustomContentScreen(false);
        settle();
        return launcher;
    }

    /** Picks a drawer entry and returns the screen it starts. */
    static <T extends PreferenceActivity> ActivityController<T> openFromDrawer(
            AcerHomeExtension launcher, int entry, Class<T> screen) throws Exception {
        LPageLayout page = launcher.findViewById(R.id.lpage_layout);
        NavigationView drawer = launcher.findViewById(R.id.nav_view);
        page.openDrawer(drawer, false);
        settle();
        drawer.getMenu().performIdentifierAction(entry, 0);
        // The drawer closes, drawn as the display draws it, before the entry's screen starts.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20 && page.isDrawerOpen(drawer); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            launcher.getWindow().getDecorView().draw(canvas);
        }
        ShadowLooper.idleMainLooper();
        // What the first showing of the left page asked for is not part of this.
        while (shadowOf(launcher).peekNextStartedActivity().getComponent() == null) {
            shadowOf(launcher).getNextStartedActivity();
        }
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static void click(PreferenceActivity screen, int key) {
        Preference preference = screen.findPreference(screen.getString(key));
        preference.performClick(screen.getPreferenceScreen());
    }

    /** Lets the background loads finish and their results reach the main thread. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
    }

    @Test
    public void aNewRefreshFrequencyReschedulesTheRefreshAlarm() throws Exception {
        AcerHomeExtension launcher = startOnLeftPage();
        ActivityController<LPageSettingsActivity> settings = openFromDrawer(launcher, R.id.nav_setting,
                LPageSettingsActivity.class);

        click(settings.get(), R.string.key_auto_refresh_freq);
        ShadowLooper.idleMainLooper();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        choices.getListView().performItemClick(null, 2, 2); // every 3 hours
        ShadowLooper.idleMainLooper();
        settings.pause();

        AlarmManager alarms = launcher.getSystemService(AlarmManager.class);
        assertEquals(180 * 60000L, shadowOf(alarms).peekNextScheduledAlarm().interval);
    }

    @Test
    public void classicStyleRestylesTheLeftPagesTiles() throws Exception {
        AcerHomeExtension launcher = startOnLeftPage();
        RecyclerView tiles = launcher.findViewById(R.id.lpage_content_recycle_view);
        LPageTileTheme theme = ((LPageContentAdapter) tiles.getAdapter()).getLPageTileTheme();
        assertEquals(1, theme.getStyle());
        ActivityController<LPageSettingsActivity> settings = openFromDrawer(launcher, R.id.nav_setting,
                LPageSettingsActivity.class);

        click(settings.get(), R.string.key_personal_classic_style);
        settings.pause();
        settle();

        assertEquals(0, theme.getStyle());
    }

    @Test
    public void turningOffTheLastDailyReportItemTurnsTheReportOff() throws Exception {
        AcerHomeExtension launcher = startOnLeftPage();
        ActivityController<LPageSettingsActivity> settings = openFromDrawer(launcher, R.id.nav_setting,
                LPageSettingsActivity.class);
        // The report's gear opens its items.
        Intent itemsIntent = ((ConfigurableSwitchPreference) settings.get().findPreference(
                launcher.getString(R.string.key_daily_report))).getSettingIntent();
        ActivityController<LPageSettingsDailyReportActivity> items =
                Robolectric.buildActivity(LPageSettingsDailyReportActivity.class, itemsIntent).setup();
        settings.pause();

        click(items.get(), R.string.key_report_schedule);
        click(items.get(), R.string.key_report_weather_alarm);
        assertTrue(Settings.isDailyReportEnabled(launcher));
        // The last one through its row's checkbox.
        Preference newsSummary = items.get().findPreference(launcher.getString(R.string.key_report_news_summary));
        newsSummary.getView(null, items.get().getListView()).findViewById(R.id.check).performClick();
        items.pause().stop().destroy();
        settings.resume();

        assertFalse(Settings.isDailyReportEnabled(launcher));
        assertFalse(((TwoStatePreference) settings.get().findPreference(
                launcher.getString(R.string.key_daily_report))).isChecked());
    }

    @Test
    public void editContentListsTheProviderEntriesAndSwitchesThem() throws Exception {
        // Another app's provider entry; the first debug screen plays its entry activity, which answers "not signed in".
        Context app = RuntimeEnvironment.getApplication();
        ComponentName other = new ComponentName(app, SettingsTestActivity1.class);
        ActivityInfo entry = app.getPackageManager().getActivityInfo(other, 0);
        entry.metaData = new Bundle();
        entry.metaData.putString(app.getString(R.string.key_leftpage_provider), "Social/Other");
        shadowOf(app.getPackageManager()).addOrUpdateActivity(entry);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, new IntentFilter(Settings.ACTION_SETTINGS));
        AcerHomeExtension launcher = startOnLeftPage();
        ActivityController<LPageSettingsContentActivity> editContent = openFromDrawer(launcher,
                R.id.nav_editcontent, LPageSettingsContentActivity.class);

        // One row per declared entry, on or off as the entry's default says.
        Map<String, Boolean> declared = new HashMap<>();
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(
                new Intent(Settings.ACTION_SETTINGS), PackageManager.GET_META_DATA)) {
            declared.put(info.loadLabel(app.getPackageManager()).toString(), info.activityInfo.metaData.getBoolean(
                    app.getString(R.string.key_leftpage_provider_default_value)));
        }
        Map<String, Boolean> rows = new HashMap<>();
        PreferenceScreen screen = editContent.get().getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (screen.getPreference(i) instanceof ConfigurableSwitchPreference) {
                ConfigurableSwitchPreference row = (ConfigurableSwitchPreference) screen.getPreference(i);
                rows.put(row.getTitle().toString(), row.isChecked());
            }
        }
        assertEquals(declared, rows);
        assertTrue(rows.get(app.getString(R.string.yahoo_label)));

        // Switched on, the entry's activity runs and answers that the user is not signed in: the row goes off.
        TwoStatePreference otherRow = (TwoStatePreference) editContent.get().findPreference("Other");
        otherRow.performClick(screen);
        Intent signIn = shadowOf(editContent.get()).getNextStartedActivityForResult().intent;
        assertTrue(signIn.getBooleanExtra(Settings.SETTING_PARAMS_SWITCH, false));
        ActivityController<SettingsTestActivity1> signInScreen = Robolectric.buildActivity(SettingsTestActivity1.class, signIn).setup();
        signInScreen.get().onBackPressed();
        shadowOf(editContent.get()).receiveResult(signIn, shadowOf(signInScreen.get()).getResultCode(), null);
        assertFalse(otherRow.isChecked());

        // Switched off, Yahoo is left out of the next refresh.
        String yahoo = YahooForLeftPageService.class.getName();
        assertTrue(providersOn(app).contains(yahoo));
        editContent.get().findPreference("Yahoo").performClick(screen);
        editContent.pause();
        ShadowLooper.idleMainLooper();
        assertFalse(providersOn(app).contains(yahoo));
    }

    @Test
    public void editContentListsAnEntryThatDeclaresNoMetaDataAsOff() throws Exception {
        // An entry that answers the action but declares no meta-data.
        Context app = RuntimeEnvironment.getApplication();
        ComponentName other = new ComponentName(app, SettingsTestActivity2.class);
        ActivityInfo entry = app.getPackageManager().getActivityInfo(other, 0);
        entry.metaData = null;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(entry);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, new IntentFilter(Settings.ACTION_SETTINGS));

        ActivityController<LPageSettingsContentActivity> editContent =
                Robolectric.buildActivity(LPageSettingsContentActivity.class).setup();

        String key = new Intent().setClassName(entry.packageName, entry.name).toUri(0);
        TwoStatePreference row = (TwoStatePreference) editContent.get().findPreference(key);
        assertEquals(app.getString(R.string.debug_settings_test_2), row.getTitle().toString());
        assertFalse(row.isChecked());
        assertNotNull(editContent.get().findPreference("Yahoo"));
    }

    @Test
    public void aRedrawnProviderRowKeepsOneSettingsButton() throws Exception {
        ActivityController<LPageSettingsContentActivity> editContent =
                Robolectric.buildActivity(LPageSettingsContentActivity.class).setup();
        Preference youtube = editContent.get().findPreference("Youtube");

        // The list hands a row back to its preference each time the screen changes.
        View row = youtube.getView(null, editContent.get().getListView());
        row = youtube.getView(row, editContent.get().getListView());

        ViewGroup line = (ViewGroup) row.findViewById(android.R.id.widget_frame).getParent();
        int buttons = 0;
        for (int i = 0; i < line.getChildCount(); i++) {
            if (line.getChildAt(i) instanceof ImageView) {
                buttons++;
            }
        }
        assertEquals(1, buttons);
    }

    /** The provider services a refresh binds now. */
    private static List<String> providersOn(Context context) {
        List<String> on = new ArrayList<>();
        for (ProviderInfo provider : PackageHelper.queryAvailableServices(context)) {
            if (provider.getIsEnable()) {
                on.add(provider.getComponentName().getClassName());
            }
        }
        return on;
    }
}
