package com.galdador.android.cps.youtube.token;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the tokens out of a token endpoint's JSON answer:
 * {"access_token":"…","token_type":"Bearer","expires_in":3600,"refresh_token":"…"}.
 */
public class TokenParser {

    private final JSONObject mJsonTokens;

    public TokenParser(JSONObject jsonTokens) {
        mJsonTokens = jsonTokens;
    }

    /**
     * Throws IllegalStateException when there is no answer, and JSONException when the answer
     * holds no access token (an error answer such as {"error":"invalid_grant"}).
     */
    public Tokens getTokens() throws JSONException {
        if (mJsonTokens == null) {
            throw new IllegalStateException("No token response");
        }
        return new Tokens(mJsonTokens.getString("access_token"),
                mJsonTokens.optString("refresh_token", ""),
                mJsonTokens.optString("token_type", ""),
                mJsonTokens.optInt("expires_in", 0));
    }
}
