/*
 * Starts a feed fetch through the service manager and relays the outcome to CommandCallback.
 * execute registers this object as the status callback, so the caller hears back only when the
 * manager calls success or fail. Each call to execute creates new feed and comment lists and a new
 * options Bundle.
 */
package com.galdador.android.cps.facebook.command;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.galdador.android.cps.Command;
import com.galdador.android.cps.ErrorCode;
import com.galdador.android.cps.CommandCallback;
import com.galdador.android.cps.facebook.api.AbstractServiceManager;
import com.galdador.android.cps.twitter.provider.Comment;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class GetFeedsCommand implements Command, Command.CommandStatusCallback {
    private static final String TAG = "GetFeedsCommand";
    
    /**
     * Keys for the params Bundle, which execute forwards unchanged to getFeeds.
     */
    public static final String KEY_SINCE_ID = "since_id";

    public static final String KEY_TARGET_ID = "targetId";
    public static final String KEY_MAX_ID = "max_id";
    public static final String KEY_FEED_ID = "feedId";
    public static final String KEY_SINCE = "since";
    public static final String KEY_UNTIL = "until";
    
    public static final String KEY_LIMIT = "limit";
    public static final String KEY_OFFSET = "offset";
    
    private Bundle mParams;
    private AbstractServiceManager mServiceManager;
    private long mRequestId;
    private CommandCallback mCallback;
    
    public GetFeedsCommand(AbstractServiceManager serviceManager,
            Bundle params, long requestId, CommandCallback callback) {
        mServiceManager = serviceManager;
        mParams = params;
        mRequestId = requestId;
        mCallback = callback;
    }
    
    @Override
    public boolean isExecutable() {
        // Always returns true, so the invalid-parameter branch in execute never runs.
        return true;
    }

    @Override
    public void execute() throws RemoteException {
        if (!isExecutable()) {
            mCallback.completeCallback(0, 
                    ErrorCode.WS_INVALID_PARAMETERS, mRequestId, 
                    null, null);
            return;
        }
        
        Bundle options = new Bundle();
        List<CommonData> CommonDataList = new ArrayList<CommonData>();
        List<Comment> commentList = new ArrayList<Comment>();
        
        // Results are reported through success() / fail()
        mServiceManager.getFeeds(CommonDataList, commentList, mParams, this, options);

        // These logs show the lists as they stand when getFeeds returns, which may be before
        // success or fail has been called.
        LOG.d(TAG, "complete refreshed, feed result[" + CommonDataList.size() + "]:" + CommonDataList);
        LOG.d(TAG, "complete refreshed, comment result[" + commentList.size() + "]:" + commentList);
    }

    @Override
    public long getRequestId() throws RemoteException {
        return mRequestId;
    }

    @Override
    public void success(List<CommonData> CommonDataList, Bundle options) {
        String commName = "GetFeedsCommand";
        Log.d(TAG,"success command:"+commName);
        try{
        	// success declares no checked exceptions, so a RemoteException from the callback must
        	// be caught here; it is only printed, and the caller then receives no completion.
        	mCallback.completeCallback(CommonDataList.size(),
                    0, mRequestId, commName, CommonDataList);
        } catch (RemoteException ex){
        	ex.printStackTrace();
        } 
    }

    @Override
    public void fail(List<CommonData> CommonDataList, Bundle options) {
    	String commName = "GetFeedsCommand";
        Log.e(TAG,"fail command:"+commName);
        try{
            
        	// Failure sends ErrorCode.FAIL with a count of 0 and no list, whatever list the
        	// manager passed in.
        	mCallback.completeCallback(0,
                    ErrorCode.FAIL, mRequestId, commName, null);
    	} catch (RemoteException ex){
        	ex.printStackTrace();
        }
    }
}
