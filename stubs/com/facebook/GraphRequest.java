// Stand-in for the Facebook SDK's GraphRequest: only the "me" request, answered from the device's Facebook account
// that holds the request's token (its name and its user data "id" and "email"); a token no account holds gets an
// error. Not the real library, and no network.
package com.facebook;

import android.accounts.Account;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    /** Answers later on the main thread, as the SDK does. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Account account = FacebookSdk.getAccount(mAccessToken.getToken());
            if (account == null) {
                mCallback.onCompleted(null, new GraphResponse(this,
                        new FacebookRequestError("Invalid OAuth access token.")));
                return;
            }
            JSONObject me = new JSONObject();
            try {
                me.put("id", FacebookSdk.getUserData(account, "id"));
                me.put("name", account.name);
                me.put("email", FacebookSdk.getUserData(account, "email"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            mCallback.onCompleted(me, new GraphResponse(this, null));
        });
    }
}
