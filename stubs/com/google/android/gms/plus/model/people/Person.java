// Stand-in for Google Play services' Plus Person: the profile fields this program reads; not the
// real library.
package com.google.android.gms.plus.model.people;

public interface Person {

    String getDisplayName();

    Image getImage();

    Cover getCover();

    interface Image {
        String getUrl();
    }

    interface Cover {
        CoverPhoto getCoverPhoto();

        interface CoverPhoto {
            String getUrl();
        }
    }
}
