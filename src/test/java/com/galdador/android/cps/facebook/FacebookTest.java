package com.galdador.android.cps.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.facebook.graph.GraphServer;
import com.galdador.android.cps.SocialAccountManager;
import com.galdador.android.cps.facebook.api.SimulateSetting;
import com.galdador.android.cps.provider.ProfileData;
import com.galdador.android.cps.provider.ProfileProviderManager;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.home.R;
import com.galdador.android.home.SystemPart;
import com.galdador.android.home.SystemPart.FetchAnswer;
import com.galdador.android.leftpage.greendao.CommonData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Facebook: sign-in and the feed provider, against the Graph API's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private GraphServer graph;

    @Before
    public void setUp() throws Exception {
        // The binder is a process-wide singleton; each test starts a new "process".
        Field instance = FacebookForLeftPageBinder.class.getDeclaredField("uniqueInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        GreenDaoController.getCommonDataDaoInstance(app).deleteAll();
        graph = FacebookRun.start("token-1");
        graph.setMe(new JSONObject().put("id", "100").put("name", "Ann Lee").put("picture",
                new JSONObject().put("data", new JSONObject().put("url", FacebookRun.picture(graph, "/100.png", 0xff3b5998)))));
    }

    @After
    public void tearDown() {
        graph.stop();
        System.clearProperty("facebook.graph.url");
        System.clearProperty("facebook.picture.url");
    }

    /** Signed in as the sign-in leaves it, with a token the stand-in may not know. */
    private void signedIn(String token) {
        FacebookRun.giveAccount("Ann Lee", "100", "ann@example.com", token);
        new SocialAccountManager(app, "fb_account_preferences").writeToAccount("100", "Ann Lee", "ann@example.com", token, "");
    }

    private static JSONObject post(String id, String message, long createdTime) throws Exception {
        return FacebookRun.post(id, "200", "Ben Hill", message, createdTime);
    }

    /** Binds the provider as the refresh pipeline does and waits for its answer: {succeeded (1 or 0), count}. */
    private static List<Integer> fetch() throws Exception {
        FetchAnswer answer = SystemPart.fetch(FacebookForLeftPageService.class);
        return Arrays.asList(answer.ok ? 1 : 0, answer.data.getInt("DataUpdateCount"));
    }

    private List<String> facebookCards() {
        List<String> titles = new ArrayList<>();
        for (CommonData card : GreenDaoController.getCommonDataDaoInstance(app).queryBuilder()
                .where(CommonDataDao.Properties.Provider.eq("Facebook"), CommonDataDao.Properties.Category.eq("Social"))
                .orderDesc(CommonDataDao.Properties.MajorTime).list()) {
            titles.add(card.getTitle());
        }
        return titles;
    }

    @Test
    public void signInStoresTheUserAndReturnsOk() {
        FacebookRun.giveAccount("Ann Lee", "100", "ann@example.com", "token-1");
        Activity entry = Robolectric.buildActivity(FBLoginForLeftPageActivity.class).setup().get();
        Intent loginIntent = shadowOf(entry).getNextStartedActivityForResult().intent;
        Activity login = Robolectric.buildActivity(FacebookLoginActivity.class, loginIntent).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(login.isFinishing());
        SocialAccountManager user = new SocialAccountManager(app, "fb_account_preferences");
        assertEquals(Arrays.asList("100", "Ann Lee", "ann@example.com", "token-1"),
                Arrays.asList(user.getUserId(), user.getUserName(), user.getUserMail(), user.getAuthToken()));
        shadowOf(entry).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
    }

    @Test
    public void theTestScreenStopsWaitingForTheProviderOnceItIsClosed() {
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, FacebookForLeftPageService.class));
        ActivityController<SimulateSetting> screen = Robolectric.buildActivity(SimulateSetting.class).setup();
        screen.get().findViewById(R.id.buttonFeed).performClick();

        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void notSignedInTheProviderReportsAFailureWithoutFetching() throws Exception {
        graph.addPost(post("200_1", "first", 1431414480L));

        assertEquals(Arrays.asList(0, 0), fetch());
        assertTrue(facebookCards().isEmpty());
    }

    @Test
    public void aFetchStoresThePostsOnceAndASecondOnlyTheNewerOnes() throws Exception {
        signedIn("token-1");
        graph.addPost(post("200_1", "first", 1431414480L));
        graph.addPost(post("200_2", "second", 1431414490L));

        assertEquals(Arrays.asList(1, 2), fetch());
        graph.addPost(post("200_3", "third", 1431414500L));
        assertEquals(Arrays.asList(1, 1), fetch());

        assertEquals(Arrays.asList("third", "second", "first"), facebookCards());
        ProfileData profile = new ProfileData();
        assertTrue(ProfileProviderManager.Query(app, "facebook", profile));
        assertEquals("Ann Lee", profile.getUserName());
    }

    @Test
    public void aFetchStoresAnEventPostWhoseEventHasNoOwner() throws Exception {
        signedIn("token-1");
        graph.addPost(post("200_1", "first", 1431414480L));
        graph.addPost(post("200_2", "Who is coming?", 1431414490L).put("type", "event")
                .put("link", "https://www.facebook.com/events/500/").put("object_id", "500"));
        graph.addObject(new JSONObject().put("id", "500").put("name", "Harbour picnic")
                .put("start_time", "2015-05-30").put("location", "Pier 3"));

        assertEquals(Arrays.asList(1, 2), fetch());
        assertEquals(Arrays.asList("Who is coming?", "first"), facebookCards());
    }

    @Test
    public void aGraphErrorEndsTheFetchWithAFailure() throws Exception {
        signedIn("expired-token");
        graph.addPost(post("200_1", "first", 1431414480L));

        assertEquals(Arrays.asList(0, 0), fetch());
        assertTrue(facebookCards().isEmpty());
    }
}
