/*
 * Runs one content refresh at a time for the left page layout. startLoading starts
 * DataLoadingService and arms a RefreshHandler timeout check, while a local broadcast with action
 * "com.galdador.android.ACTION_REFRESH_DONE" delivers the result bundle and ends the load.
 * stopLoading is the shared exit for both the broadcast and the timeout: it clears the handler,
 * stops the layout's refresh animation and resets the loading state. The receiver is registered in
 * the constructor and stays registered until release is called.
 */
package com.galdador.android.leftpage.contentmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.galdador.android.leftpage.Settings;
import com.galdador.android.leftpage.ui.LPageLayout;
import com.android.launcher3.LauncherAppState;

import java.lang.ref.WeakReference;

public class ContentController {
	private static final String TAG = "ContentController";
	private static final int MSG_CHECK_NEW_CONTENT = 0;
	private static final long REFRESH_CHECK_DELAY = 5000;
	private RefreshHandler mRefreshHandler;
	private LPageLayout mLeftPageLayout;
	private final Context mContext;
	private boolean mDoRefresh;
	public static final long TIMEOUT_IN_MILLIS = 55000;
        public static final long TIMEOUT_IN_MILLIS_MORE = 60000;
        private boolean mLoadingData;
        private long mLastUpdateTime;

	/**
	 * Holds the layout and controller through weak references, so a pending delayed message
	 * doesn't keep them from being collected; if either is gone, the message is dropped.
	 */
	private static class RefreshHandler extends Handler {
		private final WeakReference<LPageLayout> mLeftPageLayout;
		private final WeakReference<ContentController> mContentController;
		boolean hasReturn = false;
		private long startTime;

		public RefreshHandler(LPageLayout leftPageLayout, ContentController c) {
			mLeftPageLayout = new WeakReference<LPageLayout>(leftPageLayout);
			mContentController = new WeakReference<ContentController>(c);
		}

		public void reset() {
			hasReturn = false;
			startTime = 0;
		}

		@Override
		public void handleMessage(Message msg) {
			LPageLayout receiver = mLeftPageLayout.get();
			ContentController c = mContentController.get();
			if (receiver == null || c == null) {
				return;
			}
			switch (msg.what) {
			// The first message records startTime, and each check re-posts itself every
			// REFRESH_CHECK_DELAY until more than 55000 ms have passed; then the load is stopped.
			case MSG_CHECK_NEW_CONTENT:
				// Worked timing: the first check runs 5000 ms after startLoading and sets
				// startTime, later checks see 5000, 10000 and so on elapsed, and the first one
				// over 55000 is at 60000, about 65 s after the load began.
				long endTime = System.currentTimeMillis();
				if (startTime == 0) {
					startTime = endTime;
				}
				if (endTime - startTime > TIMEOUT_IN_MILLIS) {
					Log.d(TAG, "refresh timeout, has return: " + hasReturn);
					c.stopLoading();
					if (hasReturn) {
						receiver.reloadData();
					}
				} else {
					sendEmptyMessageDelayed(MSG_CHECK_NEW_CONTENT, REFRESH_CHECK_DELAY);
				}
				break;
			default:
				break;
			}
		}
	}

	private BroadcastReceiver mBroadcastReceiverRefreshDone = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		    // Read before stopLoading, which resets mDoRefresh to false; the saved value tells
		    // completeDataFetch whether this load was started with needCheckDate.
		    boolean initPage = mDoRefresh;
			stopLoading();
			Bundle b = intent.getBundleExtra("result");
			mLeftPageLayout.completeDataFetch(b, initPage);
		}

	};

	public ContentController() {
		mContext = LauncherAppState.getInstance().getContext();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galdador.android.ACTION_REFRESH_DONE");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				mBroadcastReceiverRefreshDone, filter);
	}

	public void release() {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
				mBroadcastReceiverRefreshDone);
	}

	/**
	 * Removing pending checks before dropping the handler keeps an old timeout loop from ending a
	 * newer load.
	 */
	private void cleanup() {
		if (mRefreshHandler != null) {
			mRefreshHandler.removeMessages(MSG_CHECK_NEW_CONTENT);
			mRefreshHandler = null;
		}
	}

	public void startLoading(LPageLayout lPageLayout, boolean needCheckDate) {
		Log.d(TAG, "start loading");
                synchronized (this) {
                    mLeftPageLayout = lPageLayout;
                    // A load still marked active more than REFRESH_CHECK_DELAY after it began is
                    // stopped here, before the busy check, so only a call within 5000 ms of the
                    // previous start is skipped.
                    if (mLastUpdateTime != 0) {
                        if ((System.currentTimeMillis() - mLastUpdateTime) > REFRESH_CHECK_DELAY) {
                            Log.d(TAG, "abnormal without receive timeout" );
                            stopLoading();
                        }
                    }
                    if (mLoadingData) {
                        Log.d(TAG, "still loading, skip");
                        return;
                    }
                    mDoRefresh = needCheckDate;
                    // Clears any previous handler's queue before a fresh handler with its own
                    // startTime is armed.
                    cleanup();
    		    mRefreshHandler = new RefreshHandler(lPageLayout, this);
    		    mRefreshHandler.sendEmptyMessageDelayed(MSG_CHECK_NEW_CONTENT, REFRESH_CHECK_DELAY);
                    mLoadingData = true;
                    mLastUpdateTime = System.currentTimeMillis();
                }
                // Runs outside the lock, and together with the service start it happens only when
                // a new load was actually armed, since the skip path returns earlier.
                Settings.setLastUpdateTime(mContext);

		// start DataLoadingService
		Intent intent = new Intent();
		intent.setClass(mContext, DataLoadingService.class);
		mContext.startService(intent);
	}

	/**
	 * Assumes startLoading has already set mLeftPageLayout, because stopRefreshAnimation is called
	 * on it directly.
	 */
	public void stopLoading() {
		cleanup();
		mLeftPageLayout.stopRefreshAnimation();
                if (mRefreshHandler != null) {
        		mRefreshHandler.removeMessages(MSG_CHECK_NEW_CONTENT);
                }
                mLoadingData = false;
                mDoRefresh = false;
                mLastUpdateTime = 0;
	}
}
