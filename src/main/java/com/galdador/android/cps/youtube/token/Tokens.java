package com.galdador.android.cps.youtube.token;

/**
 * The tokens an OAuth token response carries. A response without a refresh token (a refresh
 * answer) holds "" for it.
 */
public class Tokens {

    private final String mAccessToken;
    private final String mRefreshToken;
    private final String mTokenType;
    private final int mExpiresIn;

    public Tokens(String accessToken, String refreshToken, String tokenType, int expiresIn) {
        mAccessToken = accessToken;
        mRefreshToken = refreshToken;
        mTokenType = tokenType;
        mExpiresIn = expiresIn;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getTokenType() {
        return mTokenType;
    }

    /**
     * Lifetime of the access token in seconds.
     */
    public int getExpiresIn() {
        return mExpiresIn;
    }
}
