package com.galdador.android.weatherlibrary;

/**
 * One location of a locations response: Key, Type, Rank, the localized and English names, and
 * the Country, TimeZone and GeoPosition objects (see the classes in Utils).
 * The nested objects are created here because the parser fills them in place.
 */
public class LocationsType {
    public String Key = "";
    public String Type = "";
    public int Rank = 0;
    public String LocalizedName = "";
    public String EnglishName = "";
    public Utils.UniqueID Country = new Utils.UniqueID();
    public Utils.TimeZoneType TimeZone = new Utils.TimeZoneType();
    public Utils.GeoPositionType GeoPosition = new Utils.GeoPositionType();

    public LocationsType() {

    }
}
