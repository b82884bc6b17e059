package com.galdador.android.cps.twitter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.galdador.android.cps.twitter.accounts.TwitterLoginActivity;
import com.galdador.android.cps.twitter.binder.ISocialServiceCall;
import com.galdador.android.cps.twitter.binder.ISocialServiceCallback;
import com.galdador.android.cps.twitter.provider.Comment;
import com.galdador.android.cps.twitter.provider.Feed;
import com.galdador.android.cps.twitter.provider.People;
import com.galdador.android.cps.twitter.sync.TwitterSyncService;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.home.SystemPart;
import com.galdador.android.leftpage.greendao.CommonData;
import com.twitter.api.TwitterApiServer;

import org.json.JSONObject;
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
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

    private TwitterApiServer server;

    @Before
    public void setUp() throws Exception {
        SystemPart.newProcess();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** A stand-in accepting serverToken with Ann (id 1) and Ben (id 2), two tweets of Ben's; Ann signs in with signInToken. */
    private void signInAsAnn(String serverToken, String signInToken) throws Exception {
        server = TwitterRun.start(serverToken);
        JSONObject ben = TwitterRun.user("2", "Ben", "ben");
        server.addUser(TwitterRun.user("1", "Ann", "ann"));
        server.addUser(ben);
        long now = System.currentTimeMillis();
        server.addTweet(TwitterRun.tweet("12", ben, "Back home", now - 60000));
        server.addTweet(TwitterRun.tweet("11", ben, "On the train", now - 120000));
        TwitterRun.giveAccount("ann", "1", signInToken, "secret");
        TwitterRun.signIn();
    }

    @Test
    public void socialProviderRoundTripsPeopleFeedsAndComments() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Fields that are not set, such as the mail address, stay null.
        People friend = new People();
        friend.setServerId("2");
        friend.setSocialServiceType("Twitter");
        friend.setName("Ben");
        friend.setPhone("0912345678");
        friend.setIsFriend(true);
        resolver.bulkInsert(People.CONTENT_URI, new ContentValues[]{friend.getContentValues()});
        Feed feed = new Feed();
        feed.setFeedId("11");
        feed.setProviderType("twitter");
        feed.setMessage("On the train");
        resolver.bulkInsert(Feed.CONTENT_URI, new ContentValues[]{feed.getContentValues()});
        Comment comment = new Comment();
        comment.setSocialServiceType("twitter");
        comment.setBelongServerId("11");
        comment.setMessage("Nice");
        resolver.bulkInsert(Comment.CONTENT_URI, new ContentValues[]{comment.getContentValues()});

        assertEquals(Arrays.asList("Ben"), column(resolver, Uri.withAppendedPath(People.CONTENT_URI, "Twitter"), "_name"));
        assertEquals(Arrays.asList("0912345678"), column(resolver, Uri.withAppendedPath(People.CONTENT_URI, "Twitter"), "_phone"));
        assertEquals(Arrays.asList("On the train"),
                column(resolver, Uri.parse("content://com.galdador.android.cps.twitter.provider/leftpage/twitter"), "Content"));
        assertEquals(Arrays.asList("Nice"), column(resolver, Uri.withAppendedPath(Comment.CONTENT_URI, "twitter/11"), "_message"));

        assertEquals(1, resolver.delete(Uri.withAppendedPath(Feed.CONTENT_URI, "twitter"), null, null));
        assertEquals(0, column(resolver, Uri.withAppendedPath(Feed.CONTENT_URI, "twitter"), "_message").size());
    }

    @Test
    public void aFeedCommandStoresTheTweetsAsSocialCardsAndReportsTheirCount() throws Exception {
        signInAsAnn("token-1", "token-1");

        Result result = request(200);

        assertEquals(0, result.errorCode);
        assertEquals(2, result.total);
        List<String> cards = new ArrayList<>();
        for (CommonData card : cards()) {
            assertEquals(CommonData.Category.Social.name(), card.getCategory());
            cards.add(card.getTitle());
        }
        assertEquals(Arrays.asList("Back home", "On the train"), cards);
        // A second refresh finds the same tweets: no new cards.
        assertEquals(0, request(201).total);
        assertEquals(2, cards().size());
    }

    @Test
    public void aServerErrorEndsTheFeedCommandWithAFailure() throws Exception {
        signInAsAnn("token-1", "expired-token");

        Result result = request(200);

        assertEquals(-100, result.errorCode);
        assertEquals(0, result.total);
        assertEquals(0, cards().size());
    }

    @Test
    public void thePeopleSyncStoresTheUsersAndWritesThemAsContacts() throws Exception {
        signInAsAnn("token-1", "token-1");

        TwitterRun.sync(TwitterSyncService.class, ContactsContract.AUTHORITY);

        assertEquals(Arrays.asList("Ann", "Ben"), TwitterRun.people());
        assertEquals(Arrays.asList("Ann", "Ben"), TwitterRun.contacts());
    }

    @Test
    public void thePeopleSyncOfOneAccountKeepsTheContactsOfAnotherTwitterAccount() throws Exception {
        signInAsAnn("token-1", "token-1");
        Account cal = new Account("cal", "com.galdador.sns.twitter");
        AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(cal, null, null);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues rawContact = new ContentValues();
        rawContact.put(RawContacts.ACCOUNT_NAME, cal.name);
        rawContact.put(RawContacts.ACCOUNT_TYPE, cal.type);
        rawContact.put(RawContacts.SOURCE_ID, "3");
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, rawContact)));
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.GIVEN_NAME, "Cal");
        resolver.insert(Data.CONTENT_URI, name);

        TwitterRun.sync(TwitterSyncService.class, ContactsContract.AUTHORITY);

        assertEquals(Arrays.asList("Cal", "Ann", "Ben"), TwitterRun.contacts());
    }

    @Test
    public void theLeftPageAsksForTheSignInAgainOnceTheAppsTwitterAccountIsRemoved() throws Exception {
        signInAsAnn("token-1", "token-1");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        accounts.removeAccountExplicitly(accounts.getAccountsByType("com.galdador.sns.twitter")[0]);

        TTLoginForLeftPageActivity ttLogin = Robolectric.buildActivity(TTLoginForLeftPageActivity.class).setup().get();
        Intent login = shadowOf(ttLogin).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(TwitterLoginActivity.class, login).setup();

        assertEquals(1, accounts.getAccountsByType("com.galdador.sns.twitter").length);
    }

    private static List<String> column(ContentResolver resolver, Uri uri, String column) {
        List<String> values = new ArrayList<>();
        try (Cursor rows = resolver.query(uri, null, null, null, null)) {
            while (rows.moveToNext()) {
                values.add(rows.getString(rows.getColumnIndex(column)));
            }
        }
        return values;
    }

    private static List<CommonData> cards() {
        return GreenDaoController.getCommonDataDaoInstance(RuntimeEnvironment.getApplication()).queryBuilder()
                .where(CommonDataDao.Properties.Provider.eq("Twitter")).orderDesc(CommonDataDao.Properties.MajorTime)
                .list();
    }

    /** Sends a feed action to SocialService as the sync adapters bind it, and waits for its end. */
    private static Result request(int action) throws Exception {
        Result result = new Result();
        ISocialServiceCall.Stub.asInterface(TwitterRun.socialService("com.galdador.android.home.ACTION_BIND_SERVICE_SYNC_ADAPTER"))
                .request(1L, action, 2, new Bundle(), result);
        while (!result.done.await(10, TimeUnit.MILLISECONDS)) {
            ShadowLooper.idleMainLooper();
        }
        return result;
    }

    private static class Result extends ISocialServiceCallback.Stub {
        final CountDownLatch done = new CountDownLatch(1);
        int total;
        int errorCode;

        @Override
        public void periodCallback(int records, int errorCode, long requestId, String extraString, java.util.List extraList) {
        }

        @Override
        public void completeCallback(int total, int errorCode, long requestId, String extraString, java.util.List extraList) {
            this.total = total;
            this.errorCode = errorCode;
            done.countDown();
        }
    }
}
