package com.galdador.android.cps.promotion;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.galdador.android.cps.Command;
import com.galdador.android.leftpage.common.IDataProviderFetch;
import com.galdador.android.leftpage.common.IDataProviderFetchResult;
import com.galdador.android.leftpage.greendao.CommonData;

import java.util.List;

/**
 * A single shared binder. Results always go to the callback from the most recent invokeDataFetch,
 * so a fetch already running reports to the newest caller.
 */
public class PromotionForLeftPageBinder extends IDataProviderFetch.Stub implements Command.CommandStatusCallback {

    private static final String TAG = "PromotionForLeftPageBinder";
    private static PromotionForLeftPageBinder uniqueInstance = null;
    private IDataProviderFetchResult mDataProviderFetchResult;
    private PromotionManager mPromotionManager;
    private boolean isRunning;

    private PromotionForLeftPageBinder(Context context) {
        mPromotionManager = new PromotionManager(context, this);
    }

    public static synchronized PromotionForLeftPageBinder getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new PromotionForLeftPageBinder(context);
        }
        return uniqueInstance;
    }

    @Override
    public synchronized void invokeDataFetch(Bundle option, IDataProviderFetchResult dataProviderFetchResult) throws RemoteException {
        Log.d(TAG, "invokeDataFetch");
        mDataProviderFetchResult = dataProviderFetchResult;
        if (!isRunning) {
            isRunning = true;
            mPromotionManager.refreshPromotionData();
        }
    }

    @Override
    public void success(List<CommonData> CommonDataList, Bundle bundle) {
        setDataProviderFetchCallback(true, bundle);
    }

    @Override
    public void fail(List<CommonData> CommonDataList, Bundle bundle) {
        setDataProviderFetchCallback(false, bundle);
    }

    private void setDataProviderFetchCallback(boolean result, Bundle bundle) {
        IDataProviderFetchResult fetchResult;
        synchronized (this) {
            fetchResult = mDataProviderFetchResult;
            isRunning = false;
        }
        if (fetchResult != null) {
            try {
                Log.d(TAG, "fetch promotion data done: " + result);
                fetchResult.completeDataFetch(result,
                        new ComponentName("com.galdador.android.home", PromotionForLeftPageService.class.getName()), bundle);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
