/*
 * Binds to every enabled provider service, asks each one to fetch data, and waits until all have
 * answered or about 55 seconds pass. It then reports the summed per-type update counts to the
 * listener. Providers in this app's own package run on a five-thread pool and the rest on a
 * one-thread pool. Each task binds its service and records the connection; the remote callback
 * later unbinds and removes it. mConnectionList and mTaskList are shared between pool threads,
 * binder callbacks and the loader thread under the loader's monitor. mJobDone stops a second load
 * on the same instance from redoing the work.
 */
package com.galdador.android.leftpage.contentmanager;

import android.content.AsyncTaskLoader;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.format.DateUtils;
import android.util.Log;

import com.galdador.android.leftpage.Settings;
import com.galdador.android.leftpage.common.ComponentConvention;
import com.galdador.android.leftpage.common.IDataProviderFetch;
import com.galdador.android.leftpage.common.IDataProviderFetchResult;
import com.galdador.android.utils.L;
import com.galdador.android.utils.NameThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ProviderLoader extends AsyncTaskLoader<Void> {
    private static final String TAG = "ProviderLoader";
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    /**
     * Core size equals maximum size and the queue is an unbounded LinkedBlockingDeque, so a pool
     * never grows past its core size; extra tasks wait in the queue.
     */
    private static final int CORE_POOL_SIZE_LOCAL = 5;
    private static final int CORE_POOL_SIZE_FOREIGN = 1;
    private static final int MAXIMUM_POOL_SIZE_LOCAL = 5;
    private static final int MAXIMUM_POOL_SIZE_FOREIGN = 1;
    /**
     * Keep-alive only affects threads above the core size, and with core equal to maximum there
     * are none.
     */
    private static final long KEEP_ALIVE_TIME = 1;
    private final Context mContext;
    private List<ProviderInfo> mForeignProviderInfos = new ArrayList<>();
    private List<ProviderInfo> mLocalProviderInfos = new ArrayList<>();
    /**
     * Kept across loads and rebuilt only when null or when Settings reports a package change.
     */
    private List<ProviderInfo> mProviderInfos;
    /**
     * Pool threads currently inside ProviderRunnable.run, so stopAll can interrupt them.
     */
    private List<Thread> mTaskList = new ArrayList<Thread>();
    /**
     * Bindings that have not yet been answered or disconnected; while it is non-empty the polling
     * loop keeps waiting.
     */
    private List<ServiceConnection> mConnectionList = new ArrayList<>();
    /**
     * The pools are given these deques directly so the loader can count and drain pending tasks.
     */
    private BlockingDeque<Runnable> mLocalRunnableQueue;
    private BlockingDeque<Runnable> mForeignRunnableQueue;
    private ThreadPoolExecutor mLocalProviderThreadPool;
    private ThreadPoolExecutor mForeignProviderThreadPool;
    /**
     * Set by onAbandon; read by the polling loop and by deliverResult.
     */
    private boolean mProviderAbandoned = false;
    /**
     * Set after the polling loop and in deliverResult; once true, loadInBackground returns without
     * querying or binding anything.
     */
    private boolean mJobDone = false;

    private DataLoadingService.OnFetchCompleteListener mFetchCompleteListener;

    public ProviderLoader(Context context) {
        super(context);
        mContext = context;
        mLocalRunnableQueue = new LinkedBlockingDeque<>();
        mForeignRunnableQueue = new LinkedBlockingDeque<>();
        mLocalProviderThreadPool = new ThreadPoolExecutor(
                CORE_POOL_SIZE_LOCAL, MAXIMUM_POOL_SIZE_LOCAL, KEEP_ALIVE_TIME,
                KEEP_ALIVE_TIME_UNIT,
                mLocalRunnableQueue, new NameThreadFactory("LocalProviderThreadPool"));
        mForeignProviderThreadPool = new ThreadPoolExecutor(
                CORE_POOL_SIZE_FOREIGN, MAXIMUM_POOL_SIZE_FOREIGN, KEEP_ALIVE_TIME,
                KEEP_ALIVE_TIME_UNIT,
                mForeignRunnableQueue, new NameThreadFactory("ForeignProviderThreadPool"));
    }

    @Override
    public Void loadInBackground() {
        if(mJobDone == false) {
            long startLoadingTime = System.currentTimeMillis();
        /* Get all providers */
            if ((mProviderInfos == null) || Settings.isPackageChanged(mContext)) {
                mProviderInfos = PackageHelper.queryAvailableServices(mContext);
                // Clearing the flag right after querying means later loads reuse the cached list
                // until the flag is set again.
                Settings.setPackageChanged(mContext, false);
                mForeignProviderInfos.clear();
                mLocalProviderInfos.clear();
                String contextPackageName = mContext.getPackageName();
                for (ProviderInfo providerInfo : mProviderInfos) {
                    if (providerInfo.getIsEnable()) {
                        String packageName = providerInfo.getComponentName().getPackageName();
                        // Only enabled providers are split into the two lists. Disabled ones stay
                        // in mProviderInfos and are still counted by deliverResult, with a count
                        // of 0 unless one was set earlier.
                        if (contextPackageName.equals(packageName)) {
                            mLocalProviderInfos.add(providerInfo);
                        } else {
                            mForeignProviderInfos.add(providerInfo);
                        }
                    }
                }
            }

            for (ProviderInfo providerInfo : mLocalProviderInfos) {
                L.d(TAG, "local provider info: %s", providerInfo.getComponentName().getClassName());
                ProviderRunnable runnable = new ProviderRunnable();
                runnable.setProviderInfo(providerInfo);
                // With seven local providers, five run at once and two wait in
                // mLocalRunnableQueue.
                mLocalProviderThreadPool.execute(runnable);
            }
            for (ProviderInfo providerInfo : mForeignProviderInfos) {
                L.d(TAG, "foreign provider info: %s", providerInfo.getComponentName().getClassName());
                ProviderRunnable runnable = new ProviderRunnable();
                runnable.setProviderInfo(providerInfo);
                mForeignProviderThreadPool.execute(runnable);
            }
            while (true) {
                if (mProviderAbandoned) {
                    L.d(TAG, "abandon break");
                    break;
                }
                synchronized (this) {
                    // Empty queues and zero active threads are not enough on their own, because a
                    // task returns right after binding and the answer arrives later.
                    // mConnectionList tracks those pending answers. All five checks are made under
                    // the loader's monitor, the same lock that bind-and-record and callback
                    // removal use.
                    if (mLocalRunnableQueue.size() == 0 &&
                            mForeignRunnableQueue.size() == 0 &&
                            mLocalProviderThreadPool.getActiveCount() == 0 &&
                            mForeignProviderThreadPool.getActiveCount() == 0 &&
                            mConnectionList.size() == 0) {
                        L.t(TAG, "queue %d/%d active count %d/%d connection size = %d",
                                mLocalRunnableQueue.size(),
                                mForeignRunnableQueue.size(),
                                mLocalProviderThreadPool.getActiveCount(),
                                mForeignProviderThreadPool.getActiveCount(),
                                mConnectionList.size());

                        break;
                    }

                }
                long current = System.currentTimeMillis();
                // The limit is 60000 - 5000 = 55000 ms, which leaves 5 s of the service's
                // one-minute wait. A check made 56000 ms after the start gives 56000 > 55000, so
                // stopAll runs and the loop ends.
                if((current - startLoadingTime) > (DateUtils.MINUTE_IN_MILLIS - 5000)) {
                    Log.d(TAG, "timeout la~ clear the rest");
                    stopAll();
                    break;
                }
                try {
                    // The loop checks once per second; an interrupt is printed and the loop simply
                    // continues.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Set even when the loop ended by timeout or abandonment.
            mJobDone = true;
            Log.d(TAG,"all job done");
        }
        else
        {
            Log.d(TAG,"job already done, don't restart again");
        }
        return null;
    }

    @Override
    protected void onStartLoading() {
        L.d(TAG);
        // Every start forces a load; on an instance whose job is done, loadInBackground only logs
        // and returns.
        forceLoad();
    }

    /**
     * Drops queued provider tasks, interrupts running provider threads and unbinds every outstanding
     * connection. It is called on timeout, stop, cancel and reset.
     */
    private void stopAll() {
        // These start empty so the interrupt loops below do nothing when neither queue holds
        // tasks.
        ProviderRunnable[] localTasks = new ProviderRunnable[0];
        ProviderRunnable[] foreignTasks = new ProviderRunnable[0];

        synchronized (this) {
        try {
            if (mLocalRunnableQueue.size() != 0) {
                localTasks = mLocalRunnableQueue.toArray(new ProviderRunnable[0]);
                // Cleared tasks are removed from the pool's queue, so they never run.
                mLocalRunnableQueue.clear();
            }
            if (mForeignRunnableQueue.size() != 0) {
                foreignTasks = mForeignRunnableQueue.toArray(new ProviderRunnable[0]);
                mForeignRunnableQueue.clear();
            }
        } catch (ClassCastException e) {
                L.d(TAG, "name = %s %s",
                        mLocalRunnableQueue.toArray().getClass().getName(),
                        mForeignRunnableQueue.toArray().getClass().getName());
            }

            for (ProviderRunnable runnable : localTasks) {
                Thread thread = runnable.mThread;
                if (thread != null) thread.interrupt();
            }
            for (ProviderRunnable runnable : foreignTasks) {
                Thread thread = runnable.mThread;
                if (thread != null) thread.interrupt();
            }
            // These are the threads inside run at this moment.
            for (Thread thread : mTaskList) {
                thread.interrupt();
            }
            // unbindService throws IllegalArgumentException for a connection that is no longer
            // bound, and that exception is ignored. Clearing the list afterwards lets the polling
            // loop's connection check pass.
            for (ServiceConnection connection : mConnectionList) {
                try {
                    mContext.unbindService(connection);
                } catch(IllegalArgumentException e){
                    //Service already unbind, do nothing
                }
            }
            mConnectionList.clear();
        }
    }

    @Override
    protected void onStopLoading() {
        L.d(TAG);
        stopAll();
    }

    @Override
    public void onCanceled(Void data) {
        L.d(TAG);
        stopAll();
        // The pools are shut down only once the job is done.
        if (mJobDone) {
            shutdownPools();
        }
    }

    /**
     * shutdown lets running tasks finish but accepts no new ones. Nulling both fields makes a
     * repeated call do nothing.
     */
    private void shutdownPools() {
        if (mLocalProviderThreadPool != null) {
            mLocalProviderThreadPool.shutdown();
        }
        if (mForeignProviderThreadPool != null) {
            mForeignProviderThreadPool.shutdown();
        }
        mLocalProviderThreadPool = null;
        mForeignProviderThreadPool = null;
    }

    @Override
    protected void onAbandon() {
        L.d(TAG);
        // This only sets the flag. The polling loop leaves at its next check, up to a second
        // later, and deliverResult then skips the listener.
        mProviderAbandoned = true;
    }

    @Override
    protected void onReset() {
        L.d(TAG);
        stopAll();
        if (mJobDone) {
            shutdownPools();
        }
    }

    @Override
    public void deliverResult(Void data) {
        L.d(TAG, "done success? %b", !mProviderAbandoned);

        // The pools are shut down whether or not the load was abandoned.
        shutdownPools();

        if(!mProviderAbandoned) {
            int contentDataUpdateCount = 0;
            Bundle contentBundle = new Bundle();
            Bundle contentBundleEachUpdate = new Bundle();
            // For content providers A=3 and B=0 and a non-content provider C=2, the bundle holds
            // ALLContent 3, EachContents {A:3, B:0}, ALLNotContent 2 and EachNotContents {C:2}.
            // The keys are ComponentName.toString().
            for(ProviderInfo providerInfo : mProviderInfos){
                if (providerInfo.getDataType() == ComponentConvention.ManifestMetaData.PROVIDER_TYPE_IS_CONTENT) {
                    contentDataUpdateCount += providerInfo.getDataUpdateCount();
                    contentBundleEachUpdate.putInt(providerInfo.getComponentName().toString(),providerInfo.getDataUpdateCount());
                }
            }
            contentBundle.putInt("DataUpdateCount_ALLContent", contentDataUpdateCount);
            contentBundle.putBundle("DataUpdateCount_EachContents", contentBundleEachUpdate);

            int nonContentDataUpdateCount = 0;
            Bundle nonContentBundleUpdate = new Bundle();
            for(ProviderInfo providerInfo : mProviderInfos){
                if (providerInfo.getDataType() == ComponentConvention.ManifestMetaData.PROVIDER_TYPE_IS_NOT_CONTENT) {
                    nonContentDataUpdateCount += providerInfo.getDataUpdateCount();
                    nonContentBundleUpdate.putInt(providerInfo.getComponentName().toString(),providerInfo.getDataUpdateCount());
                }
            }
            contentBundle.putInt("DataUpdateCount_ALLNotContent", nonContentDataUpdateCount);
            contentBundle.putBundle("DataUpdateCount_EachNotContents", nonContentBundleUpdate);
            Log.d(TAG, "content data update count: " + contentDataUpdateCount + " nonContent data update count: " + nonContentDataUpdateCount);
            // Both the content and non-content totals travel in this one bundle, and the type
            // argument is always the content constant.
            mFetchCompleteListener.OnFetchComplete(ComponentConvention.ManifestMetaData.PROVIDER_TYPE_IS_CONTENT, contentBundle);
            mJobDone = true;
        }

    }

    public void setFetchCompleteListener(DataLoadingService.OnFetchCompleteListener fetchCompleteListener) {
        mFetchCompleteListener = fetchCompleteListener;
    }

    /**
     * One instance is made per enabled provider per load. run binds and returns at once, and the
     * provider's answer arrives later through callback.
     */
    class ProviderRunnable implements Runnable {
        /**
         * Set when run starts, so stopAll can interrupt the thread.
         */
        public Thread mThread;
        private ProviderInfo providerInfo;
        private IDataProviderFetchResult.Stub callback;
        private ServiceConnection serviceConnection;
        /**
         * True from a successful bind until the callback or a disconnect unbinds; it is read and
         * written under the loader's monitor.
         */
        private boolean isBound;

        public void setProviderInfo(ProviderInfo providerInfo) {
            this.providerInfo = providerInfo;
        }

        public void run() {
            mThread = Thread.currentThread();
            synchronized (ProviderLoader.this) {
                // Registered so stopAll can interrupt this thread while it is inside run; it is
                // removed again at the end of run.
                mTaskList.add(mThread);
            }
            Intent intent = new Intent("com.galdador.android.leftpage.action.PROVIDER_SERVICE");
            // The explicit component makes the bind target this one provider, not any service that
            // answers the action.
            intent.setClassName(providerInfo.getComponentName().getPackageName(),
                    providerInfo.getComponentName().getClassName());
            callback = new IDataProviderFetchResult.Stub() {
                @Override
                public void completeDataFetch(boolean isFetchSuccess, ComponentName serviceComponent,
                                              Bundle returnData) throws RemoteException {
                    // A provider that omits DataUpdateCount, or the whole bundle, counts as 0.
                    int dataupdatecount = returnData != null ? returnData.getInt("DataUpdateCount",0) : 0;
                    // The count is stored before the unbind check, so it is kept even if stopAll
                    // has already dropped this connection.
                    providerInfo.setDataUpdateCount(dataupdatecount);
                    synchronized (ProviderLoader.this) {
                        // If stopAll or a disconnect has already unbound and removed this
                        // connection, there is nothing left to release.
                        if (isBound && mConnectionList.contains(serviceConnection)) {
                            try {
                                mContext.unbindService(serviceConnection);
                            }catch(IllegalArgumentException e){
                                //Service already unbind, do nothing
                            }
                            // Removing the connection is how the polling loop learns that this
                            // provider has finished.
                            mConnectionList.remove(serviceConnection);
                            isBound = false;
                        } else {
                            L.t(TAG, "not bound nor no connection");
                        }
                    }
                    Log.d(TAG, "service: " + providerInfo.getComponentName().getClassName() + " data update count: " + providerInfo.getDataUpdateCount());
                }
            };
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    L.d(TAG, "0x%x bind cmp = %s", hashCode(), name);
                    IDataProviderFetch dataProviderFetch = IDataProviderFetch.Stub.asInterface(service);
                    if (dataProviderFetch != null) {
                        try {

                            Log.d(TAG, "onServiceConnected and invokeDataFetch");
                            // If this call throws, the error is logged and the connection stays
                            // recorded. The loader then waits for a disconnect or the 55 s
                            // timeout.
                            dataProviderFetch.invokeDataFetch(new Bundle(), callback);
                        } catch (Exception e){
                            Log.e(TAG, "Try catch onServiceConnected: " + e.getMessage());
                            Log.e(TAG, "onServiceConnected error name: " + name.getClassName());
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    L.d(TAG, "unbind cmp = %s", name);
                    synchronized (ProviderLoader.this) {
                        // An unexpected disconnect drops the connection so the polling loop stops
                        // waiting for a callback that cannot come. The binding itself is also
                        // released.
                        if (mConnectionList.contains(serviceConnection)) {
                            L.t(TAG, "Warning: still contain service connection");
                            L.t(TAG, "removing service connection %x", serviceConnection.hashCode());
                            try {
                                mContext.unbindService(serviceConnection);
                            } catch(IllegalArgumentException e){
                                //Service already unbind, do nothing
                            }
                            isBound = false;
                            mConnectionList.remove(serviceConnection);
                        }
                    }
                }
            };

            // If binding fails, nothing is recorded, so that provider is not waited for and its
            // count stays 0.
            // Bound under the lock, so a provider answering at once waits until its connection is recorded.
            synchronized (ProviderLoader.this) {
                // BIND_AUTO_CREATE creates the service if it is not already running.
                isBound = mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                if (isBound) {
                    mConnectionList.add(serviceConnection);
                }
            }
            synchronized (ProviderLoader.this) {
                // Removed once the bind attempt is done, so stopAll does not interrupt this pool
                // thread later while it runs another provider's task.
                mTaskList.remove(mThread);
            }
        }

    }
}
