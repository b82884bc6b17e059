/*
 * A staggered grid layout manager that reports no support for predictive item animations, so
 * RecyclerView skips the predictive pre-layout pass. Otherwise it passes constructor arguments
 * straight to the parent.
 */
package com.galdador.android.leftpage.ui;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class NpaStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    public NpaStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NpaStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
