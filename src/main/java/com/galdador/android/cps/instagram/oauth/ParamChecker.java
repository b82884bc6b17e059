/*
 * Turns the redirect parameters into an OAuthListener outcome, either refusal or an authorization
 * code.
 */
package com.galdador.android.cps.instagram.oauth;

public class ParamChecker implements OnOAuthCallbackListener {

	private final OnOAuthListener onOAuth;
	
	public ParamChecker(OnOAuthListener onOAuth) {
		this.onOAuth = onOAuth;
	}
	
	// Skips the "/" before "?code=" in the callback parameters
	private static String extractAuthCode(String params) {
		return params.substring(OAuthConstants.AUTH_CODE_PARAM.length()+1);
	}

	@Override
	public void onOAuthCallback(String params) {
		// Any parameters containing access_denied count as refusal; otherwise "/?code=abc" gives
		// "abc".
		if(params.contains("access_denied")) {
			onOAuth.onRefused();
		} else {
			String authCode = extractAuthCode(params);
			onOAuth.onAuthorized(authCode);
		}
	}
	
}
