/*
 * Asks YouTubeManager for activity feeds using the caller's parameters and relays the outcome to
 * an IDataProviderFetchResult callback. execute tags a fresh result bundle with the command id and
 * passes it, an empty list and this object to the manager. success forwards the bundle with the
 * list size and a true flag; fail forwards it with a zero count, RESULT_CODE 0 and a false flag.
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
import com.galdador.android.utils.LOG;
import com.galdador.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GetFeedsCommand implements Command,Command.CommandStatusCallback {
	private static final String TAG = "GetFeedsCommand";
	private YouTubeManager mYouTubeManager;
	private Bundle mParams;
	private IDataProviderFetchResult mCallback;
	private String mCommandId = "";
	
	public GetFeedsCommand(YouTubeManager YouTubeManager, Bundle param,
			IDataProviderFetchResult callback){
		mYouTubeManager = YouTubeManager;
		mParams = param;
		mCallback = callback;		
		
		// The id defaults to "" and is replaced only when Utils.isValid accepts the bundle's
		// value.
		if(Utils.isValid(param.getString("COMMAND_ID", ""))){
			mCommandId = param.getString("COMMAND_ID");
		}
	}
	
	@Override
	public void execute() throws RemoteException {
		
		Bundle resultData = new Bundle();
		resultData.putString("COMMAND_ID", mCommandId);
		LOG.d(TAG, "GetFeedsCommand execute");
		if (!isExecutable()) {
			
			resultData.putInt("RESULT_CODE", 0);
			mCallback.completeDataFetch(false, getComponentName(), resultData);
			
			return;
		}
		List<CommonData> dataList = new ArrayList<CommonData>();
		// The constructor's bundle is passed on whole, whereas RefreshFeedsCommand passes null
		// here.
		mYouTubeManager.getActivityFeeds(dataList, mParams, this, resultData);
	}

	@Override
	public long getRequestId() throws RemoteException {
		return 0;
	}

	@Override
	public boolean isExecutable() {
		// Returns true on every call, so execute always goes on to the manager.
		return true;
	}

	private ComponentName getComponentName() {
		return new ComponentName(
				"com.galdador.android.home",
				"com.galdador.android.cps.youtube.YouTubeForLeftPageService");
	}

	@Override
	public void success(List<CommonData> dataList, Bundle resultData) {
		Log.d(TAG, "success command:" + TAG);
		
		// Count of entries in the list as it reaches this callback.
		resultData.putInt("DataUpdateCount", dataList.size());
		// The RemoteException is printed instead of rethrown, since this callback cannot throw it.
		try {
			mCallback.completeDataFetch(true, getComponentName(), resultData);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fail(List<CommonData> dataList, Bundle resultData) {
		Log.e(TAG, "fail command:" + TAG);
		// A failure reports a count of 0 whatever the list holds.
		resultData.putInt("DataUpdateCount", 0);
		resultData.putInt("RESULT_CODE", 0);
		try {
			mCallback.completeDataFetch(false, getComponentName(), resultData);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

}
