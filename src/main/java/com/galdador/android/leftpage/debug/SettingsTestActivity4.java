/*
 * Debug activity that displays its manifest label and returns RESULT_OK. If it is launched with
 * the boolean extra switch_on_off set to true, it sets the result and finishes at once inside
 * onCreate. Otherwise it waits for a back press.
 */
package com.galdador.android.leftpage.debug;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.galdador.android.home.R;

public class SettingsTestActivity4 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_test_activity);
        TextView tv = (TextView) findViewById(R.id.test);
        try {
            // A failed lookup only prints a trace and leaves the layout text in place.
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), 0);
            tv.setText(info.loadLabel(getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The extra defaults to false, so a launch without it keeps the activity open.
        boolean isSwitch = getIntent().getBooleanExtra("switch_on_off", false);
        if (isSwitch) {
            // finish in onCreate closes the activity right after creation, and the caller gets
            // RESULT_OK without user input.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A back press returns the same RESULT_OK as the immediate-finish path.
        setResult(RESULT_OK);
        finish();
    }
}
