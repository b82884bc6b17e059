/*
 * Binder for left-page clients that starts a Yahoo RSS refresh on a worker thread and reports the
 * outcome through the client's IDataProviderFetchResult. invokeDataFetch stores the callback and
 * queues a FetchRssRunnable. YahooManager later calls success or fail, which clear isRunning and
 * forward the result with this provider's component name. isRunning, checked and set under the
 * instance lock, allows one fetch in flight at a time; a request arriving meanwhile replaces the
 * stored callback but starts no second fetch.
 */
package com.galdador.android.cps.yahoo;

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

public class YahooForLeftPageBinder extends IDataProviderFetch.Stub  implements Command.CommandStatusCallback{

    private String TAG = "YahooForLeftPageBinder";
    /**
     * Created lazily by getInstance, which keeps only the first caller's context.
     */
    private static YahooForLeftPageBinder uniqueInstance = null;
    private IDataProviderFetchResult mDataProviderFetchResult;
    private Context mContext;
    private YahooManager mPromotionManager;
    private volatile boolean isRunning;

    private YahooForLeftPageBinder(Context context) {
        mContext = context;
        mPromotionManager = new YahooManager (context,this);
    }

    public static YahooForLeftPageBinder getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new YahooForLeftPageBinder (context);
        }
        return uniqueInstance;
    }

    @Override
    public void invokeDataFetch(Bundle option,IDataProviderFetchResult dataProviderFetchResult) throws RemoteException {
        Log.d(TAG, "YahooForLeftPageBinder invokeDataFetch");
        // Only the latest callback is kept. If a fetch is already running, its result goes to this
        // caller instead of the earlier one.
        mDataProviderFetchResult = dataProviderFetchResult;

        WorkRunnablePool.getInstance().execute(new FetchRssRunnable());

    }

    private ComponentName getComponentName() {
        // Tells the client the result comes from YahooForLeftPageService.
        return new ComponentName ("com.galdador.android.home", "com.galdador.android.cps.yahoo.YahooForLeftPageService");
    }

    @Override
    public void success(List<CommonData> CommonDataList, Bundle bundle) {
        setDataProviderFetchCallback(true,bundle);
    }

    @Override
    public void fail(List<CommonData> CommonDataList, Bundle bundle) {
        setDataProviderFetchCallback(false,bundle);
    }

    public void setDataProviderFetchCallback(boolean result,Bundle bundle){
        IDataProviderFetchResult fetchResult;
        // Callback and flag are read and cleared under the lock. The remote call happens after the
        // lock is released, so a slow client cannot hold up the start of a new fetch.
        synchronized (this) {
            fetchResult = mDataProviderFetchResult;
            isRunning = false;
        }
        if (fetchResult != null) {
            try {
                Log.d(TAG, "YahooForLeftPageBinder fetch rss data done");
                fetchResult.completeDataFetch(result,getComponentName(),bundle);//component name
            } catch (RemoteException e) {
                // A RemoteException from the client is only logged. isRunning is already cleared,
                // so the next fetch can still run.
                e.printStackTrace();
            }
        }
    }

    class FetchRssRunnable implements Runnable {

        @Override
        public void run() {
            Log.d(TAG, "YahooForLeftPageBinder fetch rss data start");

            synchronized (YahooForLeftPageBinder.this) {
                if (isRunning == true) {
                    return;
                }

                isRunning = true;
            }
            // LastRssRefreshTime is a shared static. Any time strictly before now passes; for
            // example, one set 1 ms ago triggers a refresh. A value equal to or later than the
            // current time reports failure with an empty bundle.
            long mInterval = System.currentTimeMillis() - LPageLayout.LastRssRefreshTime;
            if (mInterval > 0) {
                Log.d(TAG, "FetchYahooRunnable refreshRssContentData");
                mPromotionManager.refreshRssContentData();
            } else {
                Log.d(TAG, "FetchYahooRunnable Refresh rss data interval not enough");
                setDataProviderFetchCallback(false,new Bundle());
            }
        }
    }
}
