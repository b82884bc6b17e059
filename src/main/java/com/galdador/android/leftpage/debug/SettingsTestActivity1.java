/*
 * Debug activity that shows its own manifest label in a TextView. When the user presses back, it
 * returns Settings.RESULT_FOR_NOT_LOGIN to the activity that started it for a result.
 */
package com.galdador.android.leftpage.debug;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.galdador.android.home.R;
import com.galdador.android.leftpage.Settings;

public class SettingsTestActivity1 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_test_activity);
        TextView tv = (TextView) findViewById(R.id.test);
        try {
            // The label comes from this component's entry in the package manifest; if the lookup
            // fails, the stack trace is printed and the TextView keeps the text from the layout.
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), 0);
            tv.setText(info.loadLabel(getPackageManager()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // setResult must come before finish for the result code to reach the caller.
        setResult(Settings.RESULT_FOR_NOT_LOGIN);
        finish();
    }
}
