// Stand-in for the Launcher3 host program's LauncherProvider: only hands out new workspace
// screen ids, above those in the workspace-screen table. Not the real Launcher3.
package com.android.launcher3;

public class LauncherProvider {
    private long mMaxScreenId = -1;

    public long generateNewScreenId() {
        if (mMaxScreenId < 0) {
            mMaxScreenId = 0;
            for (long id : LauncherModel.loadWorkspaceScreensDb(LauncherAppState.getInstance().getContext())) {
                mMaxScreenId = Math.max(mMaxScreenId, id);
            }
        }
        return ++mMaxScreenId;
    }
}
