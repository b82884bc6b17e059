/*
 * Defines the shared base for a social-network service client. It keeps the Android Context given
 * at construction, along with an access token and an API key. Login, logout and the event, comment
 * and feed fetches are left to subclasses. The credential accessors are package-private, so only
 * classes in this package can read or set them.
 */
package com.galdador.android.cps.facebook.api;

import android.content.Context;
import android.os.Bundle;

import com.galdador.android.cps.Command;
import com.galdador.android.cps.twitter.provider.Comment;
import com.galdador.android.cps.provider.Event;
import com.galdador.android.leftpage.greendao.CommonData;

import java.util.List;

public abstract class AbstractServiceManager {
	private Context mContext;
	private String mAccessToken;
	private String mApiKey;

	public abstract int  getSocialServiceType();
	public abstract String getLoginUserId();
	public abstract String  getSocialContentType();
	public abstract void  setAuthInfo();
	public abstract int login();
	public abstract int logout();
	/**
	 * Callers pass in the output lists. getEvents and getComments answer with an int, while
	 * getFeeds returns nothing and is handed a command callback and its parameters instead.
	 */
	public abstract int getEvents(String ownerId, List<Event>  events , Bundle extras);
	public abstract int getComments(String feedId, List<Comment>  comments , Bundle extras);
	public abstract void getFeeds(List<CommonData> commonDatas, List<Comment>  comments , Bundle extras,
			 Command.CommandStatusCallback commandCallback , Bundle commandParameters);


	public AbstractServiceManager(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Both credential fields stay null until their setters are called.
	 */
	String getAccessToken() {
		return mAccessToken;
	}

	void setAccessToken(String accessToken) {
		this.mAccessToken = accessToken;
	}

	String getApiKey() {
		return mApiKey;
	}

	void setApiKey(String apiKey) {
		this.mApiKey = apiKey;
	}

}
