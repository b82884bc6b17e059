// Stand-in for the Launcher3 host program's CellLayout: a plain page with a grid size. The
// stand-in launcher puts no items into cells, so every cell is empty. Not the real Launcher3.
package com.android.launcher3;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class CellLayout extends FrameLayout {
    private final int mCountX;
    private final int mCountY;

    public CellLayout(Context context, int countX, int countY) {
        super(context);
        mCountX = countX;
        mCountY = countY;
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    /**
     * The item view in that cell; no cell holds one here.
     */
    public View getChildAt(int x, int y) {
        return null;
    }
}
