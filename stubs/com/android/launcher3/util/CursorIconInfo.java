// Stand-in for the Launcher3 host program's CursorIconInfo: where a favorites cursor holds the
// icon. Not the real Launcher3.
package com.android.launcher3.util;

import android.database.Cursor;

public class CursorIconInfo {
    public final int iconIndex;

    public CursorIconInfo(Cursor c) {
        iconIndex = c.getColumnIndexOrThrow("icon");
    }
}
