/*
 * Contract for fetching Twitter data. The people methods return an int code, while getFeeds fills
 * a CommonData list and reports through the callback along with the given command bundle.
 */
package com.galdador.android.cps.twitter.socialnetwork;

import android.os.Bundle;

import com.galdador.android.cps.Command;
import com.galdador.android.cps.twitter.provider.People;
import com.galdador.android.leftpage.greendao.CommonData;

import java.util.List;

public interface TwitterRequest {
    /**
     * Refresh me and my friends information
     *
     * @return The resulting error code.
     */
    int refreshPeople(final List<People> peopleList);

    int refreshSpecifiedPeople(People people);

    void getFeeds(List<CommonData> feedList, Bundle params,
                  final Command.CommandStatusCallback callback, final Bundle command);
}
