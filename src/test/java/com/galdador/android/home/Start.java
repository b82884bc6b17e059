package com.galdador.android.home;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;

import com.android.launcher3.AcerHomeExtension;
import com.galdador.android.cps.RssRun;
import com.galdador.android.cps.calendarprovider.CalendarService;
import com.galdador.android.cps.facebook.FacebookForLeftPageService;
import com.galdador.android.cps.facebook.FacebookRun;
import com.galdador.android.cps.youtube.YouTubeForLeftPageService;
import com.galdador.android.cps.youtube.YouTubeRun;
import com.galdador.android.cps.instagram.InstagramForLeftPageService;
import com.galdador.android.cps.instagram.InstagramRun;
import com.galdador.android.cps.twitter.TwitterForLeftPageService;
import com.galdador.android.cps.twitter.TwitterRun;
import com.galdador.android.cps.promotion.PromotionForLeftPageService;
import com.galdador.android.cps.weatherprovider.services.WeatherForLeftPageService;
import com.galdador.android.cps.yahoo.YahooForLeftPageService;
import com.galdador.android.cps.zalora.ZaloraForLeftPageService;
import com.galdador.android.acernidus.AcerNidus;
import com.galdador.android.liquidwizard.WizardSystem;
import com.galdador.android.standin.RssServer;
import com.galdador.android.utils.GoogleAnalyticsTrackers;
import com.instagram.api.InstagramApiServer;
import com.instagram.api.InstagramApiServer.Post;
import com.instagram.api.InstagramApiServer.User;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: plays the Android system's part under Robolectric. It starts the HOME activity, moves to the
 * left page, prints the texts the screen shows and saves a picture of the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h2000dp", shadows = WizardSystem.Wallpapers.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** This app's provider services, which the system creates when the left page binds them for a refresh. */
    static final List<Class<? extends Service>> PROVIDER_SERVICES = Arrays.asList(
            WeatherForLeftPageService.class,
            CalendarService.class,
            InstagramForLeftPageService.class,
            TwitterForLeftPageService.class,
            YahooForLeftPageService.class,
            ZaloraForLeftPageService.class,
            PromotionForLeftPageService.class,
            FacebookForLeftPageService.class,
            YouTubeForLeftPageService.class);

    @Test
    public void start() throws Exception {
        AcerNidus.install();
        WizardSystem.install();
        SystemPart.setClockHour(Integer.getInteger("start.hour", 7));
        SystemPart.startProviderServices(PROVIDER_SERVICES);
        RssServer rss = startOtherApps();
        AcerHomeExtension launcher = startOnLeftPage();
        // The left page asked for a refresh when it opened and the launcher registered the device: the system runs
        // both, then the page shows the new cards.
        SystemPart.runStartedServices();
        settle();
        // Instagram, Twitter and Facebook turned on and signed in through "Edit content"; the left page fetches the
        // changed contents.
        InstagramRun.signInThroughEditContent("code-1");
        TwitterRun.signInThroughEditContent();
        FacebookRun.signInThroughEditContent();
        // YouTube too, and one of its channels turned on in its channel settings.
        YouTubeRun.signInAndTurnOnChannel();
        settle();
        settle();
        SystemPart.runStartedServices();
        settle();

        System.out.println("The promotion server received the device's registration: " + rss.registrations());
        View screen = launcher.getWindow().getDecorView();
        System.out.println("The screen shows:");
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
        NavigationView drawer = screen.findViewById(R.id.nav_view);
        if (drawer != null) {
            System.out.println("Drawer menu:");
            Menu menu = drawer.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("  " + menu.getItem(i).getTitle());
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.out", "target"), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png);
        RssRun.printZaloraPage(screen.findViewById(R.id.lpage_content_recycle_view));

        // A click in the left page (its app-drawer button), then what the analytics side received.
        launcher.findViewById(R.id.fab).performClick();
        settle();
        System.out.println("Events in the data-collection app:");
        try (Cursor rows = launcher.getContentResolver().query(
                Uri.parse("content://com.galdador.android.acernidus/openData/tag/*"), null, null, null, "_id")) {
            while (rows.moveToNext()) {
                System.out.println("  " + rows.getString(rows.getColumnIndex("data_tag")) + " "
                        + rows.getString(rows.getColumnIndex("data_str")));
            }
        }
        System.out.println("Google Analytics hits:");
        for (Map<String, String> hit : GoogleAnalyticsTrackers.getInstance().get(GoogleAnalyticsTrackers.Target.APP).getHits()) {
            System.out.println("  " + hit);
        }

        // The Social page, chosen in the drawer: the cards of the signed-in social networks.
        // The drawer's header shows the signed-in profile once the user has let the app read contacts.
        shadowOf(launcher.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ((DrawerLayout) drawer.getParent()).openDrawer(drawer);
        settle(screen);
        System.out.println("The drawer's header shows: " + texts(drawer.getHeaderView(0)));
        drawer.getMenu().performIdentifierAction(R.id.nav_social, 0);
        settle(screen);
        System.out.println("The Social page shows:");
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }

        // The sync manager runs the Twitter sync adapters.
        TwitterRun.syncAndPrint();

        // The Liquid wizard, opened from the launcher settings: the current home app, wallpaper, font size and sounds.
        WizardSystem.printMainPage(launcher);
    }

    /** The other apps the left page reads from, with the data this run gives them, and Play services. */
    private static RssServer startOtherApps() throws Exception {
        RssServer rss = RssRun.start();
        SystemPart.installPackage("com.google.android.gms");
        // The device's id, which Android gives every device.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        DailyReportApps.start();

        TwitterRun.startWithTimeline();

        FacebookRun.startWithFeed();

        YouTubeRun.startWithVideos();

        InstagramApiServer instagram = InstagramRun.start();
        instagram.addAuthorizationCode("code-1", "token-1", new User("100", "anna.k", "Anna K", ""));
        User ben = new User("200", "ben.travels", "Ben Travels", InstagramRun.picture(instagram, "/ben.png", 0xff3949ab));
        long now = System.currentTimeMillis() / 1000;
        instagram.addPost(new Post("1_200", ben, "Morning at the lake",
                InstagramRun.picture(instagram, "/lake.png", 0xff4fc3f7), now - 7200));
        instagram.addPost(new Post("2_200", ben, "Fresh bread from the corner bakery",
                InstagramRun.picture(instagram, "/bread.png", 0xffffb74d), now - 3600));
        return rss;
    }

    /** Starts the home activity as the system does and turns to the left page, which starts its first load. */
    public static AcerHomeExtension startOnLeftPage() throws InterruptedException {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        AcerHomeExtension launcher = Robolectric.buildActivity(AcerHomeExtension.class, home).setup().get();
        launcher.getWorkspace().moveToCustomContentScreen(false);
        settle();
        return launcher;
    }

    /** Lets the background loads finish and their results reach the main thread. */
    public static void settle() throws InterruptedException {
        settle(null);
    }

    /** The same, drawing the screen after each step as the display would, so that view animations run. */
    static void settle(View screen) throws InterruptedException {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (screen != null) {
                screen.draw(canvas);
            }
            Thread.sleep(50);
        }
    }

    /** The texts of the visible text views under a view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
