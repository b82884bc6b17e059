package com.galdador.android.cps.instagram;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.launcher3.Features;
import com.galdador.android.cps.instagram.token.GetTokensTask;
import com.galdador.android.cps.provider.ProfileProviderManager;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.home.SystemPart;
import com.galdador.android.leftpage.Settings;
import com.galdador.android.leftpage.common.IDataProviderFetch;
import com.galdador.android.leftpage.common.IDataProviderFetchResult;
import com.galdador.android.leftpage.greendao.CommonData;
import com.instagram.api.InstagramApiServer;
import com.instagram.api.InstagramApiServer.Post;
import com.instagram.api.InstagramApiServer.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    /** What the provider answered the left page. */
    private Boolean mFetchOk;
    private Bundle mFetchData;

    @Before
    public void setUp() throws Exception {
        SystemPart.newProcess();
        // The binder is a process-wide singleton; each test starts a new "process".
        Field instance = InstagramForLeftPageBinder.class.getDeclaredField("uniqueInstance");
        instance.setAccessible(true);
        instance.set(null, null);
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

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Binds the provider service as the left page does and asks it to fetch. */
    private void fetch() throws Exception {
        mFetchOk = null;
        Intent intent = new Intent("com.galdador.android.leftpage.action.PROVIDER_SERVICE");
        IBinder binder = Robolectric.buildService(InstagramForLeftPageService.class, intent).create().get().onBind(intent);
        IDataProviderFetch.Stub.asInterface(binder).invokeDataFetch(new Bundle(), new IDataProviderFetchResult.Stub() {
            @Override
            public void completeDataFetch(boolean ok, ComponentName component, Bundle data) {
                mFetchData = data;
                mFetchOk = ok;
            }
        });
        waitFor(() -> mFetchOk != null);
    }

    private List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        for (CommonData row : GreenDaoController.getCommonDataDaoInstance(mContext).queryBuilder()
                .where(CommonDataDao.Properties.Provider.eq("Instagram")).orderAsc(CommonDataDao.Properties.MajorTime).list()) {
            titles.add(row.getTitle());
        }
        return titles;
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

        fetch();
        assertTrue(mFetchOk);
        assertEquals(2, mFetchData.getInt("DataUpdateCount"));
        assertEquals(List.of("Beach day", ""), storedTitles());
        CommonData card = GreenDaoController.getCommonDataDaoInstance(mContext).queryBuilder()
                .where(CommonDataDao.Properties.TitleID.eq("1_200")).unique();
        assertEquals("ben", card.getAuthor());
        assertEquals(mServer.url("/img/1.jpg"), card.getMajorImage());
        assertEquals(1450000000000L, (long) card.getMajorTime());
        assertTrue(ProfileProviderManager.Query(mContext, "instagram", null));

        // The next refresh asks for posts newer than the newest stored one.
        mServer.addPost(new Post("3_200", FRIEND, "Sunset", "", 1450007200L));
        fetch();
        assertTrue(mFetchOk);
        assertEquals(1, mFetchData.getInt("DataUpdateCount"));
        assertEquals(List.of("Beach day", "", "Sunset"), storedTitles());
    }

    @Test
    public void anApiErrorEndsTheFetchWithAFailure() throws Exception {
        new InstagramAccountManager(mContext).writeToAccount("anna.k", "token-unknown", "100", "Anna K", "", "", 0L);
        mServer.addPost(new Post("1_200", FRIEND, "Beach day", "", 1450000000L));

        fetch();

        assertFalse(mFetchOk);
        assertTrue(storedTitles().isEmpty());
    }
}
