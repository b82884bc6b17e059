package com.galdador.android.cps.twitter.binder;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.galdador.android.utils.LOG;

/**
 * The binder SocialService hands to the left page (ACTION_BIND_SERVICE_LEFT_PAGE). Requests run
 * as the same commands, with the same Twitter sign-in, as those of the sync adapters' binder.
 */
public final class LeftPageBinder extends ISocialServiceCall.Stub {
    private static final String TAG = "LeftPageBinder";

    private static LeftPageBinder uniqueInstance;

    private SyncAdapterBinder mSyncAdapterBinder;

    private LeftPageBinder(Context context) {
        mSyncAdapterBinder = SyncAdapterBinder.getInstance(context);
    }

    /**
     * Lazily creates one shared instance without locking, like SyncAdapterBinder.getInstance.
     */
    public static LeftPageBinder getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new LeftPageBinder(context);
        }

        return uniqueInstance;
    }

    public void setAuthInfo() {
        mSyncAdapterBinder.setAuthInfo();
    }

    @Override
    public void request(long requestSeq, int action, int socialServiceType,
            Bundle data, ISocialServiceCallback callback)
            throws RemoteException {
        LOG.d(TAG, "request(" + requestSeq + ", " + action + ")");
        mSyncAdapterBinder.request(requestSeq, action, socialServiceType, data, callback);
    }
}
