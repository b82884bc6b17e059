/*
 * Carries one alarm entry: an alarm type string plus three Utils.Unit values for value, day and
 * night, which are copied to and from a Parcel.
 */
package com.galdador.android.weatherlibrary;

import android.os.Parcel;
import android.os.Parcelable;

public class AlarmsData implements Parcelable {
	public String AlarmType = "";
	public Utils.Unit Value = new Utils.Unit();
	public Utils.Unit Day = new Utils.Unit();
	public Utils.Unit Night = new Utils.Unit();
	
	public AlarmsData() {
		
	}
	
	public AlarmsData(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(AlarmType);
		// The units are written in value, day, night order through Utils helpers, and
		// readFromParcel must read them back in that same order.
		Utils.writeToParcelForUnit(dest, Value);
		Utils.writeToParcelForUnit(dest, Day);
		Utils.writeToParcelForUnit(dest, Night);
	}
	
	public void readFromParcel(Parcel source){
		AlarmType = source.readString();
		// Any result of the helper is not assigned, so each unit field keeps the instance created
		// by its initializer.
		Utils.readFromParcelForUnit(source, Value);
		Utils.readFromParcelForUnit(source, Day);
		Utils.readFromParcelForUnit(source, Night);
	}
	
	public static final Parcelable.Creator<AlarmsData> CREATOR 
		= new Parcelable.Creator<AlarmsData>() {
		public AlarmsData createFromParcel(Parcel source) {
			return new AlarmsData(source);
		}

		public AlarmsData[] newArray(int size) {
			return new AlarmsData[size];
		}
	};
}
