/*
 * Runs a sync adapter that asks a bound social service for the Twitter people list and writes the
 * returned list into contacts for the syncing account through ContactManager. The adapter is built
 * once. At construction it reads the update interval from shared preferences, sets the periodic
 * sync and binds the service. onPerformSync waits on the SyncResult monitor for the bind and sends
 * one request whose id is the current time. It then waits until the callback with that id clears
 * isSyncing and notifies, or until SYNC_TIMEOUT passes, and the static isSyncing flag turns away a
 * sync that starts while a request is in flight.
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

import java.util.List;

public class TwitterSyncService extends Service {

    private static final String TAG = "TwitterSyncService";

    /**
     * The longest, in milliseconds, a sync waits for the bind and for its requests to report
     * back, so a request that never does cannot hold the sync forever.
     */
    private static final long SYNC_TIMEOUT = 3 * 60 * 1000;

    private static final Object sSyncAdapterLock = new Object();
    private static TwitterSyncAdapter sSyncAdapter = null;
    private Context mContext;
    private String defaultValue = "0.5";
    private volatile SyncResult mSyncResult;
    private volatile boolean mBound = false;
    private ISocialServiceCall mSocialServiceBinder = null;
    /**
     * Account of the sync in progress; completeCallback reads it when it writes contacts, so it is
     * set before the request is sent.
     */
    private Account mAccount;

    /**
     * Set when the people request is sent and cleared in completeCallback, or when the sync stops
     * waiting for it. While it is true, a new sync returns at once.
     */
    private static boolean isSyncing = false;

    public TwitterSyncService() {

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
        return sSyncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        sSyncAdapter.unbindService();
        sSyncAdapter = null;
    }

    public class TwitterSyncAdapter extends AbstractThreadedSyncAdapter {

        /**
         * The adapter's own interval string; the constructor reads and passes this one, not the
         * service field of the same name.
         */
        private String defaultValue = "0.5";

        /**
         * Id of the request in flight; volatile because completeCallback compares it on a binder
         * thread.
         */
        private volatile long mRequestId;

        public TwitterSyncAdapter(Context context, boolean autoInitialize) {
            super(context, autoInitialize);
            mContext = context;
            SharedPreferences settings = mContext.getSharedPreferences("sns_shared_preferences",
                    Context.MODE_PRIVATE);
            // When the key is absent, the "0.5" default goes to setPeriodSync for the given
            // authority.
            if (settings != null && settings.contains("sns_twitter_update_time"))
                defaultValue = settings.getString("sns_twitter_update_time", "0.5");
            SyncUtility.setPeriodSync(defaultValue, mContext, "com.galdador.sns.twitter");
            bindService();
        }

        private ServiceConnection mSocailServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                LOG.d(TAG, "onServiceConnected " + className);
                mSocialServiceBinder = ISocialServiceCall.Stub.asInterface(service);
                // Set before the monitor is taken, so a sync thread that checks mBound under the
                // monitor either skips its wait or is already waiting and gets this notify.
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
                // Once cleared, onTwitterRefreshPeople sends nothing and the sync ends without
                // waiting, since isSyncing stays false.
                mBound = false;
            }
        };

        private final ISocialServiceCallback.Stub refreshPeopleCallback = new ISocialServiceCallback.Stub() {

            // Progress reports are ignored; only a completion ends the wait.
            @Override
            public void periodCallback(int records, int errorCode, long requestId,
                    String extraString, List extraList) throws RemoteException {
            }

            @Override
            public void completeCallback(int total, int errorCode, long requestId,
                    String extraString, List extraList) throws RemoteException {
                LOG.d(TAG, "[completeCallback][" + requestId + "] errorCode:" + errorCode);
                // A completion for any other request, such as one that timed out before a newer
                // request was sent, is dropped here and neither writes contacts nor wakes the
                // sync.
                if (requestId != mRequestId) {
                    return;
                }
                // A null list skips the contact write but still clears isSyncing and notifies, so
                // the sync ends.
                if (extraList != null) {
                    // Contacts are written on the callback thread outside the monitor, before the
                    // sync is woken, so onPerformSync ends after this write unless its deadline
                    // passes first.
                    ContactManager.syncContacts(mContext, mAccount, extraList);
                }
                synchronized (mSyncResult) {
                    LOG.d(TAG, "syncContacts complete!");
                    isSyncing = false;
                    mSyncResult.notify();
                }
            }

        };

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority,
                ContentProviderClient provider, SyncResult syncResult) {
            try {

                // While a request is in flight, a new sync returns here before it touches mAccount
                // and mSyncResult, which completeCallback still uses.
                if (isSyncing) {
                    LOG.i(TAG, "isSyncing, return!");
                    return;
                } else {
                    LOG.i(TAG, "onPerformSync:" + account.toString() + " Time:"
                            + System.currentTimeMillis());
                }

                mAccount = account;
                mSyncResult = syncResult;
                // The outer test avoids the monitor when already bound, and the inner one under
                // the monitor avoids waiting after a notify already went out; an interrupt ends
                // the sync before any request is sent.
                if (!mBound) {
                    LOG.d(TAG,
                            "SocialService not bound yet, wait for complete bind social service");
                    try {
                        synchronized (mSyncResult) {
                            if (!mBound) {
                                mSyncResult.wait(SYNC_TIMEOUT);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                // The request is sent while this monitor is held, so the callback cannot notify
                // until wait() releases it. The loop re-waits on spurious wakeups and is skipped
                // when no request was sent because the service was not bound. After SYNC_TIMEOUT
                // the request counts as lost, so later syncs are not dropped.
                synchronized (mSyncResult) {

                    onTwitterRefreshPeople();
                    // The deadline is fixed once, so a spurious wakeup waits only the rest of the
                    // time; a wakeup 60000 ms in leaves left at 120000.
                    long deadline = System.currentTimeMillis() + SYNC_TIMEOUT;
                    long left;
                    while (isSyncing && (left = deadline - System.currentTimeMillis()) > 0) {
                        LOG.i(TAG, "mSyncResult.wait()!");
                        mSyncResult.wait(left);
                    }
                    isSyncing = false;
                    LOG.i(TAG, "onPerformSync end!");
                }
            } catch (Exception e) {
                // Any exception, including an interrupted wait or a failure while sending, clears
                // the flag so later syncs can run.
                isSyncing = false;
            }

        }

        public void onTwitterRefreshPeople() {
            LOG.d(TAG, "onFbRefreshPeople");
            // When unbound nothing is sent and isSyncing stays false, so the caller's wait loop is
            // skipped; unlike a failed send, no IO exception is counted.
            if (mBound) {
                try {
                    // Start refresh
                    isSyncing = true;
                    // The current time serves as the request id, so each request gets a distinct
                    // id. completeCallback ignores a callback for any other id.
                    mRequestId = System.currentTimeMillis();
                    // Extras are null; the completion reaches refreshPeopleCallback, which matches
                    // it against mRequestId.
                    mSocialServiceBinder.request(mRequestId, Action.ACTION_REFRESH_PEOPLE, Constants.SOCIAL_SERVICE_TYPE_TWITTER,
                            null, refreshPeopleCallback);

                } catch (RemoteException e) {
                    e.printStackTrace();
                    // A failed send clears the flag again and counts an IO exception, so the wait
                    // loop is skipped and the sync reports an error.
                    isSyncing = false;
                    mSyncResult.stats.numIoExceptions++;
                }
            }
        }

        private void bindService() {
            final Intent intent = new Intent();
            // Binds by explicit package and class with BIND_AUTO_CREATE; a false result is only
            // logged, leaving mBound false, so a sync waits up to SYNC_TIMEOUT for the bind and
            // then sends nothing.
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
                // Unbinds whether or not the remote binder is still alive. The reference is cleared
                // in every case.
                mContext.unbindService(mSocailServiceConnection);
            } catch (Exception e) {
            }
            mSocialServiceBinder = null;
        }

    }

}
