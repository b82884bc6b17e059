package com.galdador.android.cps;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galdador.android.home.R;
import com.galdador.android.home.Start;
import com.galdador.android.leftpage.ui.RssListWebActivity;
import com.galdador.android.standin.RssServer;
import com.galdador.android.standin.RssServer.Item;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The RSS stand-in for a run: the settings that point the news summary, ZALORA and promotion providers and the RSS
 * reader at it, and the items the start command gives it.
 */
public final class RssRun {
    static final String[] SETTINGS = {"rss.yahoo.url", "rss.zalora.url", "promotion.rss.url", "promotion.register.url", "rss.web.url"};
    private static final String[] PATHS = {RssServer.NEWS, RssServer.ZALORA, RssServer.PROMOTION, RssServer.REGISTER, RssServer.WEB};
    private static final long HOUR = 3600000L;

    private RssRun() {
    }

    /** Starts the stand-in and points the providers' settings at it. */
    public static RssServer point() throws IOException {
        RssServer server = RssServer.start();
        for (int i = 0; i < SETTINGS.length; i++) {
            System.setProperty(SETTINGS[i], server.url(PATHS[i]));
        }
        return server;
    }

    /** An item published this long ago, with its title as guid. */
    public static Item item(RssServer server, String title, long ago) {
        Item item = new Item(title, server.url("/" + title.toLowerCase().replaceAll("[^a-z0-9]+", "-")));
        item.pubDate = new Date(System.currentTimeMillis() - ago);
        item.guid = title;
        return item;
    }

    /** The stand-in with news, ZALORA and promotion items, ZALORA turned on in "Edit content". */
    public static RssServer start() throws IOException {
        RssServer server = point();
        server.serveNews(Arrays.asList(
                item(server, "Markets rally as rates hold steady", HOUR),
                item(server, "City opens its new riverside park", 2 * HOUR),
                item(server, "Storm season expected to start early", 3 * HOUR),
                item(server, "Local team wins the cup final", 4 * HOUR),
                item(server, "New library hours from Monday", 5 * HOUR),
                item(server, "Festival line-up announced", 6 * HOUR)));

        Item magazine = item(server, "Ten looks for the rainy season", HOUR);
        magazine.image = server.url("/zalora/rain.jpeg");
        Item street = item(server, "Street style from the night market", 26 * HOUR);
        street.image = server.url("/zalora/street.jpeg");
        server.serveZalora(Arrays.asList(magazine, street));

        Item app = item(server, "Try the new photo editor", HOUR);
        app.category = "promotion";
        Item campaign = item(server, "Back to school week", HOUR);
        campaign.category = "campaign";
        campaign.image = server.url("/promotion/school.png");
        Item ended = item(server, "Last month's offer", 40 * 24 * HOUR);
        ended.category = "promotion";
        for (Item item : Arrays.asList(app, campaign, ended)) {
            item.startDate = new Date(System.currentTimeMillis() - 24 * HOUR);
            item.endDate = new Date(System.currentTimeMillis() + 30 * 24 * HOUR);
        }
        ended.startDate = new Date(System.currentTimeMillis() - 40 * 24 * HOUR);
        ended.endDate = new Date(System.currentTimeMillis() - 10 * 24 * HOUR);
        server.servePromotions(Arrays.asList(app, campaign, ended));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("ZALORA", true).apply();
        return server;
    }

    /** Taps the ZALORA card in the list as the user does and prints the story titles its list page shows. */
    public static void printZaloraPage(ViewGroup cards) {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Earlier screens are done with.
        }
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (Start.texts(card).contains("ZALORA")) {
                card.performClick();
            }
        }
        Intent tap = shadowOf(app).getNextStartedActivity();
        if (tap == null) {
            System.out.println("No ZALORA card to open");
            return;
        }
        RssListWebActivity page = Robolectric.buildActivity(RssListWebActivity.class, tap).setup().get();
        String html = shadowOf((WebView) page.findViewById(R.id.mybrowser)).getLastLoadDataWithBaseURL().data;
        System.out.println("The ZALORA page shows:");
        Matcher title = Pattern.compile("<h2>(.*?)</h2>").matcher(html);
        while (title.find()) {
            System.out.println("  " + android.text.Html.fromHtml(title.group(1)));
        }
    }
}
