// Stand-in for the Launcher3 host program's AppInfo (an entry of the all-apps list); the
// stand-in launcher has no all-apps list, so it is only a type. Not the real Launcher3.
package com.android.launcher3;

public class AppInfo extends ItemInfo {
}
