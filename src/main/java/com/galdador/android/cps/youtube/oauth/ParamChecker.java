/*
 * Turns the redirect remainder into an outcome: any mention of access_denied means refusal, and
 * otherwise the text after the code prefix is the code.
 */
package com.galdador.android.cps.youtube.oauth;

public class ParamChecker implements OnOAuthCallbackListener {

	private final OnOAuthListener onOAuth;

	public ParamChecker(final OnOAuthListener onOAuth) {
		this.onOAuth = onOAuth;
	}

	// The parameters start with "/?code=", so skip the leading slash as well.
	private static String extractAuthCode(final String params) {
		// Seven characters are skipped, so /?code=abc gives abc.
		return params.substring("?code=".length() + 1);
	}

	@Override
	public void onOAuthCallback(final String params) {
		if (params.contains("access_denied")) {
			onOAuth.onRefused();
		} else {

			final String authCode = extractAuthCode(params);

			onOAuth.onAuthorized(authCode);
		}

	}

}
