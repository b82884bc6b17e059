/*
 * Holds one day's forecast for a location key: the date as text and as an epoch value, minimum and
 * maximum temperatures as Utils.SoleUnit, day and night Utils.Status values, two links and a
 * device update time. These are moved through a Parcel in a fixed order, and this is the element
 * type kept in the DailyForecasts list.
 */
package com.galdador.android.weatherlibrary;

import android.os.Parcel;
import android.os.Parcelable;

public class DailyForecastsData implements Parcelable {

	public String LocationKey = "";
	public String Date = "";
	public long EpochDate = 0;
	public Utils.SoleUnit TemperatureMinimum = new Utils.SoleUnit();
	public Utils.SoleUnit TemperatureMaximum = new Utils.SoleUnit();
	public Utils.Status Day = new Utils.Status();
	public Utils.Status Night = new Utils.Status();
	public String MobileLink = "";
	public String Link = "";
	public long DeviceUpdateTime = 0;
	
	public DailyForecastsData() {
		
	}
	
	public DailyForecastsData(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(LocationKey);
		dest.writeString(Date);
		dest.writeLong(EpochDate);
		// Nested values go through paired Utils helpers, SoleUnit for the two temperatures and
		// then Status for day and night. Each write helper must match its read helper in
		// readFromParcel, with minimum before maximum and day before night.
		Utils.writeToParcelForSoleUnit(dest, TemperatureMinimum);
		Utils.writeToParcelForSoleUnit(dest, TemperatureMaximum);
		Utils.writeToParcelForStatus(dest, Day);
		Utils.writeToParcelForStatus(dest, Night);
		dest.writeString(MobileLink);
		dest.writeString(Link);
		dest.writeLong(DeviceUpdateTime);
	}
	
	public void readFromParcel(Parcel source){
		LocationKey = source.readString();
		Date = source.readString();
		EpochDate = source.readLong();
		// The nested objects are filled in place rather than reassigned, so the instances created
		// by the field initializers remain.
		Utils.readFromParcelForSoleUnit(source, TemperatureMinimum);
		Utils.readFromParcelForSoleUnit(source, TemperatureMaximum);
		Utils.readFromParcelForStatus(source, Day);
		Utils.readFromParcelForStatus(source, Night);
		MobileLink = source.readString();
		Link = source.readString();
		DeviceUpdateTime = source.readLong();
	}
	
	public static final Parcelable.Creator<DailyForecastsData> CREATOR 
		= new Parcelable.Creator<DailyForecastsData>() {
		public DailyForecastsData createFromParcel(Parcel source) {
			return new DailyForecastsData(source);
		}

		public DailyForecastsData[] newArray(int size) {
			return new DailyForecastsData[size];
		}
	};

}
