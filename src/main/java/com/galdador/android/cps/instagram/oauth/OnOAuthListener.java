/*
 * Reports the OAuth outcome: an authorization code, or a refusal.
 */
package com.galdador.android.cps.instagram.oauth;

public interface OnOAuthListener {

	void onAuthorized(String authCode);
	
	void onRefused();
	
}
