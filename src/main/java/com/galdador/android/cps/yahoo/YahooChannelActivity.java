/*
 * Preference screen that shows nothing: onCreate finishes the activity right after the base setup.
 */
package com.galdador.android.cps.yahoo;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class YahooChannelActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 this.finish();
	}
}
