// Stand-in for the Launcher3 host program's UserHandleCompat: wraps a platform UserHandle. Not
// the real Launcher3.
package com.android.launcher3.compat;

import android.os.Process;
import android.os.UserHandle;

public class UserHandleCompat {
    private final UserHandle mUser;

    UserHandleCompat(UserHandle user) {
        mUser = user;
    }

    public static UserHandleCompat myUserHandle() {
        return new UserHandleCompat(Process.myUserHandle());
    }

    UserHandle getUser() {
        return mUser;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UserHandleCompat && mUser.equals(((UserHandleCompat) other).mUser);
    }

    @Override
    public int hashCode() {
        return mUser.hashCode();
    }
}
