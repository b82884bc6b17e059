package com.galdador.android.cps.youtube.oauth;

public interface OnOAuthCallbackListener {
	
	public void onOAuthCallback(String params);

}
