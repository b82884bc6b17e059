// Stand-in for the Facebook SDK's CallbackManager; not the real library. The sign-in stand-in (LoginManager) starts
// no sign-in activity, so there is never an activity result for it to handle.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        /** A manager with no activity result to handle: onActivityResult answers false. */
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
