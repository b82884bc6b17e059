// Stand-in for the Facebook SDK's AccessToken: the token of a completed sign-in; not the real library.
package com.facebook;

public class AccessToken {

    private final String mToken;

    public AccessToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
