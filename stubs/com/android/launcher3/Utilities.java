// Stand-in for the Launcher3 host program's Utilities: the platform-level checks callers use.
// Not the real Launcher3.
package com.android.launcher3;

import android.content.Context;
import android.os.Build;

public final class Utilities {
    public static final boolean ATLEAST_KITKAT =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static final boolean ATLEAST_LOLLIPOP_MR1 =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    public static final boolean ATLEAST_MARSHMALLOW =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    /**
     * Rotation is allowed on tablet-sized screens (smallest width 600dp or more).
     */
    public static boolean isRotationAllowedForDevice(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
