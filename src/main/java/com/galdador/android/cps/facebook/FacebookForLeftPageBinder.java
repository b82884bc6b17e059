/*
 * Serves the left page's Facebook data fetch requests as a single binder instance. invokeDataFetch
 * stores the request's bundle and callback, lets only one fetch run at a time through mIsRunning,
 * and checks login and network. It then starts two jobs together: a thread that refreshes the
 * stored profile, and a feed command run on the shared thread pool. The command answers through
 * mFeedCallback into setCallbackResult, which holds the result while mIsGetAccountData is set so
 * that profileDone can report it once the profile is written. A 180-second timer clears mIsRunning
 * if no result is ever delivered.
 */
package com.galdador.android.cps.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.galdador.android.cps.Command;
import com.galdador.android.cps.CommandCallback;
import com.galdador.android.cps.ErrorCode;
import com.galdador.android.cps.SocialAccountManager;
import com.galdador.android.cps.facebook.api.AbstractServiceManager;
import com.galdador.android.cps.facebook.api.FacebookManager;
import com.galdador.android.cps.facebook.command.GetFeedsCommand;
import com.galdador.android.cps.facebook.command.RefreshFeedsCommand;
import com.galdador.android.cps.provider.ProfileData;
import com.galdador.android.cps.provider.ProfileProviderManager;
import com.galdador.android.leftpage.common.IDataProviderFetch;
import com.galdador.android.leftpage.common.IDataProviderFetchResult;
import com.galdador.android.utils.LOG;
import com.galdador.android.utils.NetworkUtility;
import com.galdador.android.utils.WorkRunnablePool;

import java.util.List;

public class FacebookForLeftPageBinder extends IDataProviderFetch.Stub {

    /**
     * Sent as the "limit" string for both feed commands, so each fetch asks for up to 50 items.
     */
    private static final int LIMIT_COUNT = 50;

    private static final String TAG = "FacebookForLeftPageBinder";

    /**
     * Built with the first context given to getInstance; later contexts are not used.
     */
    private static FacebookForLeftPageBinder uniqueInstance = null;

    private Context mContext;

    private AbstractServiceManager mFacebookManager;

    /**
     * Both statics are overwritten on every invokeDataFetch before the running check, so a call
     * rejected as busy still makes the running fetch report to its callback and use its bundle in
     * a retry.
     */
    private static Bundle mBundle = null;

    private static IDataProviderFetchResult mDataProviderFetchResult = null;

    /**
     * Set under the instance lock in invokeDataFetch; cleared when a result is delivered, on an
     * early failure, or by mCheckDeadlock.
     */
    private boolean mIsRunning = false;

    /**
     * True from just before the profile thread starts until profileDone runs.
     */
    private boolean mIsGetAccountData = false;

    /** A result held back while the profile was being written (null when none), and its count. */
    private Boolean mPendingResult = null;

    private int mPendingCount;

    /** Set once the current request has run again after an expired authorization. */
    private boolean mAuthRetried = false;

    private WorkRunnablePool mThreadPool = null;

    /**
     * Set by every getInstance call, that is on each bind, and cleared by the service's onUnbind;
     * while it is false, results are not sent.
     */
    private static boolean mServiceOnBind = false;

    /**
     * Read from the bundle with 201 as default, then replaced in executeAction by the value
     * derived from the stored feed time.
     */
    private int mActionCode;

    private NetworkUtility mNetworkUtility = null;

    private SocialAccountManager mSocialAccountManager = null;

    private ProfileData mProfileData = null;

    /**
     * Created with the singleton, which onBind builds on the main thread, so the timer and the
     * profile insert run there.
     */
    private Handler mHandler = new Handler();

    /**
     * Clears only the running flag and does not tell the caller, so after the delay a fetch with
     * no reply stops blocking new requests.
     */
    private Runnable mCheckDeadlock = new Runnable() {
        @Override
        public void run() {
            LOG.d(TAG, "mCheckDeadlock");
            if (mIsRunning) {
                mIsRunning = false;
            }
        }
    };

    /**
     * Called by the feed commands and directly by the fallback paths in executeAction.
     */
    private CommandCallback mFeedCallback = new CommandCallback() {
        @Override
        public void completeCallback(int total, int errorCode, long requestId, String extraString,
                List extraList) throws RemoteException {
            LOG.d(TAG, "completeCallback: " + extraString);
            LOG.d(TAG, "completeCallback: " + extraList);

            // Error codes are logged, and the result is reported below as a failure.
            if (errorCode != 0) {
                errorCodeCheck(errorCode);
                // Authorization expired: run the action again, once per request.
                if (errorCode == ErrorCode.WS_AUTH_EXPIRED && !mAuthRetried) {
                    // On -1010 the action runs again with the stored bundle, and the result of
                    // that run is reported instead of this one.
                    mAuthRetried = true;
                    executeAction(mBundle);
                    return;
                }
            }
            // Only the two feed commands report success, and only without an error code. The
            // fallback calls in executeAction pass TAG, so they report failure.
            if (errorCode == 0 && (extraString.equals("RefreshFeedsCommand")
                    || extraString.equals("GetFeedsCommand"))) {
                setCallbackResult(true, total);
            } else {
                setCallbackResult(false, total);
            }
        }
    };

    /**
     * Posted from the profile thread so the insert runs on the handler's thread, and only after it
     * finishes is any held result released.
     */
    private Runnable mInsertDataToProfileProvider = new Runnable() {
        @Override
        public void run() {
            LOG.d(TAG, "mInsertDataToProfileProvider");
            mProfileData.insertProfileData(mContext);
            profileDone();
        }
    };

    /**
     * Runs on its own thread. While mIsGetAccountData is true, setCallbackResult holds results back,
     * so the fetch cannot be reported before the profile is written.
     */
    private Runnable checkProfileProvider = new Runnable() {
        @Override
        public void run() {
            // A null bundle means the stored profile is current, so nothing is written and the
            // held result is released at once.
            Bundle datas = FacebookManager
                    .getThumbnailAndCoverUrl(mContext);
            if (datas != null) {
                mProfileData = new ProfileData();
                // A failing setter is only printed; the profile still gets its thumbnail and is
                // inserted with whatever fields were set.
                try {
                    mProfileData.setSourceType("facebook");
                    mProfileData
                            .setUserName(mSocialAccountManager.getUserName());
                    mProfileData
                            .setUserMail(mSocialAccountManager.getUserMail());
                    mProfileData.setThumbnailUrl(mSocialAccountManager
                            .getThumbnailUrl());
                    mProfileData.setCoverUrl(mSocialAccountManager
                            .getCoverUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ProfileProviderManager.loadUserThumbnail(datas, mProfileData);
                mHandler.post(mInsertDataToProfileProvider);
            } else {
                LOG.i(TAG, "Facebook account data already is the latest.");
                profileDone();
            }
        }
    };

    /** Clears mIsGetAccountData and reports the result held back meanwhile, if any. */
    private synchronized void profileDone() {
        mIsGetAccountData = false;
        if (mPendingResult != null) {
            boolean result = mPendingResult;
            // Cleared before reporting so the held result is sent only once.
            mPendingResult = null;
            try {
                setCallbackResult(result, mPendingCount);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private FacebookForLeftPageBinder(Context context) {
        mContext = context;
        mNetworkUtility = NetworkUtility.getInstance(context.getApplicationContext());
        mFacebookManager = new FacebookManager(context);
        mThreadPool = WorkRunnablePool.getInstance();
        mSocialAccountManager = new SocialAccountManager(context,
                "fb_account_preferences");
        // Gives the API manager credentials at once when the user is already logged in.
        setAuthInfo();
    }

    /**
     * Every call marks the service bound, including calls that return the existing instance.
     */
    public static FacebookForLeftPageBinder getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new FacebookForLeftPageBinder(context);
        }

        mServiceOnBind = true;

        return uniqueInstance;
    }

    public static void setOnBindFlag(boolean flag) {
        mServiceOnBind = flag;
    }

    public void setAuthInfo() {
        if (isLogin("com.facebook.auth.login") && mSocialAccountManager.checkLoginInfo()) {
            mFacebookManager.setAuthInfo();
        }
    }

    @Override
    public void invokeDataFetch(Bundle bundle, IDataProviderFetchResult dataProviderFetchResult)
            throws RemoteException {
        LOG.i(TAG, "Bundle: " + bundle + "\nIsRunning: " + String.valueOf(mIsRunning));
        // A null bundle becomes an empty one, because executeAction later puts the limit and since
        // values into it.
        mBundle = bundle == null ? new Bundle() : bundle;
        mActionCode = mBundle.getInt("actionCode", 201);
        mDataProviderFetchResult = dataProviderFetchResult;
        // Only the test-and-set needs the lock; a busy call returns without any callback of its
        // own.
        synchronized (this) {
            if (mIsRunning) {
                return;
            }
            mIsRunning = true;
        }
        // Reset for each accepted request, so every request gets one retry after an expired
        // authorization.
        mAuthRetried = false;
        boolean needExecuteAction = (isLogin("com.facebook.auth.login") && mSocialAccountManager
                    .checkLoginInfo());

        if (!needExecuteAction) {
            LOG.e(TAG, "Facebook not login!");
            setCallbackResult(false, 0);
            // setCallbackResult clears the flag only when it delivers, so it is cleared here too
            // for the case with no callback or no binding.
            mIsRunning = false;
            return;
        }
        boolean allowConnection = mNetworkUtility.isNetworkConnected();
        if (!allowConnection) {
            setCallbackResult(false, 0);
            mIsRunning = false;
            return;
        } else {
            // 180000 ms is three minutes before mCheckDeadlock frees the running flag.
            mHandler.postDelayed(mCheckDeadlock, 180000L);
            synchronized (this) {
                // Set before the profile thread and the command start, so a result that arrives
                // first is held rather than reported.
                mIsGetAccountData = true;
            }
            new Thread (checkProfileProvider).start();
            executeAction(mBundle);
            LOG.e(TAG, "Facebook executeAction!");
        }
    }

    private void executeAction(Bundle bundle) throws RemoteException {
        Command command = null;
        // Milliseconds become seconds plus one. A stored 5000 gives 6, action 201 and since=6; a
        // stored 0, or anything below 1000, gives 1 and action 200.
        long createdTime = 1L + (mSocialAccountManager.getLastFeedCreatedTime() / 1000L);
        // Without a stored feed time, refresh the feeds; otherwise fetch the newer ones.
        mActionCode = (createdTime > 1L) ? 201 : 200;
        LOG.d(TAG, "executeAction: " + mActionCode);
        // Called for each action so a login made after construction reaches the API manager.
        setAuthInfo();
        switch (mActionCode) {
            case 200:
                bundle.putString("limit", String.valueOf(LIMIT_COUNT));
                if (isLogin("com.facebook.auth.login") && mSocialAccountManager.checkLoginInfo()) {
                    command = new RefreshFeedsCommand(mFacebookManager, bundle, 1L, mFeedCallback);
                } else {
                    mFeedCallback.completeCallback(0, 0, 0L, TAG, null);
                }
                break;
            case 201:
                bundle.putString("limit", String.valueOf(LIMIT_COUNT));
                bundle.putString("since", String.valueOf(createdTime));
                if (isLogin("com.facebook.auth.login") && mSocialAccountManager.checkLoginInfo()) {
                    command = new GetFeedsCommand(mFacebookManager, bundle, 1L, mFeedCallback);
                } else {
                    mFeedCallback.completeCallback(0, 0, 0L, TAG, null);
                }
                break;
            // Not reached, since mActionCode is set to 200 or 201 just above.
            default:
                break;
        }
        if (command != null) {
            mThreadPool.service(command);
        }
    }

    /**
     * Identifies this provider to the caller in each completeDataFetch.
     */
    private ComponentName getComponentName() {
        return new ComponentName("com.galdador.android.home",
                "com.galdador.android.cps.facebook.FacebookForLeftPageService");
    }

    private synchronized void setCallbackResult(boolean result, int dataUpdateCount)
            throws RemoteException {
        LOG.d(TAG, "setCallbackResult");
        // While the profile is being written the result is held back; profileDone reports it.
        if (mIsGetAccountData) {
            mPendingResult = result;
            mPendingCount = dataUpdateCount;
            return;
        }
        // The result is dropped when there is no callback or the service is unbound. In those
        // cases mCheckDeadlock, or invokeDataFetch on an early failure, releases the running flag.
        if (mDataProviderFetchResult != null && mServiceOnBind) {
            Bundle b = new Bundle();
            // The count is the total passed to the command's completeCallback, or 0 on the early
            // failures.
            b.putInt("DataUpdateCount", dataUpdateCount);
            Log.d("FacebookForLeftPageBinder", "DataUpdateCount:" + dataUpdateCount);
            // The fetch is over before the caller hears of it, so a request it makes at once runs.
            mIsRunning = false;
            mHandler.removeCallbacks(mCheckDeadlock);
            mDataProviderFetchResult.completeDataFetch(result, getComponentName(), b);
            LOG.i(TAG, "result: " + result);
        }
    }

    /**
     * Same test as the login activities: at least one account of the type.
     */
    public boolean isLogin(String accountType) {
        LOG.d(TAG, "isLogin(" + accountType + ")");
        AccountManager mAccountManager = (AccountManager) mContext
                .getSystemService(Context.ACCOUNT_SERVICE);
        Account[] accounts = mAccountManager.getAccountsByType(accountType);
        if (accounts.length > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only logs, on a new thread; the caller's result is decided in mFeedCallback.
     */
    public void errorCodeCheck(int errorCode) {
        final int code = errorCode;
        new Thread() {
            @Override
            public void run() {
                switch (code) {
                    case ErrorCode.WS_INTERNET_CONNECTION_ERROR:
                        Log.e(TAG, "ErrorCode.WS_INTERNET_CONNECTION_ERROR: -1006");
                        break;
                    case ErrorCode.WS_AUTH_EXPIRED:
                        Log.e(TAG, "ErrorCode.WS_AUTH_EXPIRED: -1010");
                        break;
                    case ErrorCode.WS_REMOTE_EXCEPTION:
                        Log.e(TAG, "ErrorCode.WS_REMOTE_EXCEPTION: -1002");
                        break;
                    case ErrorCode.WS_REQUEST_TIMEOUT:
                        Log.e(TAG, "ErrorCode.WS_REQUEST_TIMEOUT: -1007");
                        break;
                    default:
                        Log.e(TAG, "errorCode= " + code);
                        break;
                }
            }
        }.start();
    }
}
