package com.galdador.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that draws a foreground over its children: the android:foreground given in the
 * layout, or else the theme's selectable-item background, so a press on the tile shows its
 * feedback above the tile's own content.
 */
public class ForeRelativeLayout extends RelativeLayout {

    public ForeRelativeLayout(Context context) {
        this(context, null);
    }

    public ForeRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getForeground() == null) {
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)
                    && value.resourceId != 0) {
                setForeground(context.getDrawable(value.resourceId));
            }
        }
    }
}
