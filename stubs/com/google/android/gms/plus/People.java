// Stand-in for Google Play services' Plus people API: Google+ profiles are not available here,
// so there is no current person (null); not the real library.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public class People {

    public Person getCurrentPerson(GoogleApiClient client) {
        return null;
    }
}
