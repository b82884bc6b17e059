/*
 * Runs a synchronous comment fetch for one target through the service manager and reports the
 * outcome through CommandCallback. execute checks isExecutable first, then lets getComments fill a
 * fresh list, and passes both the list and the returned code back tagged with the request id.
 */
package com.galdador.android.cps.facebook.command;

import android.os.Bundle;
import android.os.RemoteException;

import com.galdador.android.cps.Command;
import com.galdador.android.cps.ErrorCode;
import com.galdador.android.cps.CommandCallback;
import com.galdador.android.cps.facebook.api.AbstractServiceManager;
import com.galdador.android.cps.twitter.provider.Comment;
import com.galdador.android.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class GetCommentsCommand implements Command {
    private static final String TAG = "GetCommentsCommand";
    
    public static final String KEY_TARGET_ID = "targetId";
    public static final String KEY_COMMENT_ID = "commentId";
    public static final String KEY_LIMIT = "limit";
    public static final String KEY_OFFSET = "offset";
    
    private Bundle mParams;
    private AbstractServiceManager mServiceManager;
    private long mRequestId;
    private CommandCallback mCallback;
    
    public GetCommentsCommand(AbstractServiceManager serviceManager,
            Bundle params, long requestId, CommandCallback callback) {
        mServiceManager = serviceManager;
        mParams = params;
        mRequestId = requestId;
        mCallback = callback;
    }
    
    @Override
    public boolean isExecutable() {
        // Only the presence of the targetId key is checked, so a key mapped to null still counts
        // as executable.
        if (!mParams.containsKey(KEY_TARGET_ID)) 
            return false;
        
        return true;
    }

    @Override
    public void execute() throws RemoteException {
        if (!isExecutable()) {
            // Invalid parameters are reported with a count of 0 and no command name or list.
            mCallback.completeCallback(0, 
                    ErrorCode.WS_INVALID_PARAMETERS, mRequestId, 
                    null, null);
            return;
        }
        
        List<Comment> commentList = new ArrayList<Comment>();
        int result = mServiceManager.getComments(mParams.getString(KEY_TARGET_ID) 
                , commentList, mParams);
        LOG.d(TAG, "complete refreshed, result[" + commentList.size() + "]:" + commentList);
        
        // The count sent is the size of the filled list, and the manager's result code passes
        // through unchanged as the status.
        mCallback.completeCallback(commentList.size(),
                result, mRequestId, "GetCommentsCommand", commentList);
    }

    @Override
    public long getRequestId() throws RemoteException {
        return mRequestId;
    }

}
