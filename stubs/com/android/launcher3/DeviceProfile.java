// Stand-in for the Launcher3 host program's DeviceProfile: the grid the running launcher uses.
// Not the real Launcher3.
package com.android.launcher3;

public class DeviceProfile {
    public final InvariantDeviceProfile inv;
    /** Columns of the all-apps list: as many as the workspace has. */
    public final int allAppsNumCols;

    public DeviceProfile(InvariantDeviceProfile inv) {
        this.inv = inv;
        allAppsNumCols = inv.numColumns;
    }
}
