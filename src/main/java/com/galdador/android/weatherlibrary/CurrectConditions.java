/*
 * Holds the current weather observation for a location key. It keeps the observation time as text
 * and as an epoch value, the weather text and icon number, temperature and real-feel temperature
 * as Utils.Unit values, humidity, a UV index with its text, two links and a device update time.
 * All thirteen fields are copied through a Parcel in one fixed order.
 */
package com.galdador.android.weatherlibrary;

import android.os.Parcel;
import android.os.Parcelable;

public class CurrectConditions implements Parcelable {
	public String LocationKey = "";
	public String LocalObservationDateTime = "";
	public long EpochTime = 0;
	public String WeatherText = "";
	public int WeatherIcon = 0;
	public Utils.Unit Temperature = new Utils.Unit();
	public String MobileLink = "";
	public String Link = "";
	public Utils.Unit RealFeelTemperature = new Utils.Unit();
	public int RelativeHumidity = 0;
	public int UVIndex = 0;
	public String UVIndexText = "";
	public long DeviceUpdateTime = 0;
	
	public CurrectConditions() {
		
	}
	
	public CurrectConditions(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(LocationKey);
		dest.writeString(LocalObservationDateTime);
		dest.writeLong(EpochTime);
		dest.writeString(WeatherText);
		dest.writeInt(WeatherIcon);
		// Temperature is written between the icon and the links, and RealFeelTemperature after the
		// links. readFromParcel mirrors these positions, so moving one call without the other
		// shifts every following field.
		Utils.writeToParcelForUnit(dest, Temperature);
		dest.writeString(MobileLink);
		dest.writeString(Link);
		Utils.writeToParcelForUnit(dest, RealFeelTemperature);
		dest.writeInt(RelativeHumidity);
		dest.writeInt(UVIndex);
		dest.writeString(UVIndexText);
		dest.writeLong(DeviceUpdateTime);
	}
	
	public void readFromParcel(Parcel source){
		LocationKey= source.readString();
		LocalObservationDateTime= source.readString();
		EpochTime= source.readLong();
		WeatherText= source.readString();
		WeatherIcon= source.readInt();
		// The unit objects are passed to Utils in place and not reassigned, so Temperature and
		// RealFeelTemperature keep their initializer instances.
		Utils.readFromParcelForUnit(source, Temperature);
		MobileLink= source.readString();
		Link= source.readString();
		Utils.readFromParcelForUnit(source, RealFeelTemperature);
		RelativeHumidity= source.readInt();
		UVIndex= source.readInt();
		UVIndexText= source.readString();
		DeviceUpdateTime = source.readLong();
	}
	
	public static final Parcelable.Creator<CurrectConditions> CREATOR 
		= new Parcelable.Creator<CurrectConditions>() {
		public CurrectConditions createFromParcel(Parcel source) {
			return new CurrectConditions(source);
		}

		public CurrectConditions[] newArray(int size) {
			return new CurrectConditions[size];
		}
	};

}
