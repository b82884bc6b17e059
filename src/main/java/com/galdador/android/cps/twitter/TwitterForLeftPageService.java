package com.galdador.android.cps.twitter;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.galdador.android.cps.Action;
import com.galdador.android.cps.Constants;
import com.galdador.android.cps.ErrorCode;
import com.galdador.android.cps.SocialAccountManager;
import com.galdador.android.cps.twitter.binder.ISocialServiceCall;
import com.galdador.android.cps.twitter.binder.ISocialServiceCallback;
import com.galdador.android.leftpage.common.IDataProviderFetch;
import com.galdador.android.leftpage.common.IDataProviderFetchResult;
import com.galdador.android.utils.LOG;

import java.util.List;

/**
 * The left page's Twitter content provider. Asked to fetch, it binds SocialService for the left
 * page and refreshes the feeds there: the tweets go into the left page's store as Social cards,
 * and their number comes back as DataUpdateCount. Without a Twitter sign-in the fetch fails at
 * once.
 */
public class TwitterForLeftPageService extends Service {
    private static final String TAG = "TwitterForLeftPageService";

    @Override
    public IBinder onBind(Intent intent) {
        LOG.d(TAG, "onBind from intent: " + intent);
        if (intent == null
                || !"com.galdador.android.leftpage.action.PROVIDER_SERVICE".equals(intent.getAction())) {
            throw new IllegalArgumentException("Can not find the matched action.");
        }
        return mDataProviderFetch;
    }

    private final IDataProviderFetch.Stub mDataProviderFetch = new IDataProviderFetch.Stub() {
        @Override
        public void invokeDataFetch(Bundle option, IDataProviderFetchResult callback) {
            Context context = getApplicationContext();
            if (!new SocialAccountManager(context, "tt_account_preferences").checkLoginInfo()) {
                LOG.e(TAG, "Twitter not login!");
                report(callback, false, 0);
                return;
            }
            Intent intent = new Intent("com.galdador.android.home.ACTION_BIND_SERVICE_LEFT_PAGE");
            intent.setClassName("com.galdador.android.home",
                    "com.galdador.android.cps.twitter.service.SocialService");
            if (!context.bindService(intent, new FeedRefresh(callback), Context.BIND_AUTO_CREATE)) {
                LOG.e(TAG, "Bind service failed.");
                report(callback, false, 0);
            }
        }
    };

    private void report(IDataProviderFetchResult callback, boolean success, int count) {
        Bundle result = new Bundle();
        result.putInt("DataUpdateCount", count);
        try {
            callback.completeDataFetch(success,
                    new ComponentName(this, TwitterForLeftPageService.class), result);
        } catch (RemoteException e) {
            LOG.e(TAG, "the left page is gone: " + e);
        }
    }

    /**
     * One fetch: once SocialService is bound it asks for a feed refresh (action 200, Twitter), and
     * the refresh's end is reported to the left page after the binding is released.
     */
    private class FeedRefresh extends ISocialServiceCallback.Stub implements ServiceConnection {
        private final IDataProviderFetchResult mCallback;

        FeedRefresh(IDataProviderFetchResult callback) {
            mCallback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                ISocialServiceCall.Stub.asInterface(service).request(System.currentTimeMillis(), Action.ACTION_REFRESH_FEEDS,
                        Constants.SOCIAL_SERVICE_TYPE_TWITTER, new Bundle(), this);
            } catch (RemoteException e) {
                LOG.e(TAG, "refresh feeds failed: " + e);
                completeCallback(0, ErrorCode.WS_REMOTE_EXCEPTION, 0, TAG, null);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void periodCallback(int records, int errorCode, long requestId, String extraString,
                List extraList) {
        }

        @Override
        public void completeCallback(int total, int errorCode, long requestId, String extraString,
                List extraList) {
            LOG.d(TAG, "completeCallback: " + total + " feeds, errorCode " + errorCode);
            getApplicationContext().unbindService(this);
            report(mCallback, errorCode == 0, total);
        }
    }
}
