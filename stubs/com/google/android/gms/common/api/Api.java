// Stand-in for Google Play services' Api: only names an API a GoogleApiClient is built with; not
// the real library.
package com.google.android.gms.common.api;

public class Api {
}
