/*
 * Holds one air or pollen reading as a name, a numeric value, a category with its own numeric
 * value and a type. The fields are flattened into an Android Parcel, and writeToParcel and
 * readFromParcel must handle all five fields in the same order, because a Parcel carries no field
 * names.
 */
package com.galdador.android.weatherlibrary;

import android.os.Parcel;
import android.os.Parcelable;

public class AirPollenType implements Parcelable {
	public String Name = "";
	public int Value = 0;
	public String Category = "";
	public int CategoryValue = 0;
	public String Type = "";
	
	public AirPollenType(){
		
	}
	
	public AirPollenType(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Name);
		dest.writeInt(Value);
		dest.writeString(Category);
		dest.writeInt(CategoryValue);
		dest.writeString(Type);
	}
	
	public void readFromParcel(Parcel source){
		Name = source.readString();
		Value = source.readInt();
		Category = source.readString();
		CategoryValue = source.readInt();
		Type = source.readString();
	}
	
	/**
	 * Android looks up this public static CREATOR by name when unmarshalling; createFromParcel
	 * hands the Parcel to the constructor that reads it.
	 */
	public static final Parcelable.Creator<AirPollenType> CREATOR 
		= new Parcelable.Creator<AirPollenType>() {
		public AirPollenType createFromParcel(Parcel source) {
			return new AirPollenType(source);
		}

		public AirPollenType[] newArray(int size) {
			return new AirPollenType[size];
		}
	};

}
