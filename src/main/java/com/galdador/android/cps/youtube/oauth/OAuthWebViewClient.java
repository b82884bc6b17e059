package com.galdador.android.cps.youtube.oauth;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class OAuthWebViewClient extends WebViewClient {

	private final OnOAuthCallbackListener oAuthCallbackListener;

	public OAuthWebViewClient(final OnOAuthCallbackListener oAuthCallbackListener) {
		this.oAuthCallbackListener = oAuthCallbackListener;
	}

	private static boolean hasReceivedOAuthCallback(final String url) {

		if (url == null || !url.startsWith("http://localhost")) {
			return false;
		}
		final Uri uri = Uri.parse(url);
		return "http".equals(uri.getScheme()) && "localhost".equals(uri.getHost()) && uri.getPort() == -1;
	}

	private static String retrieveParameters(final String url) {
		return url.replace("http://localhost", "");
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		if (hasReceivedOAuthCallback(url)) {
			view.setVisibility(View.GONE);

			final String paramsString = retrieveParameters(url);

			oAuthCallbackListener.onOAuthCallback(paramsString);
		}

		// Returning false lets the WebView load every URL itself, including the redirect it has
		// just hidden.
		return false;
	}

}
