/*
 * Reports the OAuth outcome: an authorization code, or a refusal.
 */
package com.galdador.android.cps.youtube.oauth;

public interface OnOAuthListener {

	public void onAuthorized(final String authCode);
	public void onRefused();

}
