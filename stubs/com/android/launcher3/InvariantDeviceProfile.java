// Stand-in for the Launcher3 host program's InvariantDeviceProfile: the workspace grid size.
// Not the real Launcher3.
package com.android.launcher3;

public class InvariantDeviceProfile {
    public final int numRows;
    public final int numColumns;

    public InvariantDeviceProfile(int numRows, int numColumns) {
        this.numRows = numRows;
        this.numColumns = numColumns;
    }
}
