// Stand-in for Google Play services' Plus account API: the name of the account the client signed
// in; not the real library.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public class Account {

    /** The signed-in account's name, or null when the client is not connected. */
    public String getAccountName(GoogleApiClient client) {
        android.accounts.Account account = client.getSignedInAccount();
        return account == null ? null : account.name;
    }

    /** This stand-in keeps no default account (connect always signs in the device's first Google
     *  account), so there is nothing to clear. */
    public void clearDefaultAccount(GoogleApiClient client) {
    }
}
