package com.galdador.android.cps;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.galdador.android.cps.promotion.PromotionForLeftPageService;
import com.galdador.android.cps.promotion.gcm.RegistrationIntentService;
import com.galdador.android.cps.yahoo.YahooForLeftPageService;
import com.galdador.android.cps.zalora.ZaloraForLeftPageService;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.android.launcher3.AcerHomeExtension;
import com.galdador.android.home.R;
import com.galdador.android.home.Start;
import com.galdador.android.home.SystemPart;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.leftpage.ui.RssListWebActivity;
import com.galdador.android.leftpage.ui.RssWebActivity;
import com.galdador.android.standin.RssServer;
import com.galdador.android.standin.RssServer.Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news summary, ZALORA and promotion providers, fed by the RSS stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class RssProvidersTest {
    private static final long HOUR = 3600000L;

    private Application app;
    private RssServer server;

    @Before
    public void setUp() throws Exception {
        SystemPart.newProcess();
        app = RuntimeEnvironment.getApplication();
        server = RssRun.point();
    }

    @After
    public void tearDown() {
        server.stop();
        for (String setting : RssRun.SETTINGS) {
            System.clearProperty(setting);
        }
    }

    private Item item(String title, long ago) {
        return RssRun.item(server, title, ago);
    }

    private List<CommonData> stored(CommonData.Category category) {
        return GreenDaoController.getCommonDataDaoInstance(app).queryBuilder()
                .where(CommonDataDao.Properties.Category.eq(category.name())).list();
    }

    @Test
    public void aRefreshShowsTheNewsSummaryCardWithTheFirstFiveHeadlinesAndItNeedsTwo() throws Exception {
        List<Item> news = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            news.add(item("Headline " + i, i * HOUR));
        }
        server.serveNews(news);
        SystemPart.startProviderServices(Arrays.asList(YahooForLeftPageService.class));
        AcerHomeExtension launcher = Start.startOnLeftPage();
        SystemPart.runStartedServices();
        Start.settle();

        List<String> tiles = Start.texts(launcher.findViewById(R.id.lpage_content_recycle_view));
        assertTrue(tiles.toString(), tiles.containsAll(Arrays.asList("Headline 1", "Headline 2", "Headline 3", "Headline 4", "Headline 5")));
        assertFalse(tiles.contains("Headline 6"));

        server.serveNews(news.subList(0, 1));
        assertTrue(SystemPart.fetch(YahooForLeftPageService.class).ok);
        assertEquals(0, stored(CommonData.Category.NewSummary).size());
    }

    @Test
    public void theZaloraCardOpensAListPageOfTheFeedsItems() throws Exception {
        Item first = item("New season & sale", HOUR);
        first.image = "http://127.0.0.1/z1.jpeg";
        server.serveZalora(Arrays.asList(first, item("Street style", 2 * HOUR)));

        assertTrue(SystemPart.fetch(ZaloraForLeftPageService.class).ok);
        List<CommonData> cards = stored(CommonData.Category.ZALORA);
        assertEquals(1, cards.size());
        assertEquals("New season & sale", cards.get(0).getTitle());
        assertEquals("http://127.0.0.1/z1.jpeg", cards.get(0).getMajorImage());

        Intent tile = new Intent(Intent.ACTION_VIEW, Uri.parse(cards.get(0).getActionURI()));
        assertEquals(RssListWebActivity.class.getName(),
                app.getPackageManager().resolveActivity(tile, 0).activityInfo.name);
        RssListWebActivity list = Robolectric.buildActivity(RssListWebActivity.class, tile).setup().get();
        String page = shadowOf((WebView) list.findViewById(R.id.mybrowser)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("New season &amp; sale"));
        assertTrue(page.contains("Street style"));
    }

    @Test
    public void aZaloraStoryWhosePictureHasARelativeAddressStillGetsItsCard() throws Exception {
        Item story = item("Rainy day edit", HOUR);
        story.image = "/zalora/rain.jpeg";
        story.description = "<p>Shop the edit <a href=\"" + server.url("/shop") + "\">in our store</a></p>";
        server.serveZalora(Arrays.asList(story));

        assertTrue(SystemPart.fetch(ZaloraForLeftPageService.class).ok);
        List<CommonData> cards = stored(CommonData.Category.ZALORA);
        assertEquals(1, cards.size());
        assertEquals("Rainy day edit", cards.get(0).getTitle());
    }

    @Test
    public void theRssReaderShowsTheFeedsItemsOneAtATime() throws Exception {
        Item first = item("First", HOUR);
        first.description = "<p>The first story</p>";
        Item second = item("Second", 2 * HOUR);
        second.description = "<p>The second story</p>";
        server.serveZalora(Arrays.asList(first, second));

        RssWebActivity reader = Robolectric.buildActivity(RssWebActivity.class,
                new Intent(RssWebActivity.ACTION_RSS_WEB, Uri.parse(server.url(RssServer.ZALORA)))).setup().get();
        WebView page = reader.findViewById(R.id.mybrowser);
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(page).getLastLoadDataWithBaseURL() == null) {
            assertTrue("nothing shown", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("The first story"));
        reader.findViewById(R.id.btn_next).performClick();
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("The second story"));
    }

    @Test
    public void promotionAndCampaignCardsAreStoredAndAnEndedOneStaysOut() throws Exception {
        Item promotion = item("App of the week", HOUR);
        promotion.category = "promotion";
        Item campaign = item("Spring campaign", HOUR);
        campaign.category = "campaign";
        Item ended = item("Last year's offer", HOUR);
        ended.category = "promotion";
        for (Item item : Arrays.asList(promotion, campaign, ended)) {
            item.startDate = new Date(System.currentTimeMillis() - 24 * HOUR);
            item.endDate = new Date(System.currentTimeMillis() + 24 * HOUR);
        }
        ended.endDate = new Date(System.currentTimeMillis() - HOUR);
        server.servePromotions(Arrays.asList(promotion, campaign, ended));

        assertTrue(SystemPart.fetch(PromotionForLeftPageService.class).ok);
        List<String> cards = new ArrayList<>();
        for (CommonData card : stored(CommonData.Category.Promotion)) {
            cards.add(card.getProvider() + ": " + card.getTitle());
        }
        assertEquals(Arrays.asList("AppPromotion: App of the week", "Campaign: Spring campaign"), cards);
    }

    /** The registration the launchers started so far asked of the system, or null. */
    private Intent startedRegistration() {
        Intent registration = null;
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (new ComponentName(app, RegistrationIntentService.class).equals(started.getComponent())) {
                registration = started;
            }
        }
        return registration;
    }

    @Test
    public void theLauncherRegistersTheDeviceWithThePromotionServerOnlyWithPlayServices() throws Exception {
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3");
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Robolectric.buildActivity(AcerHomeExtension.class, home).setup().destroy();
        assertNull(startedRegistration());

        SystemPart.installPackage("com.google.android.gms");
        Robolectric.buildActivity(AcerHomeExtension.class, home).setup();
        Intent registration = startedRegistration();
        assertNotNull(registration);
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();

        long end = System.currentTimeMillis() + 20000;
        while (server.registrations().isEmpty()) {
            assertTrue("nothing registered", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        String form = server.registrations().get(0);
        assertTrue(form, form.contains("type=AndroidPhone") && form.contains("soft_id=") && form.contains("model="));
    }

    @Test
    public void aMalformedOrUnreachableFeedEndsTheFetchWithAFailure() throws Exception {
        List<Class<? extends Service>> providers =
                Arrays.asList(YahooForLeftPageService.class, ZaloraForLeftPageService.class, PromotionForLeftPageService.class);
        server.serve(RssServer.NEWS, "<rss><channel><title>News</title><item><title>cut", true);
        server.serve(RssServer.ZALORA, "not a feed", false);
        server.serve(RssServer.PROMOTION, "<rss><channel>", true);
        for (Class<? extends Service> provider : providers) {
            SystemPart.FetchAnswer answer = SystemPart.fetch(provider);
            assertFalse(provider.getSimpleName(), answer.ok);
            // Each provider answers under its own service's name.
            assertEquals(provider.getName(), answer.service.getClassName());
        }

        server.stop();
        for (Class<? extends Service> provider : providers) {
            assertFalse(provider.getSimpleName(), SystemPart.fetch(provider).ok);
        }
    }
}
