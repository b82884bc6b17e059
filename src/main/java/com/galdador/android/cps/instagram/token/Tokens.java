package com.galdador.android.cps.instagram.token;

/**
 * What the token endpoint answers for an authorization code: the access token and the signed-in
 * user. The account name is the user's login name.
 */
public class Tokens {

    private final String mAccountName;
    private final String mAccessToken;
    private final String mUserId;
    private final String mUserName;
    private final String mUserThumbnail;
    private final String mUserBio;

    public Tokens(String accountName, String accessToken, String userId, String userName,
                  String userThumbnail, String userBio) {
        mAccountName = accountName;
        mAccessToken = accessToken;
        mUserId = userId;
        mUserName = userName;
        mUserThumbnail = userThumbnail;
        mUserBio = userBio;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserThumbnail() {
        return mUserThumbnail;
    }

    public String getUserBio() {
        return mUserBio;
    }
}
