/*
 * Watches WebView navigation for the OAuth redirect. When a URL starts with CALLBACK_URL, it hides
 * the view and passes the rest of the URL to the listener. It always returns false, so the WebView
 * keeps loading every URL itself.
 */
package com.galdador.android.cps.instagram.oauth;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class OAuthWebViewClient extends WebViewClient {

	private final OnOAuthCallbackListener oAuthCallbackListener;
	
	public OAuthWebViewClient(OnOAuthCallbackListener oAuthCallbackListener) {
		this.oAuthCallbackListener = oAuthCallbackListener;
	}
	
	private static boolean hasReceivedOAuthCallback(String url) {
		return url.startsWith(OAuthConstants.CALLBACK_URL);
	}

	private static String retrieveParameters(String url) {
		return url.replace(OAuthConstants.CALLBACK_URL, "");
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(hasReceivedOAuthCallback(url)) {
			view.setVisibility(View.GONE);
			String reply = retrieveParameters(url);
			oAuthCallbackListener.onOAuthCallback(reply);
		}
		return false;
	}
	
}
