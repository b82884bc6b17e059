/*
 * Runs the whole generation in onCreate on the main thread, sets SUCCESS or FAIL as the result for
 * the caller, and finishes at once without showing any content.
 */
package com.galdador.android.workspacegenerator;

import android.app.Activity;
import android.os.Bundle;

public class GenWorkspaceActivity extends Activity {

    public static final int SUCCESS = 0;
    public static final int FAIL = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FileGenerator fileGenerator = new FileGenerator(this);
        if(fileGenerator.generateFile()) {
            setResult(SUCCESS);
        } else {
            setResult(FAIL);
        }
        finish();
    }
}
