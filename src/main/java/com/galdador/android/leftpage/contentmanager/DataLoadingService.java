/*
 * Each intent starts a ProviderLoader through the launcher's LoaderManager, then blocks this
 * worker thread for up to one minute until the loader's listener hands back a result bundle. The
 * loader is destroyed either way. With a result, expired content is cleared, the daily report
 * runs, content order is recalculated, and the bundle is broadcast locally under the refresh-done
 * action. With no launcher or no result, nothing is broadcast. The listener and onHandleIntent
 * share mReturnBundle under the service's monitor.
 */
package com.galdador.android.leftpage.contentmanager;

import android.app.IntentService;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.util.Log;

import com.galdador.android.cps.DailyReportManagers;
import com.galdador.android.leftpage.common.ComponentConvention;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;

public class DataLoadingService extends IntentService implements LoaderManager.LoaderCallbacks<Void> {
    private static final String TAG = "DataLoadingService";
    /**
     * Null means no result yet for the current intent; it is written by the listener on the
     * loader's thread and read by onHandleIntent.
     */
    Bundle mReturnBundle;
    public interface OnFetchCompleteListener{
        void OnFetchComplete(ComponentConvention.ManifestMetaData type, Bundle returnData);
    }

    protected OnFetchCompleteListener mFetchCompleteListener = new OnFetchCompleteListener() {
        @Override
        public void OnFetchComplete(ComponentConvention.ManifestMetaData type, Bundle returnData) {
            // Assigning and notifying under the same monitor as the wait means a result arriving
            // before the wait begins is caught by the null check instead of being missed.
            synchronized (DataLoadingService.this) {
                mReturnBundle = returnData;
                DataLoadingService.this.notify();
            }
        }
    };

    public DataLoadingService() {
        super("DataLoadingService");
    }
    public DataLoadingService(String name) {
        super(name);
    }

    @Override
    public Loader<Void> onCreateLoader(int id, Bundle args) {
        ProviderLoader loader = new ProviderLoader(getApplicationContext());
        loader.setFetchCompleteListener(mFetchCompleteListener);
        return loader;
    }
    @Override
    public void onLoadFinished(Loader<Void> loader, Void data) { }
    @Override
    public void onLoaderReset(Loader<Void> loader) {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG,"service started");
        // IntentService handles queued intents on the same instance, so a bundle left from the
        // previous intent would otherwise skip the wait.
        mReturnBundle = null;
        LauncherAppState.setApplicationContext(getApplicationContext());
        Launcher launcher = LauncherAppState.getInstance().getLauncher();
        if(launcher == null) {
            Log.d(TAG,"Launcher is null");
            return;
        }
        // initLoader reuses an existing loader with id 0, so destroyLoader below is what lets the
        // next intent get a fresh one.
        launcher.getLoaderManager().initLoader(0, null, this);
        try {
            synchronized(this) {
                // wait releases the monitor so the listener can enter; it returns on notify or
                // after 60000 ms.
                if (mReturnBundle == null) {
                    wait(DateUtils.MINUTE_IN_MILLIS);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d(TAG,"service finished");

        // Destroying resets the loader, which stops its outstanding bindings even when no result
        // arrived.
        launcher.getLoaderManager().destroyLoader(0);

        if(mReturnBundle == null) {
            Log.d(TAG,"Loader expire, null return");
            return;
        }

        ContentDataHandler.clearExpireData(getApplicationContext());
        (new DailyReportManagers(getApplicationContext())).run();
        (new ContentDataHandler(getApplicationContext())).calculateOrder();

        Intent result = new Intent();
        // Receivers read the loader's update-count bundle from the "result" extra.
        result.putExtra("result",mReturnBundle);
        result.setAction("com.galdador.android.ACTION_REFRESH_DONE");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(result);
    }


}
