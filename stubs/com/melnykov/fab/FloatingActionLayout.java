// Stand-in for FloatingActionLayout of the modified fork of the melnykov FloatingActionButton library that
// this code used; the served library has no such class. Written from its callers; not the library.
package com.melnykov.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A floating container (the left page's "new messages" note) that show() and hide() make visible
 * and gone.
 */
public class FloatingActionLayout extends FrameLayout {

    public FloatingActionLayout(Context context) {
        super(context);
    }

    public FloatingActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
