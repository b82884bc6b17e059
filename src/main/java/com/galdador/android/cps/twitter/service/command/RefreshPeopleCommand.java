package com.galdador.android.cps.twitter.service.command;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.galdador.android.cps.Command;
import com.galdador.android.cps.ErrorCode;
import com.galdador.android.cps.twitter.binder.ISocialServiceCallback;
import com.galdador.android.cps.twitter.provider.People;
import com.galdador.android.cps.twitter.socialnetwork.AbstractServiceManager;
import com.galdador.android.utils.LOG;

import java.util.ArrayList;
import java.util.List;

public class RefreshPeopleCommand implements Command {
	private final static String TAG = "RefreshPeopleCommand";

	public static final String KEY_TARGET_ID = "targetId";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_LINK = "link";
	public static final String KEY_PICTURE = "picture";
	public static final String KEY_CAPTION = "caption";

	private AbstractServiceManager mServiceManager;
	private Bundle mParams;
	private long mRequestId;
	private ISocialServiceCallback mCallback;

	public RefreshPeopleCommand(AbstractServiceManager serviceManager, Bundle params, long requestId, ISocialServiceCallback callback) {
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

		List<People> peopleList = new ArrayList<People>();
		int type;
		if (mParams != null) {
			if (mParams.getString(KEY_TARGET_ID) != null) {
				People people = new People();
				people.setServerId(mParams.getString(KEY_TARGET_ID));
				type = mServiceManager.refreshSpecifiedPeople(people);
				if (people.getSocialServiceType() != null) {
					peopleList.add(people);
					refreshContentProvider(people);
				}
				LOG.d(TAG, "complete refreshSpecifiedPeople, result["+ peopleList.size() +"]:" + peopleList);
			} else {
				type = mServiceManager.refreshPeople(peopleList);
				LOG.d(TAG, "complete refreshed, result["+ peopleList.size() +"]:" + peopleList);
				if (peopleList.size() > 0) refreshContentProvider(peopleList);
			}
		} else {
			type = mServiceManager.refreshPeople(peopleList);
			LOG.d(TAG, "complete refreshed, result["+ peopleList.size() +"]:" + peopleList);
			if (peopleList.size() > 0) refreshContentProvider(peopleList);
		}

		mCallback.completeCallback(peopleList.size(), type, mRequestId, null, peopleList);
	}

	@Override
	public long getRequestId() throws RemoteException {
		return mRequestId;
	}

	private void refreshContentProvider(List<People> peopleList) {
		ContentResolver resolver = mServiceManager.getContext().getContentResolver();
		Uri queryUri = Uri.withAppendedPath(People.CONTENT_URI, mServiceManager.getSocialContentType());
		int rows = resolver.delete(queryUri, null, null);
		LOG.d(TAG, "Total " + rows + " has been removed");

		int len = peopleList.size();
		ContentValues[] peopleValues = new ContentValues[len];

		for (int i = 0; i < len; i++) {
			People people = peopleList.get(i);
			peopleValues[i] = people.getContentValues();
		}

		rows = resolver.bulkInsert(People.CONTENT_URI, peopleValues);
		LOG.d(TAG, "bulkInsert rows number:" + rows);
	}

	private void refreshContentProvider(People people) {
		ContentResolver resolver = mServiceManager.getContext().getContentResolver();

		String where = "_server_id = ?";
		String[] selectionArgs = new String[]{people.getServerId()};

		int rows = resolver.update(People.CONTENT_URI, people.getContentValues(), where, selectionArgs);
		LOG.d(TAG, "count rows number:" + rows);
	}

	@Override
	public boolean isExecutable() {
		return true;
	}
}
