/*
 * Wraps a list of DailyForecastsData entries so the whole set can cross a Parcel as one object.
 */
package com.galdador.android.weatherlibrary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DailyForecasts implements Parcelable {
	
	public List<DailyForecastsData> DailyForecastLists = new ArrayList<DailyForecastsData>();
	
	public DailyForecasts() {
		
	}
	
	public DailyForecasts(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeList records each element's class with it, so readFromParcel must supply
		// DailyForecastsData's class loader; the read replaces the list with a new ArrayList.
		dest.writeList(DailyForecastLists);
	}
	
	public void readFromParcel(Parcel source){
		DailyForecastLists = source.readArrayList(DailyForecastsData.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<DailyForecasts> CREATOR 
		= new Parcelable.Creator<DailyForecasts>() {
		public DailyForecasts createFromParcel(Parcel source) {
			return new DailyForecasts(source);
		}

		public DailyForecasts[] newArray(int size) {
			return new DailyForecasts[size];
		}
	};
}
