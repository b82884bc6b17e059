// Stand-in for the Launcher3 host program's AllAppsSearchBarController, only as a type. Not the
// real Launcher3.
package com.android.launcher3.allapps;

public abstract class AllAppsSearchBarController {
}
