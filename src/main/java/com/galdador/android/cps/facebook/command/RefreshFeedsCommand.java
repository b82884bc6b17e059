/*
 * Refreshes feeds through the service manager's getFeeds, passing its params, new feed and comment
 * lists, a new options Bundle, and itself as the status callback. The outcome reaches
 * CommandCallback only through success or fail, tagged with the request id and the name
 * RefreshFeedsCommand.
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

public class RefreshFeedsCommand implements Command, Command.CommandStatusCallback {
    private static final String TAG = "RefreshFeedsCommand";
    
    public static final String KEY_SINCE_ID = "since_id";
    public static final String KEY_MAX_ID = "max_id";

    public static final String KEY_TARGET_ID = "targetId";
    public static final String KEY_SINCE = "since";
    public static final String KEY_UNTIL = "until";
    
    public static final String KEY_LIMIT = "limit";
    /**
     * These keys reach getFeeds only through the params Bundle, which is forwarded unchanged;
     * count appears here but not in GetFeedsCommand.
     */
    public static final String KEY_COUNT = "count";
    public static final String KEY_OFFSET = "offset";
    
    private Bundle mParams;
    private AbstractServiceManager mServiceManager;
    private long mRequestId;
    private CommandCallback mCallback;
    
    public RefreshFeedsCommand(AbstractServiceManager serviceManager,
            Bundle params, long requestId, CommandCallback callback) {
        mServiceManager = serviceManager;
        mParams = params;
        mRequestId = requestId;
        mCallback = callback;
    }
    
    @Override
    public boolean isExecutable() {
        // Always returns true, so execute never takes the WS_INVALID_PARAMETERS branch.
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
        
        // The logged sizes reflect the lists when getFeeds returns, which may come before success
        // or fail.
        LOG.d(TAG, "complete refreshed, Feeds result[" + CommonDataList.size() + "]:" + CommonDataList);
        LOG.d(TAG, "complete refreshed, Comments result[" + commentList.size() + "]:" + commentList);
    }

    @Override
    public long getRequestId() throws RemoteException {
        return mRequestId;
    }

    @Override
    public void success(List<CommonData> CommonDataList, Bundle options) {
        String commName = "RefreshFeedsCommand";
        // The log text reads RefreshGetFeedsCommand, while the name sent to the callback is
        // RefreshFeedsCommand.
        Log.d(TAG,"success command:RefreshGetFeedsCommand");
        try{
        	// Success reports status 0 and the size of the delivered list as the count; a
        	// RemoteException cannot leave this override, so it is printed and the completion is
        	// lost.
        	mCallback.completeCallback(CommonDataList.size(),
                    0, mRequestId, commName, CommonDataList);
        } catch (RemoteException ex){
        	ex.printStackTrace();
        } 
    }

    @Override
    public void fail(List<CommonData> CommonDataList, Bundle options) {
    	String commName = "RefreshFeedsCommand";
        Log.e(TAG,"fail command:RefreshGetFeedsCommand");
        
        try{
        	// Failure ignores the list it is given and reports ErrorCode.FAIL with a count of 0.
        	mCallback.completeCallback(0,
                    ErrorCode.FAIL, mRequestId, commName, null);
    	} catch (RemoteException ex){
        	ex.printStackTrace();
        }
    }
}
