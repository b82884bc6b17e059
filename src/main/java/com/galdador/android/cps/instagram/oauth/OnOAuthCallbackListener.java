/*
 * Receives the redirect URL with the callback prefix already removed.
 */
package com.galdador.android.cps.instagram.oauth;

public interface OnOAuthCallbackListener {

	void onOAuthCallback(String params);
	
}
