package com.android.launcher3;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.config.ProviderConfig;
import com.android.launcher3.util.ComponentKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's workspace jobs on the host stand-in: widget install by broadcast and predicted apps. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceJobsTest {
    private static final ComponentName CLOCK = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
    private static final Uri SCREENS = Uri.parse("content://" + ProviderConfig.AUTHORITY + "/workspaceScreens");

    private final Application app = RuntimeEnvironment.getApplication();

    /** A 2x2 clock widget is installed (Android gives a widget a cell per 70dp, less 30dp); screens 0 and 1 are stored. */
    @Before
    public void installClockWidget() {
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = CLOCK;
        float density = app.getResources().getDisplayMetrics().density;
        clock.minWidth = (int) (140 * density);
        clock.minHeight = (int) (140 * density);
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(clock);
        shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
        for (int rank = 0; rank < 2; rank++) {
            ContentValues screen = new ContentValues();
            screen.put("_id", rank);
            screen.put("screenRank", rank);
            app.getContentResolver().insert(SCREENS, screen);
        }
    }

    private void storeWidget(long screen, int x, int y) {
        ContentValues widget = new ContentValues();
        widget.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_APPWIDGET);
        widget.put(Favorites.CONTAINER, Favorites.CONTAINER_DESKTOP);
        widget.put(Favorites.SCREEN, screen);
        widget.put(Favorites.CELLX, x);
        widget.put(Favorites.CELLY, y);
        widget.put(Favorites.SPANX, 1);
        widget.put(Favorites.SPANY, 1);
        widget.put(Favorites.APPWIDGET_PROVIDER, "com.example.other/.Widget");
        app.getContentResolver().insert(Favorites.CONTENT_URI, widget);
    }

    /** Where the clock widgets are stored, as "screen:x,y spanXxspanY". */
    private List<String> clockWidgets() {
        List<String> places = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(Favorites.CONTENT_URI,
                new String[]{Favorites.SCREEN, Favorites.CELLX, Favorites.CELLY, Favorites.SPANX, Favorites.SPANY},
                Favorites.APPWIDGET_PROVIDER + "=?", new String[]{CLOCK.flattenToString()}, Favorites._ID)) {
            while (c.moveToNext()) {
                places.add(c.getLong(0) + ":" + c.getInt(1) + "," + c.getInt(2) + " " + c.getInt(3) + "x" + c.getInt(4));
            }
        }
        return places;
    }

    private List<Long> screens() {
        List<Long> ids = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(SCREENS, new String[]{"_id"}, null, null, "screenRank")) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    private static Intent installClock() {
        return new Intent("com.android.launcher.action.ACER_INSTALL_WIDGET")
                .putExtra("extra.widget.acer.NAME", CLOCK.getPackageName())
                .putExtra("extra.widget.acer.PROVIDER", CLOCK.getClassName());
    }

    private static Intent installClockAt(int screenRank, int x, int y) {
        return installClock().putExtra("extra.widget.acer.SCREEN", screenRank)
                .putExtra("extra.widget.acer.CELLX", x).putExtra("extra.widget.acer.CELLY", y)
                .putExtra("extra.widget.acer.SPANX", 2).putExtra("extra.widget.acer.SPANY", 2);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AcerHomeExtension startHome(String action) {
        Intent home = new Intent(action).addCategory(Intent.CATEGORY_HOME);
        return Robolectric.buildActivity(AcerHomeExtension.class, home).setup().get();
    }

    @Test
    public void widgetInstallTakesTheAskedCellOrTheFirstFreeAreaWhenItIsTaken() {
        startHome(Intent.ACTION_MAIN);
        List<Intent> refreshes = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.add(intent);
            }
        }, new IntentFilter(AcerInstallWidgetReceiver.ACTION_ACER_REFLUSH_DATA));

        broadcast(installClockAt(1, 0, 0));
        broadcast(installClockAt(1, 0, 0));

        assertEquals(Arrays.asList("1:0,0 2x2", "1:2,0 2x2"), clockWidgets());
        assertEquals(2, refreshes.size());
    }

    @Test
    public void aSpanGoesWhereAllItsCellsAreFreeOnANewScreenIfNeeded() {
        // Screen 1's free cells leave no 2x2 area, though (0,0), (2,0), (0,2) and (2,2) are free.
        storeWidget(1, 1, 1);
        storeWidget(1, 3, 1);
        storeWidget(1, 1, 3);
        storeWidget(1, 3, 3);
        AcerHomeExtension launcher = startHome(Intent.ACTION_MAIN);

        broadcast(installClock());

        assertEquals(Arrays.asList("2:0,0 2x2"), clockWidgets());
        assertEquals(Arrays.asList(0L, 1L, 2L), screens());
        assertNotNull(launcher.getWorkspace().getScreenWithId(2));
    }

    @Test
    public void aWidgetIsNotPlacedOverAnIcon() {
        ContentValues icon = new ContentValues();
        icon.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_SHORTCUT);
        icon.put(Favorites.CONTAINER, Favorites.CONTAINER_DESKTOP);
        icon.put(Favorites.SCREEN, 1);
        icon.put(Favorites.CELLX, 0);
        icon.put(Favorites.CELLY, 0);
        icon.put(Favorites.SPANX, 1);
        icon.put(Favorites.SPANY, 1);
        icon.put(Favorites.TITLE, "News");
        icon.put(Favorites.INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example.com")).toUri(0));
        app.getContentResolver().insert(Favorites.CONTENT_URI, icon);
        startHome(Intent.ACTION_MAIN);

        broadcast(installClockAt(1, 0, 0));

        assertEquals(Arrays.asList("1:1,0 2x2"), clockWidgets());
    }

    @Test
    public void widgetsAskedForWhileNoLauncherRunsAreAddedWhenItStarts() {
        // A launcher that ran and closed: none is loaded now.
        Robolectric.buildActivity(AcerHomeExtension.class).setup().destroy();

        broadcast(installClockAt(1, 2, 2));
        assertEquals(Arrays.asList(), clockWidgets());

        startHome(Intent.ACTION_MAIN);
        assertEquals(Arrays.asList("1:2,2 2x2"), clockWidgets());
    }

    /** Mail, maps and music were used for 10, 30 and 5 minutes in the last hour. */
    private void useApps() {
        useApps(3);
    }

    /** The first {@code count} of mail, maps and music were used, as above. */
    private void useApps(int count) {
        long now = System.currentTimeMillis();
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        String[] packages = {"com.example.mail", "com.example.maps", "com.example.music"};
        long[] minutes = {10, 30, 5};
        for (int i = 0; i < count; i++) {
            ComponentName main = new ComponentName(packages[i], packages[i] + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
            shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                    .setPackageName(packages[i]).setTotalTimeInForeground(minutes[i] * 60000)
                    .setFirstTimeStamp(now - 3600000).setLastTimeStamp(now - 60000).build());
        }
    }

    @Test
    public void theAllAppsListPredictsTheMostUsedAppsFirst() {
        useApps();

        AcerHomeExtension launcher = startHome("android.intent.action.SHELL_SHOW_APP_MENU");

        List<String> predicted = new ArrayList<>();
        for (ComponentKey key : launcher.mPredictedApps) {
            predicted.add(key.componentName.getPackageName());
        }
        assertEquals(Arrays.asList("com.example.maps", "com.example.mail", "com.example.music"), predicted);
    }

    @Test
    public void theOnlyAppUsedIsPredicted() {
        useApps(1);

        AcerHomeExtension launcher = startHome("android.intent.action.SHELL_SHOW_APP_MENU");

        assertEquals(1, launcher.mPredictedApps.size());
        assertEquals("com.example.mail", launcher.mPredictedApps.get(0).componentName.getPackageName());
    }

    @Test
    public void theAppMenuIntentShowsARunningLaunchersAppList() {
        useApps();
        ActivityController<AcerHomeExtension> running = Robolectric.buildActivity(AcerHomeExtension.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        assertNull(running.get().mPredictedApps);

        running.pause().newIntent(new Intent("android.intent.action.SHELL_SHOW_APP_MENU")).resume();

        assertEquals(3, running.get().mPredictedApps.size());
    }

    @Test
    public void noAppsArePredictedOnceSuggestedAppsAreSwitchedOff() {
        useApps();
        AcerSettingsActivity settings = Robolectric.buildActivity(AcerSettingsActivity.class).setup().get();
        shadowOf(settings.getListView()).performItemClick(1);

        AcerHomeExtension launcher = startHome("android.intent.action.SHELL_SHOW_APP_MENU");

        assertEquals(Arrays.asList(), launcher.mPredictedApps);
    }
}
