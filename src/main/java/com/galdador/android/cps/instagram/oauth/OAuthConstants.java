/*
 * Holds the values for the OAuth flow: the authorize URL asking for a code with basic, likes,
 * comments and relationships scopes, and the callback prefix and code marker that
 * OAuthWebViewClient and ParamChecker parse against.
 */
package com.galdador.android.cps.instagram.oauth;

public class OAuthConstants {
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    public static final String CALLBACK_URL = "http://localhost";
    public static final String AUTH_CODE_PARAM = "?code=";
    public static final String OAUTH_URL =
            "https://api.instagram.com/oauth/authorize/?client_id=" + CLIENT_ID + 
            "&redirect_uri=" + CALLBACK_URL + "&response_type=code&scope=basic+likes+comments+relationships";
    public static final String TOKENS_URL = "https://api.instagram.com/oauth/access_token";
}
