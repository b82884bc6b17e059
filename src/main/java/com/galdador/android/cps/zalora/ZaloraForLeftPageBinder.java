/*
 * Serves left-page data requests over a binder. invokeDataFetch records the caller's result
 * callback and queues a FetchRssRunnable on a shared worker pool, so the binder thread returns at
 * once. The runnable claims the shared isRunning flag through startFetch and, if it wins, asks
 * ZaloraManager to refresh the feed. The manager reports back through success or fail, and both
 * lead into setDataProviderFetchCallback, which clears the flag and passes the outcome to the
 * stored callback. One instance is kept per process, built from the first context passed in.
 */
package com.galdador.android.cps.zalora;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.galdador.android.cps.Command;
import com.galdador.android.leftpage.common.IDataProviderFetch;
import com.galdador.android.leftpage.common.IDataProviderFetchResult;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.leftpage.ui.LPageLayout;
import com.galdador.android.utils.WorkRunnablePool;

import java.util.List;

/**
 * The Zalora Left page Binder class which extends IDataProviderFetch.Stub
 */
public class ZaloraForLeftPageBinder extends IDataProviderFetch.Stub implements Command.CommandStatusCallback{
	
	private String TAG = "ZaloraForLeftPageBinder";
	private Context mContext;
	private boolean isRunning;
	private ZaloraManager mZaloraManager;
    private static ZaloraForLeftPageBinder uniqueInstance = null;
	/**
	 * Holds the callback from the most recent invokeDataFetch; a later request replaces it, so a
	 * fetch already running reports to the newest caller.
	 */
	private IDataProviderFetchResult mDataProviderFetchResult;
	
	/**
	 * The item list is ignored; only the bundle is forwarded to the waiting caller as a successful
	 * result.
	 */
	@Override
	public void success(List<CommonData> CommonDataList, Bundle bundle) {
		this.setDataProviderFetchCallback(true, bundle);
	}

	/**
	 * Reports failure in the same way; the list is likewise ignored.
	 */
	@Override
	public void fail(List<CommonData> CommonDataList, Bundle bundle) {
		this.setDataProviderFetchCallback(false, bundle);
	}
	
	/**
	 * Lazily creates the single instance; later calls return it and ignore their context argument.
	 */
	public static ZaloraForLeftPageBinder getInstance(Context context) {
        if (uniqueInstance == null) {
        	uniqueInstance = new ZaloraForLeftPageBinder(context);
        }
        return uniqueInstance;
    }
	
    private ZaloraForLeftPageBinder(Context context) {
    	mContext = context;
    	mZaloraManager = new ZaloraManager(mContext, this);
    }

	@Override
	public void invokeDataFetch(Bundle extras,
			IDataProviderFetchResult dataProviderFetchResult)
			throws RemoteException {
		Log.d(TAG,"ZaloraForLeftPageBinder invokeDataFetch");
	    mDataProviderFetchResult = dataProviderFetchResult;
        // Fetch data in a worker thread instead of the binder thread.
        WorkRunnablePool.getInstance().execute(new FetchRssRunnable());
	}
	
    /** The Runnable to fetch data in background. */
    class FetchRssRunnable implements Runnable {
        @Override
        public void run() {
        	Log.d(TAG,"ZaloraForLeftPageBinder fetch rss data start");
            // While a fetch is in progress, a new request starts nothing; the running fetch reports
            // to it. isRunning is cleared only in setDataProviderFetchCallback.
            if (startFetch()) {
                // The refresh runs only when the last refresh time recorded by LPageLayout is
                // strictly earlier than now; otherwise failure is reported with an empty bundle,
                // which also clears isRunning.
                if(System.currentTimeMillis() - LPageLayout.LastRssRefreshTime > 0)
                {
                    Log.d(TAG,"FetchYahooRunnable refreshRssContentData1");
                    mZaloraManager.refreshRssContentData();
                }else
                {    
                    Log.d(TAG,"FetchYahooRunnable Refresh rss data interval not enough");
                    setDataProviderFetchCallback(false, new Bundle());
                }
            }
        }
    }

    /**
     * Identifies this provider's service to the caller in each completion report.
     */
    private ComponentName getComponentName() {
        return new ComponentName("com.galdador.android.home",
                "com.galdador.android.cps.zalora.ZaloraForLeftPageService");
    }
    
    /**
     * Tests and sets isRunning under the instance lock, so at most one fetch runs; returns false
     * when one is already in progress.
     */
    private synchronized boolean startFetch() {
        if (isRunning) {
            return false;
        }
        isRunning = true;
        return true;
    }

    public void setDataProviderFetchCallback(boolean isSuccess, Bundle bundle){
        IDataProviderFetchResult fetchResult;
        // The callback is read and the flag cleared under the same lock as startFetch, but the
        // remote call below is made after the lock is released.
        synchronized (this) {
            fetchResult = mDataProviderFetchResult;
            isRunning = false;
        }
        if (fetchResult != null) {
            try {
            	Log.d(TAG,"ZaloraForLeftPageBinder fetch rss data done");
                fetchResult.completeDataFetch(isSuccess, getComponentName(), bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            
        }
    }

}
