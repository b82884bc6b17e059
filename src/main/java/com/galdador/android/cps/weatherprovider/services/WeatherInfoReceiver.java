/*
 * Broadcast receiver that only logs when the weather app's local-data-change broadcast arrives.
 * Any other action, or none, is ignored, and nothing is stored or forwarded.
 */
package com.galdador.android.cps.weatherprovider.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdador.android.utils.L;

public class WeatherInfoReceiver extends BroadcastReceiver {
	public WeatherInfoReceiver(){
	
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
		if ("com.galdador.android.weather.weatherapp.BROADCAST_LOCALDATA_CHANGE".equals(intent.getAction())) {
			L.i("LpageWeatherTitle", "version changed");
		}
	}
}
