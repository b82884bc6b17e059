// Stand-in for the Facebook SDK's LoginManager: the sign-in is the device's Facebook account (account type
// com.facebook.auth.login, its user data "access_token" the token). With such an account the sign-in succeeds with
// that token and no permission denied; without one it is cancelled. Not the real library: no sign-in screen, no
// network.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.Collections;

public class LoginManager {

    private static final LoginManager sInstance = new LoginManager();

    private FacebookCallback<LoginResult> mCallback;

    public static LoginManager getInstance() {
        return sInstance;
    }

    /** The outcome reaches the registered callback later on the main thread, as the SDK's does. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String token = FacebookSdk.getAccountToken(activity);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCallback == null) {
                return;
            }
            if (token == null) {
                mCallback.onCancel();
            } else {
                mCallback.onSuccess(new LoginResult(new AccessToken(token), Collections.<String>emptySet()));
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }
}
