/*
 * Groups the alarms reported for one date: an availability flag, the date as text and as an epoch
 * number, a list of AlarmsData entries and two links, all parcelled in one fixed order.
 */
package com.galdador.android.weatherlibrary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AlarmsType implements Parcelable {
	public boolean HasData = false;
	public String Date = "";
	public long EpochDate = 0;
	public List<AlarmsData> AlarmsDataLists = new ArrayList<AlarmsData>();
	public String MobileLink = "";
	public String Link = "";
	
	public AlarmsType(){
		
	}
	
	public AlarmsType(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flag travels as a byte, 1 for true and 0 for false, and readFromParcel treats any
		// nonzero byte as true.
		dest.writeByte((byte) (HasData ? 1 : 0));
		dest.writeString(Date);
		dest.writeLong(EpochDate);
		dest.writeList(AlarmsDataLists);
		dest.writeString(MobileLink);
		dest.writeString(Link);
	}
	
	public void readFromParcel(Parcel source){
		HasData = source.readByte() != 0;
		Date = source.readString();
		EpochDate = source.readLong();
		// readArrayList builds a new list that replaces the initializer's list, and it needs
		// AlarmsData's class loader to locate that class's CREATOR for each element writeList
		// wrote.
		AlarmsDataLists = source.readArrayList(AlarmsData.class.getClassLoader());
		MobileLink = source.readString();
		Link = source.readString();
	}
	
	public static final Parcelable.Creator<AlarmsType> CREATOR 
		= new Parcelable.Creator<AlarmsType>() {
		public AlarmsType createFromParcel(Parcel source) {
			return new AlarmsType(source);
		}

		public AlarmsType[] newArray(int size) {
			return new AlarmsType[size];
		}
	};
}
