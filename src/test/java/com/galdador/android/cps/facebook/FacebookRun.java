package com.galdador.android.cps.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.SwitchPreference;

import com.facebook.graph.GraphServer;
import com.galdador.android.home.SystemPart;
import com.galdador.android.leftpage.ui.LPageSettingsContentActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Facebook part of a run: the Graph API's stand-in server with what the run gives it, the Facebook app with the
 * account the sign-in takes, and the system's part of a sign-in through "Edit content".
 */
public final class FacebookRun {

    private FacebookRun() {
    }

    /** Starts a stand-in that accepts this token and points the code's settings at it. */
    public static GraphServer start(String token) throws Exception {
        GraphServer server = new GraphServer(token);
        server.start();
        System.setProperty("facebook.graph.url", server.url("/v2.2"));
        System.setProperty("facebook.picture.url", server.url(""));
        return server;
    }

    /**
     * Starts the stand-in with the user's profile (picture and cover) and two friends' posts, and installs the
     * Facebook app with the user's account.
     */
    public static void startWithFeed() throws Exception {
        GraphServer server = start("token-2");
        giveAccount("Ann Lee", "100", "ann@example.com", "token-2");
        server.setMe(new JSONObject().put("id", "100").put("name", "Ann Lee")
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", picture(server, "/100.png", 0xff3b5998))))
                .put("cover", new JSONObject().put("source", picture(server, "/cover.png", 0xff8b9dc3))));
        long now = System.currentTimeMillis() / 1000;
        server.addPost(post("200_1", "200", "Ben Hill", "Lunch at the harbour", now - 2400));
        server.addPost(post("300_1", "300", "Carla Diaz", "New bike, first ride", now - 1200));
    }

    /** Installs the Facebook app and puts its account on the device: the user's name, id, e-mail and token. */
    public static void giveAccount(String name, String id, String email, String token) {
        SystemPart.installPackage("com.facebook.katana");
        Bundle data = new Bundle();
        data.putString("id", id);
        data.putString("email", email);
        data.putString("access_token", token);
        AccountManager.get(RuntimeEnvironment.getApplication())
                .addAccountExplicitly(new Account(name, "com.facebook.auth.login"), null, data);
    }

    /** A post in the Graph's JSON shape, written at this time (Unix seconds). */
    public static JSONObject post(String id, String authorId, String author, String message, long createdTime)
            throws Exception {
        return new JSONObject().put("id", id).put("message", message).put("created_time", createdTime)
                .put("type", "status").put("from", new JSONObject().put("id", authorId).put("name", author));
    }

    /** A picture of one colour that the stand-in serves at this path; returns its address. */
    public static String picture(GraphServer server, String path, int color) {
        server.addFile(path, SystemPart.png(color));
        return server.url(path);
    }

    /** Turns Facebook on in "Edit content" and runs the sign-in activities it starts, then leaves the screen again. */
    public static void signInThroughEditContent() throws Exception {
        ActivityController<LPageSettingsContentActivity> editContent =
                Robolectric.buildActivity(LPageSettingsContentActivity.class).setup();
        SwitchPreference facebook = (SwitchPreference) editContent.get().findPreference("Facebook");
        facebook.performClick(editContent.get().getPreferenceScreen());

        Intent fbIntent = shadowOf(editContent.get()).getNextStartedActivityForResult().intent;
        FBLoginForLeftPageActivity fbLogin = Robolectric.buildActivity(FBLoginForLeftPageActivity.class, fbIntent)
                .setup().get();
        Intent loginIntent = shadowOf(fbLogin).getNextStartedActivityForResult().intent;
        FacebookLoginActivity login = Robolectric.buildActivity(FacebookLoginActivity.class, loginIntent).setup().get();
        for (int i = 0; i < 500 && !login.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        shadowOf(fbLogin).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        shadowOf(editContent.get()).receiveResult(fbIntent, shadowOf(fbLogin).getResultCode(), null);
        editContent.pause().stop().destroy();
    }
}
