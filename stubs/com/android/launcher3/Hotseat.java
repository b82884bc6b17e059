// Stand-in for the Launcher3 host program's Hotseat: one row of cells, filled left to right by
// rank. Not the real Launcher3.
package com.android.launcher3;

import android.content.Context;
import android.widget.FrameLayout;

public class Hotseat extends FrameLayout {
    private final CellLayout mContent;

    public Hotseat(Context context, int cellCount) {
        super(context);
        mContent = new CellLayout(context, cellCount, 1);
        addView(mContent);
    }

    CellLayout getLayout() {
        return mContent;
    }

    public int getCellXFromOrder(int rank) {
        return rank;
    }

    public int getCellYFromOrder(int rank) {
        return 0;
    }
}
