/*
 * Holds one hour's forecast for a location key: the date-time as text and as an epoch value, an
 * icon number and phrase, a daylight flag, a Utils.SoleUnit temperature, a precipitation
 * probability, two links and a device update time. These are parcelled in a fixed order, and this
 * is the element type stored in HourlyForecasts.
 */
package com.galdador.android.weatherlibrary;

import android.os.Parcel;
import android.os.Parcelable;

public class HourlyForecastsData implements Parcelable {
	public String LocationKey = "";
	public String DateTime = "";
	public long EpochDateTime = 0;
	/**
	 * WeatherIcon, IsDaylight and PrecipitationProbability are boxed types. writeToParcel unboxes
	 * them for writeInt and writeByte, and readFromParcel autoboxes the primitives it reads.
	 */
	public Integer WeatherIcon = 0;
	public String IconPhrase = "";
	public Boolean IsDaylight = false;
	public Utils.SoleUnit Temperature = new Utils.SoleUnit();
	public Integer PrecipitationProbability = 0;
	public String MobileLink = "";
	public String Link = "";
	public long DeviceUpdateTime = 0;
	
	public HourlyForecastsData() {
		
	}
	
	public HourlyForecastsData(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(LocationKey);
		dest.writeString(DateTime);
		dest.writeLong(EpochDateTime);
		dest.writeInt(WeatherIcon);
		dest.writeString(IconPhrase);
		// The daylight flag is sent as byte 1 or 0 and is read back as true for any nonzero byte.
		dest.writeByte((byte) (IsDaylight ? 1 : 0));
		Utils.writeToParcelForSoleUnit(dest, Temperature);
		dest.writeInt(PrecipitationProbability);
		dest.writeString(MobileLink);
		dest.writeString(Link);
		dest.writeLong(DeviceUpdateTime);
	}
	
	public void readFromParcel(Parcel source){
		LocationKey = source.readString();
		DateTime = source.readString();
		EpochDateTime = source.readLong();
		WeatherIcon = source.readInt();
		IconPhrase = source.readString();
		IsDaylight = source.readByte() != 0;
		// The temperature object is filled in place, so its initializer instance stays in the
		// field.
		Utils.readFromParcelForSoleUnit(source, Temperature);
		PrecipitationProbability = source.readInt();
		MobileLink = source.readString();
		Link = source.readString();
		DeviceUpdateTime = source.readLong();
	}
	
	public static final Parcelable.Creator<HourlyForecastsData> CREATOR 
		= new Parcelable.Creator<HourlyForecastsData>() {
		public HourlyForecastsData createFromParcel(Parcel source) {
			return new HourlyForecastsData(source);
		}

		public HourlyForecastsData[] newArray(int size) {
			return new HourlyForecastsData[size];
		}
	};
}
