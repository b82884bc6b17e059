package com.galdador.android.cps.instagram;

import android.app.Application;

import com.android.launcher3.Features;
import com.galdador.android.cps.instagram.token.GetTokensTask;
import com.galdador.android.cps.provider.ProfileProviderManager;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.home.SystemPart;
import com.galdador.android.home.SystemPart.FetchAnswer;
import com.galdador.android.leftpage.Settings;
import com.galdador.android.leftpage.greendao.CommonData;
import com.instagram.api.InstagramApiServer;
import com.instagram.api.InstagramApiServer.Post;
import com.instagram.api.InstagramApiServer.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Instagram: sign-in through "Edit content" and the feed provider, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InstagramTest {
    private static final User ME = new User("100", "anna.k", "Anna K", "");
    private static final User FRIEND = new User("200", "ben", "", "");

    private Application mContext;
    private InstagramApiServer mServer;

    @Before
    public void setUp() throws Exception {
        SystemPart.newProcess();
        mContext = RuntimeEnvironment.getApplication();
        // What the launcher sets up when it starts, which the settings screens read.
        Features.initialize(mContext);
        mServer = InstagramRun.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("instagram.api.url");
        System.clearProperty("instagram.token.url");
    }

    @Test
    public void signInThroughEditContentExchangesTheCodeAndStoresTheAccount() throws Exception {
        mServer.addAuthorizationCode("code-1", "token-1", ME);

        InstagramRun.signInThroughEditContent("code-1");

        InstagramAccountManager account = new InstagramAccountManager(mContext);
        assertEquals("anna.k", account.getAccountName());
        assertEquals("token-1", account.getAccessToken());
        assertEquals("Anna K", account.getUserName());
        assertTrue(Settings.isContentEnabled(mContext, "Instagram"));
    }

    @Test
    public void fetchStoresTheGivenPostsOnceAndReportsTheCount() throws Exception {
        mServer.addAuthorizationCode("code-1", "token-1", ME);
        new GetTokensTask("code-1", new InstagramAccountManager(mContext)::writeToAccount).run();
        mServer.addPost(new Post("1_200", FRIEND, "Beach day", mServer.url("/img/1.jpg"), 1450000000L));
        mServer.addPost(new Post("2_200", FRIEND, null, mServer.url("/img/2.jpg"), 1450003600L));

        FetchAnswer answer = SystemPart.fetch(InstagramForLeftPageService.class);
        assertTrue(answer.ok);
        assertEquals(2, answer.data.getInt("DataUpdateCount"));
        assertEquals(List.of("Beach day", ""), SystemPart.storedTitles("Instagram"));
        CommonData card = GreenDaoController.getCommonDataDaoInstance(mContext).queryBuilder()
                .where(CommonDataDao.Properties.TitleID.eq("1_200")).unique();
        assertEquals("ben", card.getAuthor());
        assertEquals(mServer.url("/img/1.jpg"), card.getMajorImage());
        assertEquals(1450000000000L, (long) card.getMajorTime());
        assertTrue(ProfileProviderManager.Query(mContext, "instagram", null));

        // The next refresh asks for posts newer than the newest stored one.
        mServer.addPost(new Post("3_200", FRIEND, "Sunset", "", 1450007200L));
        answer = SystemPart.fetch(InstagramForLeftPageService.class);
        assertTrue(answer.ok);
        assertEquals(1, answer.data.getInt("DataUpdateCount"));
        assertEquals(List.of("Beach day", "", "Sunset"), SystemPart.storedTitles("Instagram"));
    }

    @Test
    public void anApiErrorEndsTheFetchWithAFailure() throws Exception {
        new InstagramAccountManager(mContext).writeToAccount("anna.k", "token-unknown", "100", "Anna K", "", "", 0L);
        mServer.addPost(new Post("1_200", FRIEND, "Beach day", "", 1450000000L));

        FetchAnswer answer = SystemPart.fetch(InstagramForLeftPageService.class);

        assertFalse(answer.ok);
        assertTrue(SystemPart.storedTitles("Instagram").isEmpty());
    }
}
