/*
 * Runs a sync adapter that asks a separately bound social service to refresh Twitter feeds and
 * people, then holds the sync thread until both requests report completion or a timeout passes.
 * The adapter is built once under a lock. At construction it sets the periodic sync interval from
 * shared preferences and binds the social service. onPerformSync waits on the current SyncResult's
 * monitor for the bind, resets SyncController, sends two requests whose ids derive from its base,
 * and waits again. The service connection and the callback stub wake it with notify on that same
 * monitor, and SyncController matches each completion id back to its feeds or people slot.
 */
package com.galdador.android.cps.twitter.sync;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.galdador.android.cps.Action;
import com.galdador.android.cps.Constants;
import com.galdador.android.cps.twitter.binder.ISocialServiceCall;
import com.galdador.android.cps.twitter.binder.ISocialServiceCallback;
import com.galdador.android.cps.twitter.util.SyncUtility;
import com.galdador.android.utils.LOG;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwitterDataSyncService extends Service {

    private static final String TAG = "TwitterDataSyncService";

    /**
     * The longest, in milliseconds, a sync waits for the bind and for its requests to report
     * back, so a request that never does cannot hold the sync forever.
     */
    private static final long SYNC_TIMEOUT = 3 * 60 * 1000;

    /**
     * Lock for the check-and-create in onCreate, so the static adapter is built at most once while
     * it stays non-null.
     */
    private static final Object sSyncAdapterLock = new Object();
    /**
     * Shared by every instance of this service: onBind hands out its binder, and onDestroy unbinds
     * it and sets it back to null, so the next onCreate builds a fresh adapter and binds again.
     */
    private static TwitterSyncAdapter sSyncAdapter = null;
    private Context mContext;
    private String defaultValue = "0.5";
    /**
     * The SyncResult of the sync in progress; it is also the monitor that onPerformSync waits on
     * and that the connection and callback notify, and it is volatile because those run on other
     * threads.
     */
    private volatile SyncResult mSyncResult;
    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected; the refresh methods send
     * nothing while it is false.
     */
    private volatile boolean mBound = false;
    private ISocialServiceCall mSocialServiceBinder = null;

    public TwitterDataSyncService() {

    }

    @Override
    public void onCreate() {
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new TwitterSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the binder of the adapter that onCreate built; the sync framework calls through
        // it to run onPerformSync.
        return sSyncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        sSyncAdapter.unbindService();
        sSyncAdapter = null;
    }

    public class TwitterSyncAdapter extends AbstractThreadedSyncAdapter {

        public TwitterSyncAdapter(Context context, boolean autoInitialize) {
            super(context, autoInitialize);
            LOG.i(TAG, "TwitterSyncAdapter!");
            mContext = context;
            // The update time is kept as a string; when the key is absent the field keeps its
            // "0.5" default, and either way it goes to setPeriodSync for the authority given.
            SharedPreferences settings = mContext.getSharedPreferences("sns_shared_preferences",
                    Context.MODE_PRIVATE);
            if (settings != null && settings.contains("sns_twitter_update_time")) {
                defaultValue = settings.getString("sns_twitter_update_time", "0.5");
            }
            SyncUtility.setPeriodSync(defaultValue, mContext, "com.galdador.sns.twitter");
            // Binding starts at construction rather than per sync; the connection arrives later
            // through mSocailServiceConnection, which is why onPerformSync may have to wait for
            // it.
            bindService();
        }

        private ServiceConnection mSocailServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                LOG.d(TAG, "onServiceConnected " + className);
                // Wraps the raw binder in the interface proxy that refreshFeeds and refreshPeople
                // call.
                mSocialServiceBinder = ISocialServiceCall.Stub.asInterface(service);
                // mBound is set before the monitor is taken, so a sync thread that checks it under
                // the same monitor either sees true and skips its wait or is already waiting and
                // gets this notify.
                mBound = true;
                if (mSyncResult != null) {
                    synchronized (mSyncResult) {
                        mSyncResult.notify();
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                LOG.d(TAG, "onServiceDisconnected");
                mSocialServiceBinder = null;
                // After a disconnect the refresh methods count an IO exception instead of sending,
                // until the service connects again.
                mBound = false;
            }
        };

        /**
         * One stub serves both requests; the request id it receives tells feeds and people apart.
         */
        private final ISocialServiceCallback.Stub refreshCallback = new ISocialServiceCallback.Stub() {

            // Progress reports are only logged; they do not touch SyncController or wake the sync.
            @Override
            public void periodCallback(int records, int errorCode, long requestId,
                    String extraString, List extraList) throws RemoteException {
                LOG.d(TAG, "[periodCallback][" + requestId + "] records:" + records);
                LOG.d(TAG, "[periodCallback][" + requestId + "] errorCode:" + errorCode);
                LOG.d(TAG, "[periodCallback][" + requestId + "] extraString:" + extraString);
                LOG.d(TAG, "[periodCallback][" + requestId + "] extraList:");
                if (extraList != null) {
                    for (Object item : extraList) {
                        LOG.d(TAG, item.toString());
                    }
                }
            }

            @Override
            public void completeCallback(int total, int errorCode, long requestId,
                    String extraString, List extraList) throws RemoteException {
                LOG.d(TAG, "[completeCallback][" + requestId + "] total:" + total);
                LOG.d(TAG, "[completeCallback][" + requestId + "] errorCode:" + errorCode);
                LOG.d(TAG, "[completeCallback][" + requestId + "] extraString:" + extraString);
                LOG.d(TAG, "[completeCallback][" + requestId + "] extraList:");
                if (extraList != null) {
                    for (Object item : extraList) {
                        LOG.d(TAG, item.toString());
                    }
                }
                // Ids base + 1 and base + 2 of the current sync match the SyncController keys. Any
                // other id, including a late one of an earlier sync, is not in the map, so
                // setComplete returns false and the call has no effect.
                SyncController.setComplete(requestId);

                // Wakes onPerformSync only when both slots are set, so the first of the two
                // completions just records itself.
                if (SyncController.isComplete()) {
                    synchronized (mSyncResult) {
                        mSyncResult.notify();
                    }
                }
            }

        };

        @Override
        public void onSyncCanceled() {
            super.onSyncCanceled();
        }

        @Override
        public void onSyncCanceled(Thread thread) {
            super.onSyncCanceled(thread);
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority,
                ContentProviderClient provider, SyncResult syncResult) {
            // Stored before any wait so onServiceConnected and the callback find the monitor to
            // notify.
            mSyncResult = syncResult;
            LOG.d(TAG, "onPerformSync");
            // Waits until onServiceConnected notifies, or SYNC_TIMEOUT. If the wait is
            // interrupted, the sync ends without sending any request.
            try {
                synchronized (mSyncResult) {
                    // mBound is tested while the monitor is held, so a connect between the test
                    // and the wait cannot have its notify lost; there is a single wait, so after a
                    // timeout the refresh methods count IO exceptions if still unbound.
                    if (!mBound) {
                        LOG.d(TAG, "SocialService not bound yet, wait for complete bind social service");
                        mSyncResult.wait(SYNC_TIMEOUT);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }

            // Holding the monitor across reset and both sends makes a quick completion block until
            // wait releases it, so its notify is not lost.
            synchronized (mSyncResult) {
                try {
                    // Moves sBase on by 2 and clears both slots; with sBase at 4 before the call,
                    // this sync uses ids 7 and 8, and a late completion for 5 or 6 maps to key -1
                    // or 0, which is not in the map.
                    SyncController.reset();
                    refreshFeeds();
                    refreshPeople();
                    // Returns on notify, interrupt or SYNC_TIMEOUT.
                    if (!mSyncResult.hasError()) {
                        mSyncResult.wait(SYNC_TIMEOUT);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

        private void refreshFeeds() {
            // Start refresh
            LOG.d(TAG, "refreshFeeds");
            // Each of the three failure paths here (unbound, no binder, RemoteException) adds one
            // IO exception to the current SyncResult, which the caller reads through hasError.
            if (mBound) {
                try {
                    if (mSocialServiceBinder != null) {
                        // Request id base + 1 is the key completeCallback reports back for feeds.
                        mSocialServiceBinder.request(SyncController.sBase + 1L, Action.ACTION_REFRESH_FEEDS, Constants.SOCIAL_SERVICE_TYPE_TWITTER, new Bundle(), refreshCallback);
                    } else {
                        mSyncResult.stats.numIoExceptions++;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mSyncResult.stats.numIoExceptions++;
                }
            } else {
                mSyncResult.stats.numIoExceptions++;
            }
        }

        private void refreshPeople() {
            LOG.d(TAG, "refreshPeople");
            // Same checks and counting as refreshFeeds; only the action and id offset differ.
            if (mBound) {
                try {
                    if (mSocialServiceBinder != null) {
                        // Request id base + 2 is the key completeCallback reports back for people.
                        mSocialServiceBinder.request(SyncController.sBase + 2L, Action.ACTION_REFRESH_PEOPLE, Constants.SOCIAL_SERVICE_TYPE_TWITTER, new Bundle(), refreshCallback);
                    } else {
                        mSyncResult.stats.numIoExceptions++;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    mSyncResult.stats.numIoExceptions++;
                }
            } else {
                mSyncResult.stats.numIoExceptions++;
            }
        }

        private void bindService() {
            final Intent intent = new Intent();
            // Binds by explicit package and class with a fixed action, and BIND_AUTO_CREATE starts
            // the service if needed; a false result is only logged, so a sync then waits up to
            // SYNC_TIMEOUT for a bind that does not arrive.
            intent.setClassName("com.galdador.android.home",
                    "com.galdador.android.cps.twitter.service.SocialService");
            intent.setAction("com.galdador.android.home.ACTION_BIND_SERVICE_SYNC_ADAPTER");
            boolean result = mContext.bindService(intent, mSocailServiceConnection,
                    Context.BIND_AUTO_CREATE);
            if (!result) {
                LOG.e(TAG, "Bind service failed.");
            }
        }

        public void unbindService() {
            try {
                // Unbinds in every case. Exceptions are swallowed, and the
                // reference is cleared in every case.
                mContext.unbindService(mSocailServiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSocialServiceBinder = null;
        }

    }

    /**
     * Records whether the feeds and people requests of the current sync have completed, with keys
     * 1 and 2 as fixed offsets from sBase; every method is synchronized on the class, so reset on
     * the sync thread and setComplete and isComplete on the callback thread do not interleave.
     */
    static class SyncController {
        private static final int SYNC_FEEDS_REQUEST_ID = 1;
        private static final int SYNC_PEOPLE_REQUEST_ID = 2;
        private static Map<Integer, Boolean> sWorkMap = new HashMap<Integer, Boolean>();
        /** Moved on by each reset, so the ids of an earlier sync no longer match a key. */
        static volatile long sBase = 0;
        static {
            // Runs on class load, so sBase is already 2 when onPerformSync first calls reset, and
            // the first sync uses base 4.
            reset();
        }

        public static synchronized void reset() {
            sBase += 2;
            sWorkMap.put(SYNC_FEEDS_REQUEST_ID, false);
            sWorkMap.put(SYNC_PEOPLE_REQUEST_ID, false);
        }

        /**
         * Returns true only for ids sBase + 1 and sBase + 2. An unknown id leaves the map unchanged.
         */
        public static synchronized boolean setComplete(long requestId) {
            boolean bFound = false;
            // Maps an id back to its slot by subtracting the base: with sBase 4, id 5 gives key 1
            // and id 6 gives key 2.
            int key = (int) (requestId - sBase);
            if (sWorkMap.containsKey(key)) {
                sWorkMap.put(key, true);
                bFound = true;
            } else {
                bFound = false;
            }
            return bFound;
        }

        public static synchronized boolean isComplete() {
            // Both keys are put by reset, which the static initializer runs, so get finds a value
            // for each before it is unboxed.
            boolean bFeedsComplete = sWorkMap.get(SYNC_FEEDS_REQUEST_ID);
            boolean bPeopleComplete = sWorkMap.get(SYNC_PEOPLE_REQUEST_ID);
            return (bFeedsComplete && bPeopleComplete);
        }
    }
}
