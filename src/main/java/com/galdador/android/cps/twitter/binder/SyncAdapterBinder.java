/*
 * Receives remote social-service requests through the ISocialServiceCall binder interface and
 * turns each one into a command run on a shared worker pool. A single instance is created by the
 * first getInstance call. It keeps one Twitter manager and hands that same manager to every
 * command it builds. request picks the command class from the action code and accepts only the
 * Twitter service type. The command is given the request sequence number and the caller's
 * callback, so request itself returns nothing once the work is queued.
 */
package com.galdador.android.cps.twitter.binder;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.galdador.android.cps.Action;
import com.galdador.android.cps.Command;
import com.galdador.android.cps.Constants;
import com.galdador.android.cps.twitter.service.command.GetFeedsCommand;
import com.galdador.android.cps.twitter.service.command.RefreshFeedsCommand;
import com.galdador.android.cps.twitter.service.command.RefreshPeopleCommand;
import com.galdador.android.cps.twitter.socialnetwork.AbstractServiceManager;
import com.galdador.android.cps.twitter.socialnetwork.TwitterManager;
import com.galdador.android.cps.twitter.util.AccountsUtility;
import com.galdador.android.utils.LOG;
import com.galdador.android.utils.WorkRunnablePool;

public final class SyncAdapterBinder extends ISocialServiceCall.Stub {
    private static final String TAG = "SyncAdapterBinder";

    /**
     * Created on the first getInstance call and returned unchanged afterwards; the context passed
     * on later calls is ignored.
     */
    private static SyncAdapterBinder uniqueInstance;

    private Context mContext;
    /**
     * Shared by every command this binder creates, so credentials set through setAuthInfo apply to
     * all of them.
     */
    private AbstractServiceManager mTwitterManager;
    private WorkRunnablePool mThreadPool;

    private SyncAdapterBinder(Context context) {
        mContext = context;
        mTwitterManager = new TwitterManager(context);
        mThreadPool = WorkRunnablePool.getInstance();

        // Credentials are loaded at construction, so commands queued right after the first
        // getInstance already run with them when the account is logged in.
        setAuthInfo();
    }

    public static SyncAdapterBinder getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new SyncAdapterBinder(context);
        }

        return uniqueInstance;
    }

    /**
     * Pushes credentials into the manager only when the account check reports a login; otherwise
     * the manager is left as it was, and callers can invoke this again later.
     */
    public void setAuthInfo() {
        if (new AccountsUtility(mContext)
                .isLogin("com.galdador.sns.twitter")) {
            mTwitterManager.setAuthInfo();
        }
    }

    @Override
    public void request(long requestSeq, int action, int socialServiceType,
            Bundle data, ISocialServiceCallback callback)
            throws RemoteException {
        // Every branch either queues a command or throws, so the caller either gets its answer
        // through the callback or sees an exception here.
        LOG.d(TAG, "request(" + requestSeq + ", " + action + ", "
                + socialServiceType + "," + data + ")");
        Command command;

        // Action 100: refresh people; service type 2: Twitter.
        switch (action) {
        case Action.ACTION_REFRESH_PEOPLE:
            if (socialServiceType == Constants.SOCIAL_SERVICE_TYPE_TWITTER) {
                command = new RefreshPeopleCommand(mTwitterManager, data,
                        requestSeq, callback);
                mThreadPool.service(command);
            } else {
                throw new IllegalArgumentException(
                        "Unsupported social service type.");
            }
            break;

        // Because of the fall-through, this action also builds a RefreshFeedsCommand for Twitter
        // and logs both action names.
        case Action.ACTION_REFRESH_FACEBOOK_EVENT:
            LOG.d(TAG, "ACTION_REFRESH_FACEBOOK_EVENT");
            // Fall through.
        case Action.ACTION_REFRESH_FEEDS:
            LOG.d(TAG, "ACTION_REFRESH_FEEDS");
            if (socialServiceType == Constants.SOCIAL_SERVICE_TYPE_TWITTER) {
                command = new RefreshFeedsCommand(mTwitterManager, data,
                        requestSeq, callback);
                mThreadPool.service(command);
            } else {
                throw new IllegalArgumentException(
                        "Unsupported social service type.");
            }
            break;

        // Action code 201 builds a GetFeedsCommand, with the same Twitter-only check as the cases
        // above.
        case 201:
            LOG.d(TAG, "ACTION_GET_FEEDS");
            if (socialServiceType == Constants.SOCIAL_SERVICE_TYPE_TWITTER) {
                command = new GetFeedsCommand(mTwitterManager, data, requestSeq,
                        callback);
                mThreadPool.service(command);
            } else {
                throw new IllegalArgumentException(
                        "Unsupported social service type.");
            }
            break;

        // Any other action code is rejected before a command is built, so nothing is queued.
        default:
            throw new UnsupportedOperationException(
                    "The action is not supported for SyncAdapterBinder");
        }
    }
}
