/*
 * Wraps the list of HourlyForecastsData entries so it can make one parcel round trip.
 */
package com.galdador.android.weatherlibrary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HourlyForecasts implements Parcelable {
	
	public List<HourlyForecastsData> HourlyForecastLists = new ArrayList<HourlyForecastsData>();
	
	public HourlyForecasts() {
		
	}
	
	public HourlyForecasts(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(HourlyForecastLists);
	}
	
	public void readFromParcel(Parcel source){
		// readArrayList returns a fresh list in place of the initializer's list, and it needs
		// HourlyForecastsData's class loader to find the CREATOR for elements that writeList
		// tagged with their class.
		HourlyForecastLists = source.readArrayList(HourlyForecastsData.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<HourlyForecasts> CREATOR 
		= new Parcelable.Creator<HourlyForecasts>() {
		public HourlyForecasts createFromParcel(Parcel source) {
			return new HourlyForecasts(source);
		}

		public HourlyForecasts[] newArray(int size) {
			return new HourlyForecasts[size];
		}
	};

}
