package com.galdador.android.cps.twitter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Service;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.preference.SwitchPreference;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import com.galdador.android.cps.twitter.accounts.TwitterLoginActivity;
import com.galdador.android.cps.twitter.provider.People;
import com.galdador.android.cps.twitter.provider.SocialProvider;
import com.galdador.android.cps.twitter.service.SocialService;
import com.galdador.android.cps.twitter.sync.TwitterDataSyncService;
import com.galdador.android.cps.twitter.sync.TwitterSyncService;
import com.galdador.android.home.SystemPart;
import com.galdador.android.leftpage.ui.LPageSettingsContentActivity;
import com.android.providers.contacts.ContactsProvider;
import com.twitter.api.TwitterApiServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Twitter part of a run: the Twitter API's stand-in server with what the run gives it, the Twitter app's account
 * the sign-in takes, and the system's part: handing over SocialService when it is bound, telling the app when the
 * accounts change, and running the sync adapters as the sync manager does.
 */
public final class TwitterRun {
    /** The account type of the Twitter app's accounts on the device. */
    public static final String TWITTER_APP_ACCOUNT = "com.twitter.android.auth.login";

    private TwitterRun() {
    }

    /**
     * Starts a stand-in that accepts this token, points the code's setting at it, starts the contacts provider and
     * hands over SocialService.
     */
    public static TwitterApiServer start(String token) throws Exception {
        TwitterApiServer server = new TwitterApiServer(token);
        System.setProperty("twitter.api.url", server.start());
        SystemPart.startProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        for (String action : new String[]{"com.galdador.android.home.ACTION_BIND_SERVICE_SYNC_ADAPTER",
                "com.galdador.android.home.ACTION_BIND_SERVICE_LEFT_PAGE"}) {
            SystemPart.handOver(socialServiceIntent(action), socialService(action));
        }
        return server;
    }

    /**
     * The start command's Twitter: the stand-in with two tweets of Mia's on Anna's home timeline, and Anna's account
     * in the Twitter app.
     */
    public static void startWithTimeline() throws Exception {
        TwitterApiServer server = start("tw-token-1");
        JSONObject mia = user("30", "Mia Chen", "mia_chen");
        server.addUser(user("10", "Anna K", "anna_k"));
        server.addUser(mia);
        long now = System.currentTimeMillis();
        server.addTweet(tweet("702", mia, "Tickets for Saturday's concert are sold out", now - 1800000));
        server.addTweet(tweet("701", mia, "Sunny morning run along the river", now - 5400000));
        giveAccount("anna_k", "10", "tw-token-1", "tw-secret-1");
    }

    /** Runs both Twitter sync adapters as the sync manager does, then prints the people and contacts they stored. */
    public static void syncAndPrint() throws Exception {
        sync(TwitterDataSyncService.class, SocialProvider.AUTHORITY);
        sync(TwitterSyncService.class, ContactsContract.AUTHORITY);
        System.out.println("Twitter people in the social provider: " + people());
        System.out.println("Contacts: " + contacts());
    }

    /** SocialService's binder for this action, as the system gets it on a first bind. */
    public static IBinder socialService(String action) {
        Intent intent = socialServiceIntent(action);
        return Robolectric.buildService(SocialService.class, intent).create().get().onBind(intent);
    }

    private static Intent socialServiceIntent(String action) {
        return new Intent(action).setClassName(RuntimeEnvironment.getApplication().getPackageName(),
                SocialService.class.getName());
    }

    /** A Twitter user in the API's JSON shape. */
    public static JSONObject user(String id, String name, String screenName) throws Exception {
        return new JSONObject().put("id_str", id).put("name", name).put("screen_name", screenName)
                .put("description", "").put("profile_image_url_https", JSONObject.NULL);
    }

    /** A tweet in the API's JSON shape, written at this time (milliseconds). */
    public static JSONObject tweet(String id, JSONObject user, String text, long time) throws Exception {
        String createdAt = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(time);
        return new JSONObject().put("id_str", id).put("text", text).put("created_at", createdAt).put("user", user);
    }

    /** Puts the Twitter app's account on the device, holding the token, its secret and the user's id. */
    public static void giveAccount(String name, String userId, String token, String secret) {
        Bundle auth = new Bundle();
        auth.putString("oauth_token", token);
        auth.putString("oauth_secret", secret);
        auth.putString("user_id", userId);
        AccountManager.get(RuntimeEnvironment.getApplication())
                .addAccountExplicitly(new Account(name, TWITTER_APP_ACCOUNT), null, auth);
        accountsChanged();
    }

    /** Signs in as the left page's Twitter entry does when the sign-in is needed. */
    public static void signIn() {
        Robolectric.buildActivity(TwitterLoginActivity.class).create();
        accountsChanged();
    }

    /**
     * Turns Twitter on in "Edit content" and runs the sign-in activities it starts, then leaves the screen again.
     */
    public static void signInThroughEditContent() {
        ActivityController<LPageSettingsContentActivity> editContent =
                Robolectric.buildActivity(LPageSettingsContentActivity.class).setup();
        SwitchPreference twitter = (SwitchPreference) editContent.get().findPreference("Twitter");
        twitter.performClick(editContent.get().getPreferenceScreen());

        Intent ttIntent = shadowOf(editContent.get()).getNextStartedActivityForResult().intent;
        TTLoginForLeftPageActivity ttLogin = Robolectric.buildActivity(TTLoginForLeftPageActivity.class, ttIntent)
                .setup().get();
        Intent loginIntent = shadowOf(ttLogin).getNextStartedActivityForResult().intent;
        TwitterLoginActivity login = Robolectric.buildActivity(TwitterLoginActivity.class, loginIntent).setup().get();
        accountsChanged();
        shadowOf(ttLogin).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        shadowOf(editContent.get()).receiveResult(ttIntent, shadowOf(ttLogin).getResultCode(), null);
        editContent.pause().stop().destroy();
    }

    /** The system's broadcast after accounts were added or removed. */
    private static void accountsChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs a sync of this sync adapter service for the app's Twitter account, as the sync manager does, and waits
     * for its end while the main thread runs what is posted to it.
     */
    public static void sync(Class<? extends Service> adapterService, String authority) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("android.content.SyncAdapter").setClass(app, adapterService);
        IBinder adapter = Robolectric.buildService(adapterService, intent).create().get().onBind(intent);
        Account account = AccountManager.get(app).getAccountsByType("com.galdador.sns.twitter")[0];
        CountDownLatch finished = new CountDownLatch(1);
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ISyncAdapter.Stub.asInterface(adapter).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.countDown();
            }
        }, authority, account, new Bundle());
        ShadowBinder.setCallingUid(Process.myUid());
        while (!finished.await(10, TimeUnit.MILLISECONDS)) {
            ShadowLooper.idleMainLooper();
        }
    }

    /** The names in the social provider's Twitter people table. */
    public static List<String> people() {
        List<String> names = new ArrayList<>();
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                People.CONTENT_URI, null, "_social_service_type=?", new String[]{"Twitter"}, "_id")) {
            while (rows.moveToNext()) {
                names.add(rows.getString(rows.getColumnIndex("_name")));
            }
        }
        return names;
    }

    /** The given names of the contacts in the contacts provider. */
    public static List<String> contacts() {
        List<String> names = new ArrayList<>();
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(Data.CONTENT_URI,
                new String[]{StructuredName.GIVEN_NAME}, Data.MIMETYPE + "=?",
                new String[]{StructuredName.CONTENT_ITEM_TYPE}, null)) {
            while (rows.moveToNext()) {
                names.add(rows.getString(0));
            }
        }
        return names;
    }
}
