package com.galdador.android.cps.twitter.service.command;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.galdador.android.cps.Command;
import com.galdador.android.cps.ErrorCode;
import com.galdador.android.cps.twitter.binder.ISocialServiceCallback;
import com.galdador.android.cps.twitter.provider.Comment;
import com.galdador.android.cps.twitter.provider.Feed;
import com.galdador.android.cps.twitter.socialnetwork.AbstractServiceManager;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class RefreshFeedsCommand implements Command, Command.CommandStatusCallback {
	private final static String TAG = "RefreshFeedsCommand";

	public static final String KEY_LIMIT = "limit";
	public static final String KEY_SINCE = "since";
	public static final String KEY_TARGET_ID = "targetId";
	public static final String KEY_SINCE_ID = "since_id";
	public static final String KEY_MAX_ID = "max_id";
	public static final String KEY_UNTIL = "until";
	public static final String KEY_OFFSET = "offset";
	public static final String KEY_COUNT = "count";

	private AbstractServiceManager mServiceManager;
	private Bundle mParams;
	private long mRequestId;
	private ISocialServiceCallback mCallback;

	public RefreshFeedsCommand(AbstractServiceManager serviceManager, Bundle params, long requestId, ISocialServiceCallback callback) {
		mServiceManager = serviceManager;
		mParams = params;
		mRequestId = requestId;
		mCallback = callback;
	}

	@Override
	public void execute() throws RemoteException {
		if (!isExecutable()) {
			mCallback.completeCallback(0, ErrorCode.WS_INVALID_PARAMETERS, mRequestId, null, null);
			return;
		}
        Bundle params=new Bundle();
        List<CommonData> list = new ArrayList<CommonData>();
        // The result is delivered through success() / fail().
        mServiceManager.getFeeds(list, mParams, this,params);
        
        LOG.d(TAG, "complete refreshed, Feeds result["+ list.size() +"]:" + list);
	}

	@Override
	public long getRequestId() throws RemoteException {
		return mRequestId;
	}

	private void refreshFeedsContentProvider(List<Feed> feedList) {
		ContentResolver resolver = mServiceManager.getContext().getContentResolver();
		Uri queryUri = Uri.withAppendedPath(Feed.CONTENT_URI, mServiceManager.getSocialContentType());
		int rows = resolver.delete(queryUri, null, null);
		LOG.d(TAG, "Feed Total " + rows + " has been removed");

		int len = feedList.size();
		ContentValues[] values = new ContentValues[len];

		Feed feedObj = null;
		for (int i = 0; i < len; i++) {
			feedObj = feedList.get(i);
			values[i] = feedObj.getContentValues();
		}

		rows = resolver.bulkInsert(Feed.CONTENT_URI, values);

		LOG.d(TAG, "Feed bulkInsert rows number:" + rows);
	}

	private void refreshCommentsContentProvider(List<Comment> commentList) {
		ContentResolver resolver = mServiceManager.getContext().getContentResolver();
		Uri queryUri = Uri.withAppendedPath(Comment.CONTENT_URI, mServiceManager.getSocialContentType());
		int rows = resolver.delete(queryUri, null, null);
		LOG.d(TAG, "Comment Total " + rows + " has been removed");

		int len = commentList.size();
		ContentValues[] values = new ContentValues[len];

		Comment comment = null;
		for (int i = 0; i < len; i++) {
			comment = commentList.get(i);
			values[i] = comment.getContentValues();
		}

		rows = resolver.bulkInsert(Comment.CONTENT_URI, values);
		LOG.d(TAG, "Comment bulkInsert rows number:" + rows);
	}

	@Override
	public boolean isExecutable() {
		return true;
	}

	@Override
    public void success(List<CommonData> CommonDataList,Bundle params) {
        Log.d(TAG, "success command:GetFeedsCommand");
        try {
            mCallback.completeCallback(CommonDataList.size() , 0, mRequestId, TAG, CommonDataList);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fail(List<CommonData> CommonDataList,Bundle params) {
        Log.e(TAG, "fail command:GetFeedsCommand");
        try {
            mCallback.completeCallback(0 , ErrorCode.FAIL, mRequestId, TAG, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private ComponentName getComponentName() {
        return new ComponentName("com.galdador.android.home", 
              "com.galdador.android.cps.youtube.YouTubeForLeftPageService");
    }
}
