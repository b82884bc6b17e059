// Stand-in for the Launcher3 host program's UserManagerCompat: user serial numbers through the
// platform UserManager. Not the real Launcher3.
package com.android.launcher3.compat;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

public class UserManagerCompat {
    private final UserManager mUserManager;

    private UserManagerCompat(Context context) {
        mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public static UserManagerCompat getInstance(Context context) {
        return new UserManagerCompat(context);
    }

    /**
     * The user with that serial number, or null when there is none.
     */
    public UserHandleCompat getUserForSerialNumber(long serialNumber) {
        UserHandle user = mUserManager.getUserForSerialNumber(serialNumber);
        return user == null ? null : new UserHandleCompat(user);
    }

    public long getSerialNumberForUser(UserHandleCompat user) {
        return mUserManager.getSerialNumberForUser(user.getUser());
    }
}
