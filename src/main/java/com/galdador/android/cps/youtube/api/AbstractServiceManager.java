/*
 * Holds an Android Context and an access token string for concrete social service managers. It
 * declares the service type, content type, auth setup, login and logout operations, which each
 * subclass must supply.
 */
package com.galdador.android.cps.youtube.api;

import android.content.Context;

/**
 * Abstract social service manager.
 */
public abstract class AbstractServiceManager {

    /** Global Context. */
    private Context mContext;

    /**
     * Read and written only through the package-private accessors below, so classes outside this
     * package cannot reach it.
     */
    private String mAccessToken;
    
    public AbstractServiceManager(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
    
    public void setContext(Context context) {
        mContext = context;
    }    

    String getAccessToken() {
        return mAccessToken;
    }
    
    void setAccessToken(String token) {
        mAccessToken = token;
    }

    public abstract int getSocialServiceType();

    public abstract String getSocialContentType();

    public abstract void setAuthInfo();

    public abstract int login();

    public abstract int logout();

}
