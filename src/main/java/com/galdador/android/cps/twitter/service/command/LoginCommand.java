package com.galdador.android.cps.twitter.service.command;

import android.os.Bundle;
import android.os.RemoteException;

import com.galdador.android.cps.Command;
import com.galdador.android.cps.ErrorCode;
import com.galdador.android.cps.twitter.binder.ISocialServiceCallback;
import com.galdador.android.cps.twitter.socialnetwork.AbstractServiceManager;

public class LoginCommand implements Command {
	private final static String TAG = "LoginCommand";

	private AbstractServiceManager mServiceManager;
	private Bundle mParams;
	private long mRequestId;
	private ISocialServiceCallback mCallback;

	public LoginCommand(AbstractServiceManager serviceManager, Bundle params, long requestId, ISocialServiceCallback callback) {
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

		int type = mServiceManager.login();
		mCallback.completeCallback(0, type, mRequestId, TAG, null);
	}

	@Override
	public long getRequestId() throws RemoteException {
		return mRequestId;
	}

	@Override
	public boolean isExecutable() {
		return true;
	}
}
