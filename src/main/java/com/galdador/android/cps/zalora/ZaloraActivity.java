package com.galdador.android.cps.zalora;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The Zalora Preference Activity
 */
public class ZaloraActivity extends PreferenceActivity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once after creation, so no preference screen is ever shown.
        finish();
    }
}
