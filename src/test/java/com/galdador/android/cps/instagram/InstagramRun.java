package com.galdador.android.cps.instagram;

import android.content.Intent;
import android.preference.SwitchPreference;
import android.webkit.WebView;

import com.galdador.android.cps.instagram.oauth.InstagramWebLoginActivity;
import com.galdador.android.home.R;
import com.galdador.android.home.SystemPart;
import com.galdador.android.leftpage.ui.LPageSettingsContentActivity;
import com.instagram.api.InstagramApiServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Instagram part of a run: Instagram's stand-in server with what the run gives it, and the system's part of a
 * sign-in through "Edit content".
 */
public final class InstagramRun {

    private InstagramRun() {
    }

    /** Starts the stand-in, points the code's settings at it and installs the Instagram app. */
    public static InstagramApiServer start() throws Exception {
        InstagramApiServer server = new InstagramApiServer();
        System.setProperty("instagram.api.url", server.getApiUrl());
        System.setProperty("instagram.token.url", server.getTokenUrl());
        SystemPart.installPackage("com.instagram.android");
        return server;
    }

    /** A picture of one colour that the stand-in serves at this path; returns its address. */
    public static String picture(InstagramApiServer server, String path, int color) {
        server.addFile(path, SystemPart.png(color));
        return server.url(path);
    }

    /**
     * Turns Instagram on in "Edit content" and runs the sign-in activities it starts; the sign-in page redirects
     * the web view with this code, and the screen is left again.
     */
    public static void signInThroughEditContent(String code) throws Exception {
        ActivityController<LPageSettingsContentActivity> editContent =
                Robolectric.buildActivity(LPageSettingsContentActivity.class).setup();
        SwitchPreference instagram = (SwitchPreference) editContent.get().findPreference("Instagram");
        instagram.performClick(editContent.get().getPreferenceScreen());

        Intent igIntent = shadowOf(editContent.get()).getNextStartedActivityForResult().intent;
        IGLoginForLeftPageActivity igLogin = Robolectric.buildActivity(IGLoginForLeftPageActivity.class, igIntent).setup().get();
        Intent webIntent = shadowOf(igLogin).getNextStartedActivityForResult().intent;
        InstagramWebLoginActivity web = Robolectric.buildActivity(InstagramWebLoginActivity.class, webIntent).setup().get();
        WebView view = web.findViewById(R.id.webview);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://localhost/?code=" + code);
        for (int i = 0; i < 500 && !web.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        shadowOf(igLogin).receiveResult(webIntent, shadowOf(web).getResultCode(), null);
        shadowOf(editContent.get()).receiveResult(igIntent, shadowOf(igLogin).getResultCode(), null);
        editContent.pause().stop().destroy();
    }
}
