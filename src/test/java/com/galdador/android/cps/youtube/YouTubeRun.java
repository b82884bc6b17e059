package com.galdador.android.cps.youtube;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdador.android.cps.youtube.oauth.YouTubeLoginActivity;
import com.galdador.android.cps.youtube.settings.ChannelSettingActivity;
import com.galdador.android.home.R;
import com.galdador.android.home.SystemPart;
import com.galdador.android.leftpage.ui.LPageSettingsContentActivity;
import com.googleapis.YouTubeApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/**
 * The YouTube part of a run: the stand-in YouTube server with what the run gives it, the Google account the
 * sign-in service signs in, and the system's part of a sign-in and a channel choice through "Edit content".
 */
public final class YouTubeRun {

    /** The scope string the code asks Google's token service for. */
    public static final String SCOPES = "oauth2:https://www.googleapis.com/auth/youtube "
            + "https://www.googleapis.com/auth/youtube.force-ssl https://www.googleapis.com/auth/youtube.readonly";

    private YouTubeRun() {
    }

    /** Starts the stand-in, points the code's settings at it and installs the YouTube app. */
    public static YouTubeApiServer start() throws Exception {
        YouTubeApiServer server = new YouTubeApiServer();
        System.setProperty("youtube.api.url", server.getApiUrl());
        System.setProperty("youtube.token.url", server.getTokenUrl());
        SystemPart.installPackage("com.google.android.youtube");
        return server;
    }

    /**
     * Starts the stand-in with two recent uploads of the second preset channel, and gives the device a Google
     * account whose token the stand-in accepts.
     */
    public static YouTubeApiServer startWithVideos() throws Exception {
        YouTubeApiServer server = start();
        addGoogleAccount("anna.k@example.com", "yt-token-1");
        server.addAccessToken("yt-token-1");
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String channelId = res.getStringArray(R.array.preloadChannelId)[1];
        server.addChannel(channelId, res.getStringArray(R.array.preloadChannelTitle)[1], "", "2007-08-23T00:00:00.000Z",
                "", res.getStringArray(R.array.preloadChannelUploadId)[1]);
        server.addVideo(channelId, "yt-101", "What's new in Android", "Highlights of the release.", hoursAgo(3), "");
        server.addVideo(channelId, "yt-102", "Building a launcher page", "A walk through the code.", hoursAgo(6), "");
        return server;
    }

    /** Adds a Google account to the device; with a token, the sign-in service issues it for the YouTube scopes. */
    public static void addGoogleAccount(String name, String token) {
        Context context = RuntimeEnvironment.getApplication();
        Account account = new Account(name, "com.google");
        shadowOf(AccountManager.get(context)).addAccount(account);
        if (token != null) {
            AccountManager.get(context).setAuthToken(account, SCOPES, token);
        }
    }

    /** A time some hours ago, written as the YouTube API writes it. */
    public static String hoursAgo(int hours) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() - hours * 3600000L));
    }

    /**
     * Turns YouTube on in "Edit content" and runs the sign-in it starts; then taps the YouTube row, which opens the
     * channel settings for a signed-in user, turns the second preset channel on there, and leaves both screens.
     */
    public static void signInAndTurnOnChannel() throws Exception {
        String channelId = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.preloadChannelId)[1];
        ActivityController<LPageSettingsContentActivity> editContent =
                Robolectric.buildActivity(LPageSettingsContentActivity.class).setup();
        Preference youtube = editContent.get().findPreference("Youtube");
        // Switching YouTube on starts its sign-in entry, which starts the Google sign-in.
        youtube.performClick(editContent.get().getPreferenceScreen());
        Intent entryIntent = shadowOf(editContent.get()).getNextStartedActivityForResult().intent;
        Activity entry = Robolectric.buildActivity(YULoginForLeftPageActivity.class, entryIntent).setup().get();
        Intent signInIntent = shadowOf(entry).getNextStartedActivityForResult().intent;
        Activity signIn = Robolectric.buildActivity(YouTubeLoginActivity.class, signInIntent).setup().get();
        for (int i = 0; i < 500 && !signIn.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        shadowOf(entry).receiveResult(signInIntent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        shadowOf(editContent.get()).receiveResult(entryIntent, shadowOf(entry).getResultCode(), null);

        // Tapping the row starts the entry again; for a signed-in user it opens the channel settings.
        tap(textView(editContent.get().getListView(), youtube.getTitle().toString()));
        entryIntent = shadowOf(editContent.get()).getNextStartedActivityForResult().intent;
        entry = Robolectric.buildActivity(YULoginForLeftPageActivity.class, entryIntent).setup().get();
        shadowOf(editContent.get()).receiveResult(entryIntent, shadowOf(entry).getResultCode(), null);
        ActivityController<ChannelSettingActivity> channels =
                Robolectric.buildActivity(ChannelSettingActivity.class, shadowOf(entry).getNextStartedActivity()).setup();
        for (int i = 0; i < 500 && channels.get().findPreference(channelId) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        channels.get().findPreference(channelId).performClick(channels.get().getPreferenceScreen());
        channels.pause().stop().destroy();
        editContent.pause().stop().destroy();
    }

    private static TextView textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger tap on the row that holds this text. */
    private static void tap(View text) {
        View row = (View) text.getParent();
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
