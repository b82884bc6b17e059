/*
 * Base for social-service managers: it keeps the Context and an access token, and leaves auth
 * setup, login, logout and the service and content type values to subclasses. The token accessors
 * are package-private, so only this package can read or set the token.
 */
package com.galdador.android.cps.instagram.api;

import android.content.Context;

public abstract class AbstractServiceManager {
	
	/** activity's context.*/
	private Context mContext;
	/** User access-token for this activity's account.*/
	private String mAccessToken;
	
	public AbstractServiceManager(Context context) {
		mContext = context;
	}
			
	public Context getContext() {
		return mContext;
	}
	
	public void setContext(Context context) {
		this.mContext = context;
	}
	
	String getAccessToken() {
		return mAccessToken;
	}

	void setAccessToken(String accessToken) {
		this.mAccessToken = accessToken;
	}

	public abstract void setAuthInfo();
	public abstract int login();
	public abstract int logout();
	public abstract int getSocialServiceType();
	public abstract String getSocialContentType();
}
