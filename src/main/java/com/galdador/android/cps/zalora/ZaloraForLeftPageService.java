/*
 * Hands the left-page provider binder to clients: binding with the provider-service action returns
 * the process-wide ZaloraForLeftPageBinder, built from the application context.
 */
package com.galdador.android.cps.zalora;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galdador.android.utils.LOG;

/**
 * The Zalora Left page Service class which extends Service
 * 
 */
public class ZaloraForLeftPageService extends Service{
	
	public String TAG = "ZaloraForLeftPageService";
	
	@Override
	public IBinder onBind(Intent intent) {
	    LOG.d(TAG, "onBind from intent: " + intent);

	    // A null intent, a missing action or any other action makes the bind throw
	    // IllegalArgumentException instead of returning null.
	    if(intent == null || intent.getAction() == null){
	        throw new IllegalArgumentException("Intent and action must not be null");
	    }

	    // Matching action to return binder.
	    String action = intent.getAction();
	    LOG.d(TAG, "intent intent.getAction(): " + intent.getAction() );
	    if ("com.galdador.android.leftpage.action.PROVIDER_SERVICE".equals(action)) {
	    	return ZaloraForLeftPageBinder.getInstance(getApplicationContext());
	    }
	    throw new IllegalArgumentException("Can not find the matched action.");
	}


	@Override
	public boolean onUnbind(Intent intent) {
	    // Returns the framework default, false, so onRebind is not requested when clients bind
	    // again.
	    return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
	    LOG.d(TAG, "onDestroy ");
	    super.onDestroy();
	}
}
