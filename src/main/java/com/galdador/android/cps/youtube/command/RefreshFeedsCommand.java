/*
 * Triggers an activity-feed fetch through YouTubeManager without passing on the caller's
 * parameters, then reports the result to an IDataProviderFetchResult callback. The constructor's
 * bundle serves only to supply COMMAND_ID, which is copied into the result bundle that the manager
 * receives along with this object as the status callback. success and fail both set RESULT_CODE 0,
 * so the boolean passed to completeDataFetch is what separates the two outcomes.
 */
package com.galdador.android.cps.youtube.command;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.galdador.android.cps.Command;
import com.galdador.android.cps.youtube.api.YouTubeManager;
import com.galdador.android.leftpage.common.IDataProviderFetchResult;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RefreshFeedsCommand implements Command,Command.CommandStatusCallback{
	private static final String TAG = "RefreshFeedsCommand";
	private YouTubeManager mYouTubeManager;
	private Bundle mParams;
	private IDataProviderFetchResult mCallback;
	private String mCommandId = "";
	
	public RefreshFeedsCommand(YouTubeManager YouTubeManager, Bundle param,
			IDataProviderFetchResult callback){
		mYouTubeManager = YouTubeManager;
		mParams = param;
		mCallback = callback;		
		
		// COMMAND_ID is kept only if Utils.isValid accepts it; otherwise replies carry "".
		if(Utils.isValid(param.getString("COMMAND_ID", ""))){
			mCommandId = param.getString("COMMAND_ID");
		}
	}
	
	@Override
	public void execute() throws RemoteException {
		
		Bundle resultData = new Bundle();
		resultData.putString("COMMAND_ID", mCommandId);
		
		if (!isExecutable()) {
			
			resultData.putInt("RESULT_CODE", 0);
			mCallback.completeDataFetch(false, getComponentName(), resultData);
			
			return;
		}
		List<CommonData> dataList = new ArrayList<CommonData>();
		// Passes null instead of mParams, so the stored bundle is never handed to the manager.
		mYouTubeManager.getActivityFeeds(dataList, null, this, resultData);
	}

	@Override
	public long getRequestId() throws RemoteException {
		// Returns 0 for every instance.
		return 0;
	}

	@Override
	public boolean isExecutable() {
		return true;
	}

	private ComponentName getComponentName() {
		return new ComponentName(
				"com.galdador.android.home",
				"com.galdador.android.cps.youtube.YouTubeForLeftPageService");
	}

	@Override
	public void success(List<CommonData> dataList, Bundle resultData) {
		
		resultData.putInt("DataUpdateCount", dataList.size());
		// Success sets RESULT_CODE 0 as well, unlike GetChannelVideosCommand and GetFeedsCommand,
		// which set it only on failure.
		resultData.putInt("RESULT_CODE", 0);
		try {
			mCallback.completeDataFetch(true, getComponentName(), resultData);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fail(List<CommonData> dataList, Bundle resultData) {
		Log.e(TAG, "fail command:" + TAG);
		// Failure always reports a count of 0 regardless of the list contents.
		resultData.putInt("DataUpdateCount", 0);
		resultData.putInt("RESULT_CODE", 0);
		try {
			mCallback.completeDataFetch(false, getComponentName(), resultData);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

}
