package com.galdador.android.cps.youtube;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.SwitchPreference;
import android.webkit.WebView;

import com.galdador.android.cps.Constants;
import com.galdador.android.cps.youtube.oauth.YouTubeLoginActivity;
import com.galdador.android.cps.youtube.oauth.YouTubeWebLoginActivity;
import com.galdador.android.cps.youtube.settings.ChannelSettingActivity;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.home.R;
import com.galdador.android.home.SystemPart;
import com.galdador.android.home.SystemPart.FetchAnswer;
import com.galdador.android.leftpage.greendao.CommonData;
import com.googleapis.YouTubeApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.time.Instant;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** YouTube: sign-in, the feed provider, the channel settings and the code exchange, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeTest {

    private static final Account ACCOUNT = new Account("viewer@example.com", "com.google");

    private Application mContext;
    private YouTubeApiServer mServer;

    @Before
    public void setUp() throws Exception {
        SystemPart.newProcess();
        mContext = RuntimeEnvironment.getApplication();
        mServer = YouTubeRun.start();
        mServer.addChannel("UCnews", "News channel", "Daily news", "2015-01-01T00:00:00.000Z", "", "UUnews");
        mServer.addVideo("UCnews", "vid1", "Morning news", "The morning", "2016-01-02T08:00:00.000Z", "https://i.example/1.jpg");
        mServer.addVideo("UCnews", "vid2", "Evening news", "The evening", "2016-01-02T20:00:00.000Z", "https://i.example/2.jpg");
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("youtube.api.url");
        System.clearProperty("youtube.token.url");
        TimeZone.setDefault(null);
    }

    /** A signed-in Google account whose token the server accepts when serverKnowsToken. */
    private void signedIn(boolean serverKnowsToken) {
        YouTubeRun.addGoogleAccount(ACCOUNT.name, "token-1");
        new YouTubeAccountManager(mContext).writeToAccount(ACCOUNT.name, "token-1");
        if (serverKnowsToken) {
            mServer.addAccessToken("token-1");
        }
    }

    /** Starts YULogin as "Edit content" does and plays the system's part for the login activity it starts. */
    private ShadowActivity signInFromEditContent() throws Exception {
        Intent toggle = new Intent().setClass(mContext, YULoginForLeftPageActivity.class).putExtra("switch_on_off", true);
        Activity yuLogin = Robolectric.buildActivity(YULoginForLeftPageActivity.class, toggle).setup().get();
        Intent loginIntent = shadowOf(yuLogin).getNextStartedActivityForResult().intent;
        ActivityController<YouTubeLoginActivity> login = Robolectric.buildActivity(YouTubeLoginActivity.class, loginIntent).setup();
        SystemPart.waitFor(() -> login.get().isFinishing());
        shadowOf(yuLogin).receiveResult(loginIntent, shadowOf(login.get()).getResultCode(), shadowOf(login.get()).getResultIntent());
        assertTrue(yuLogin.isFinishing());
        return shadowOf(yuLogin);
    }

    @Test
    public void signInStoresTheAccountAndTokenAndReturnsOk() throws Exception {
        YouTubeRun.addGoogleAccount(ACCOUNT.name, "token-1");

        ShadowActivity yuLogin = signInFromEditContent();

        assertEquals(Activity.RESULT_OK, yuLogin.getResultCode());
        YouTubeAccountManager account = new YouTubeAccountManager(mContext);
        assertEquals(ACCOUNT.name, account.getAccountName());
        assertEquals("token-1", account.getAccessToken());
    }

    @Test
    public void signInWithoutATokenEndsAsNotLoggedIn() throws Exception {
        YouTubeRun.addGoogleAccount(ACCOUNT.name, null);

        ShadowActivity yuLogin = signInFromEditContent();

        assertEquals(Constants.RESULT_FOR_NOT_LOGIN, yuLogin.getResultCode());
        assertEquals("", new YouTubeAccountManager(mContext).getAccessToken());
    }

    @Test
    public void fetchStoresTheGivenVideosAsCardsAndReportsTheCount() throws Exception {
        signedIn(true);
        mServer.subscribe("UCnews");
        // The API's times are UTC whatever the device's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));

        FetchAnswer answer = SystemPart.fetch(YouTubeForLeftPageService.class);

        assertTrue(answer.ok);
        assertEquals(2, answer.data.getInt("DataUpdateCount"));
        assertEquals(List.of("Morning news", "Evening news"), SystemPart.storedTitles("Youtube"));
        CommonData card = GreenDaoController.getCommonDataDaoInstance(mContext).queryBuilder()
                .where(CommonDataDao.Properties.TitleID.eq("vid2")).unique();
        assertEquals("News channel", card.getAuthor());
        assertEquals("https://i.example/2.jpg", card.getMajorImage());
        assertEquals("vnd.youtube:vid2", card.getActionURI());
        assertEquals(Instant.parse("2016-01-02T20:00:00Z").toEpochMilli(), (long) card.getMajorTime());
    }

    @Test
    public void aChannelTurnedOnInTheSettingsIsFetchedByTheProvider() throws Exception {
        signedIn(true);
        String channelId = mContext.getResources().getStringArray(R.array.preloadChannelId)[0];
        String uploadId = mContext.getResources().getStringArray(R.array.preloadChannelUploadId)[0];
        mServer.addChannel(channelId, "Preset channel", "", "2015-01-01T00:00:00.000Z", "", uploadId);
        mServer.addVideo(channelId, "vid3", "Channel upload", "", "2016-02-01T00:00:00.000Z", "");

        ActivityController<ChannelSettingActivity> settings = Robolectric.buildActivity(ChannelSettingActivity.class).setup();
        SystemPart.waitFor(() -> settings.get().findPreference(channelId) != null);
        SwitchPreference channel = (SwitchPreference) settings.get().findPreference(channelId);
        assertEquals("Preset channel", channel.getTitle().toString());
        channel.performClick(settings.get().getPreferenceScreen());
        settings.pause().stop();

        assertTrue(SystemPart.fetch(YouTubeForLeftPageService.class).ok);
        assertEquals(List.of("Channel upload"), SystemPart.storedTitles("Youtube"));
    }

    @Test
    public void codeExchangeStoresTheTokens() throws Exception {
        mServer.addAuthorizationCode("code-1", "token-2", "refresh-2", 3600);
        YouTubeWebLoginActivity web = Robolectric.buildActivity(YouTubeWebLoginActivity.class).setup().get();
        WebView view = web.findViewById(R.id.webview);

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://localhost/?code=code-1");
        SystemPart.waitFor(web::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        YouTubeAccountManager account = new YouTubeAccountManager(mContext);
        assertEquals("token-2", account.getAccessToken());
        assertEquals("refresh-2", account.getRefreshToken());
        assertEquals(3600, account.getExpiresIn());
    }

    @Test
    public void anApiErrorEndsTheFetchWithAFailure() throws Exception {
        signedIn(false);
        mServer.subscribe("UCnews");

        assertFalse(SystemPart.fetch(YouTubeForLeftPageService.class).ok);
        assertTrue(SystemPart.storedTitles("Youtube").isEmpty());
    }

    @Test
    public void aTokenThatCannotBeRenewedEndsTheFetchWithAFailure() throws Exception {
        // The stored token has expired, and the Google account issues no new one.
        YouTubeRun.addGoogleAccount(ACCOUNT.name, null);
        new YouTubeAccountManager(mContext).writeToAccount(ACCOUNT.name, "token-1", "", "", 0, 0);
        List<FetchAnswer> answers = SystemPart.startFetch(YouTubeForLeftPageService.class);

        // The renewal is tried once a second for a minute.
        for (int second = 0; second < 70 && answers.isEmpty(); second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(1, answers.size());
        assertFalse(answers.get(0).ok);
    }
}
