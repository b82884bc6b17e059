// Stand-in for the Launcher3 host program's InsettableFrameLayout, only as a type. Not the real
// Launcher3.
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class InsettableFrameLayout extends FrameLayout {
    public InsettableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
