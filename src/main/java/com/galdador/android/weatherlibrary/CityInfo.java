/*
 * Describes one city: an id, a time zone, an integer key, a type, a rank, a localized name, and
 * the id and localized name of its country and its administrative area. These values sit behind
 * getters and setters and are moved through a Parcel. The NAME_* constants hold the string names
 * of those fields, including the nested Country and AdministrativeArea objects with their ID and
 * LocalizedName members. The private readFromParcel is reached through the Parcel constructor,
 * which CREATOR calls, and it reads the fields in exactly the order writeToParcel writes them.
 */
package com.galdador.android.weatherlibrary;

import android.os.Parcel;
import android.os.Parcelable;

public class CityInfo implements Parcelable {
    
    /**
     * TAG and EXTRA_KEY share the string value "CityInfo".
     */
    public static final String TAG = "CityInfo";
    public static final String EXTRA_KEY = "CityInfo";
    
    public static final String NAME_TIMEZONE = "TimeZone";
    public static final String NAME_KEY = "Key";
    public static final String NAME_TYPE = "Type";
    public static final String NAME_RANK = "Rank";
    public static final String NAME_LOCALIZED_NAME = "LocalizedName";
    
    /**
     * The _0_ and _1_ constants name the members of the nested object above them, and the
     * administrative area group repeats the same pattern; the LocalizedName strings have the same
     * value as NAME_LOCALIZED_NAME.
     */
    public static final String NAME_COUNTRY_OBJECT = "Country";
    public static final String NAME_COUNTRY_OBJECT_0_ID = "ID";
    public static final String NAME_COUNTRY_OBJECT_1_LOCALIZED_NAME = "LocalizedName";
    
    public static final String NAME_ADMINISTRATIVE_AREA_OBJECT = "AdministrativeArea";
    public static final String NAME_ADMINISTRATIVE_AREA_OBJECT_0_ID = "ID";
    public static final String NAME_ADMINISTRATIVE_AREA_OBJECT_1_LOCALIZED_NAME = "LocalizedName";
    
    /**
     * The fields are plain storage: every setter assigns its argument without checks, and a field
     * left unset stays 0 for ints or null for strings.
     */
    private int mId;
    /**
     * Starts as a fresh Utils.TimeZoneType rather than null; readFromParcel passes this existing
     * instance to Utils instead of assigning a new one.
     */
    private Utils.TimeZoneType mTimeZone = new Utils.TimeZoneType();
    private int mKey;
    private String mType;
    private int mRank;
    private String mLocalizedName;
    
    private String mCountry_ID;
    private String mCountry_LocalizedName;
    
    private String mAdministrativeArea_ID;
    private String mAdministrativeArea_LocalizedName;
    
    public CityInfo() {
        
    }
    
    public CityInfo(Parcel source) {
        readFromParcel(source);
    }
    
    /**
     * @return the mId
     */
    public int getId() {
        return mId;
    }

    /**
     * @return the mTimeZone
     */
    public Utils.TimeZoneType getTimeZone() {
        // Returns the stored object itself, not a copy, so changes made through it alter this
        // CityInfo and what writeToParcel later emits.
        return mTimeZone;
    }

    /**
     * @return the mKey
     */
    public int getKey() {
        return mKey;
    }

    /**
     * @return the mType
     */
    public String getType() {
        return mType;
    }

    /**
     * @return the mRank
     */
    public int getRank() {
        return mRank;
    }

    /**
     * @return the mLocalizedName
     */
    public String getLocalizedName() {
        return mLocalizedName;
    }

    /**
     * @return the mCountry_ID
     */
    public String getCountry_ID() {
        return mCountry_ID;
    }

    /**
     * @return the mCountry_LocalizedName
     */
    public String getCountry_LocalizedName() {
        return mCountry_LocalizedName;
    }

    /**
     * @return the mAdministrativeArea_ID
     */
    public String getAdministrativeArea_ID() {
        return mAdministrativeArea_ID;
    }

    /**
     * @return the mAdministrativeArea_LocalizedName
     */
    public String getAdministrativeArea_LocalizedName() {
        return mAdministrativeArea_LocalizedName;
    }

    /**
     * @param id the mId to set
     */
    public void setId(int id) {
        this.mId = id;
    }

    /**
     * @param timeZone the mTimeZone to set
     */
    public void setTimeZone(Utils.TimeZoneType timeZone) {
        // Stores the given reference as it is; writeToParcel and readFromParcel then work on that
        // object.
        this.mTimeZone = timeZone;
    }

    /**
     * @param key the mKey to set
     */
    public void setKey(int key) {
        this.mKey = key;
    }

    /**
     * @param type the mType to set
     */
    public void setType(String type) {
        this.mType = type;
    }

    /**
     * @param rank the mRank to set
     */
    public void setRank(int rank) {
        this.mRank = rank;
    }

    /**
     * @param localizedName the mLocalizedName to set
     */
    public void setLocalizedName(String localizedName) {
        this.mLocalizedName = localizedName;
    }

    /**
     * @param country_ID the mCountry_ID to set
     */
    public void setCountry_ID(String country_ID) {
        this.mCountry_ID = country_ID;
    }

    /**
     * @param country_LocalizedName the mCountry_LocalizedName to set
     */
    public void setCountry_LocalizedName(String country_LocalizedName) {
        this.mCountry_LocalizedName = country_LocalizedName;
    }

    /**
     * @param administrativeArea_ID the mAdministrativeArea_ID to set
     */
    public void setAdministrativeArea_ID(String administrativeArea_ID) {
        this.mAdministrativeArea_ID = administrativeArea_ID;
    }

    /**
     * @param administrativeArea_LocalizedName the mAdministrativeArea_LocalizedName to set
     */
    public void setAdministrativeArea_LocalizedName(String administrativeArea_LocalizedName) {
        this.mAdministrativeArea_LocalizedName = administrativeArea_LocalizedName;
    }
    
    /**
     * Each read must mirror the write order in writeToParcel: id, time zone, key, type, rank,
     * localized name, country id and name, then area id and name.
     */
    private void readFromParcel(Parcel source) {
        setId(source.readInt());
        // The time zone is handed to Utils together with the current mTimeZone object; any result
        // is not assigned, so the field keeps that instance.
        Utils.readFromParcelForTimeZoneType(source, mTimeZone);
        setKey(source.readInt());
        setType(source.readString());
        setRank(source.readInt());
        setLocalizedName(source.readString());
        setCountry_ID(source.readString());
        setCountry_LocalizedName(source.readString());
        setAdministrativeArea_ID(source.readString());
        setAdministrativeArea_LocalizedName(source.readString());
        
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the parcel layout. A new field has to be added at the same
        // position in readFromParcel, or every later value is read from the wrong slot.
        dest.writeInt(mId);
        Utils.writeToParcelForTimeZoneType(dest, mTimeZone);
        dest.writeInt(mKey);
        dest.writeString(mType);
        dest.writeInt(mRank);
        dest.writeString(mLocalizedName);
        dest.writeString(mCountry_ID);
        dest.writeString(mCountry_LocalizedName);
        dest.writeString(mAdministrativeArea_ID); 
        dest.writeString(mAdministrativeArea_LocalizedName);
    }

    /**
     * Android finds CREATOR by name to rebuild a CityInfo; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<CityInfo> CREATOR 
    = new Parcelable.Creator<CityInfo>() {
        public CityInfo createFromParcel(Parcel source) {
            return new CityInfo(source);
        }

        public CityInfo[] newArray(int size) {
            return new CityInfo[size];
        }
    };

}
