// Stand-in for the Facebook SDK's LoginResult; not the real library.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class LoginResult {

    private final AccessToken mAccessToken;
    private final Set<String> mRecentlyDeniedPermissions;

    LoginResult(AccessToken accessToken, Set<String> recentlyDeniedPermissions) {
        mAccessToken = accessToken;
        mRecentlyDeniedPermissions = recentlyDeniedPermissions;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    public Set<String> getRecentlyDeniedPermissions() {
        return mRecentlyDeniedPermissions;
    }
}
