/*
 * Base for a social service manager. It holds the Android Context, plus an API key and access
 * token that only this package can set or read. Login, logout, the type queries, the user id, auth
 * setup and every TwitterRequest method are left to subclasses.
 */
package com.galdador.android.cps.twitter.socialnetwork;

import android.content.Context;

public abstract class AbstractServiceManager implements TwitterRequest {

    private Context mContext;
    private String mApiKey;
    private String mAccessToken;

    public AbstractServiceManager(Context mContext) {
        super();
        this.mContext = mContext;
    }

    public Context getContext() {
        return mContext;
    }

    void setAccessToken(String AccessToken) {
        mAccessToken = AccessToken;
    }

    void setApiKey(String ApiKey) {
        mApiKey = ApiKey;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    String getAccessToken() {
        return mAccessToken;
    }

    String getApiKey() {
        return mApiKey;
    }

    public abstract int login();

    public abstract int logout();

    public abstract String getSocialContentType();

    public abstract int getSocialServiceType();

    public abstract String getLoginUserId();

    public abstract void setAuthInfo();
}
