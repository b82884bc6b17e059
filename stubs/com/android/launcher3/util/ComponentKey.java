// Stand-in for the Launcher3 host program's ComponentKey: an app component of one user. Not the
// real Launcher3.
package com.android.launcher3.util;

import android.content.ComponentName;

import com.android.launcher3.compat.UserHandleCompat;

public class ComponentKey {
    public final ComponentName componentName;
    public final UserHandleCompat user;

    public ComponentKey(ComponentName componentName, UserHandleCompat user) {
        this.componentName = componentName;
        this.user = user;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ComponentKey)) {
            return false;
        }
        ComponentKey key = (ComponentKey) other;
        return componentName.equals(key.componentName) && user.equals(key.user);
    }

    @Override
    public int hashCode() {
        return 31 * componentName.hashCode() + user.hashCode();
    }

    @Override
    public String toString() {
        return componentName.flattenToString();
    }
}
