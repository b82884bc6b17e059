// Stand-in for Google Play services' Scope: an OAuth scope a GoogleApiClient asks for; not the
// real library.
package com.google.android.gms.common.api;

public class Scope {
    private final String mScopeUri;

    public Scope(String scopeUri) {
        mScopeUri = scopeUri;
    }
}
