package com.galdador.android.weatherlibrary;

import android.os.Parcel;

/**
 * This class was used to read/write the common classes of responses
 */
public class Utils {
    /**
     * Define the const ACER KEY
     */
    public static final String ACER_KEY = "YOUR_API_KEY";

    /**
     * Write the elements of Unit type to a Parcel object
     * @param dest the Parcel object to be written.
     * @param un the Unit type to be read from.
     */
    public static void writeToParcelForUnit(Parcel dest, Unit un) {
        // The write order here is the Parcel format. readFromParcelForUnit reads the same six
        // values in the same sequence, and a Parcel carries no field names. Adding, removing or
        // reordering one write without the matching read shifts every later value in the stream.
        dest.writeDouble(un.MetricValue);
        dest.writeString(un.MetricUnit);
        dest.writeInt(un.MetricUnitType);
        dest.writeDouble(un.ImperialValue);
        dest.writeString(un.ImperialUnit);
        dest.writeInt(un.ImperialUnitType);
    }

    /**
     * Read the elements of Unit type from Parcel
     * @param in the Parcel object to read from
     * @param un the Unit type to write to.
     */
    public static void readFromParcelForUnit(Parcel in, Unit un) {
        // This must mirror writeToParcelForUnit field for field. A mismatch raises no error here;
        // it just reads later bytes into the wrong fields.
        un.MetricValue = in.readDouble();
        un.MetricUnit = in.readString();
        un.MetricUnitType = in.readInt();
        un.ImperialValue = in.readDouble();
        un.ImperialUnit = in.readString();
        un.ImperialUnitType = in.readInt();
    }

    /**
     * Write the elements of SoleUnit type to a Parcel object
     * @param dest the Parcel object to be written.
     * @param su the SoleUnit type to be read from.
     */
    public static void writeToParcelForSoleUnit(Parcel dest, SoleUnit su) {
        // The order is double, string, int. readFromParcelForSoleUnit must read them in exactly
        // that sequence.
        dest.writeDouble(su.Value);
        dest.writeString(su.Unit);
        dest.writeInt(su.UnitType);
    }

    /**
     * Read the elements of SoleUnit type from Parcel
     * @param in the Parcel object to read from
     * @param su the SoleUnit type to write to.
     */
    public static void readFromParcelForSoleUnit(Parcel in, SoleUnit su) {
        su.Value = in.readDouble();
        su.Unit = in.readString();
        su.UnitType = in.readInt();
    }

    /**
     * Write the elements of Status type to a Parcel object
     * @param dest the Parcel object to be written.
     * @param st the Status type to be read from.
     */
    public static void writeToParcelForStatus(Parcel dest, Status st) {
        // Icon is written before IconPhrase, matching readFromParcelForStatus.
        dest.writeInt(st.Icon);
        dest.writeString(st.IconPhrase);
    }

    /**
     * Read the elements of Status type from Parcel
     * @param in the Parcel object to read from
     * @param st the Status type to write to.
     */
    public static void readFromParcelForStatus(Parcel in, Status st) {
        st.Icon = in.readInt();
        st.IconPhrase = in.readString();
    }

    /**
     * Write the elements of Rise type to a Parcel object
     * @param dest the Parcel object to be written.
     * @param rs the Rise type to be read from.
     */
    public static void writeToParcelForRise(Parcel dest, Rise rs) {
        // The epoch fields are written with writeLong and read with readLong. Changing the width
        // on one side only desynchronizes every value after it.
        dest.writeString(rs.Rise);
        dest.writeLong(rs.EpochRise);
        dest.writeString(rs.Set);
        dest.writeLong(rs.EpochSet);
        dest.writeString(rs.Phase);
        dest.writeInt(rs.Age);
    }

    /**
     * Read the elements of Rise type from Parcel
     * @param in the Parcel object to read from
     * @param rs the Rise type to write to.
     */
    public static void readFromParcelForRise(Parcel in, Rise rs) {
        rs.Rise = in.readString();
        rs.EpochRise = in.readLong();
        rs.Set = in.readString();
        rs.EpochSet = in.readLong();
        rs.Phase = in.readString();
        rs.Age = in.readInt();
    }

    /**
     * Write the elements of UniqueID type to a Parcel object
     * @param dest the Parcel object to be written.
     * @param uID the UniqueID type to be read from.
     */
    public static void writeToParcelForUniqueID(Parcel dest, UniqueID uID) {
        // Three strings are read back in this order by readFromParcelForUniqueID. Because all
        // three are strings, swapping two writes raises no error and silently exchanges the
        // fields.
        dest.writeString(uID.ID);
        dest.writeString(uID.LocalizedName);
        dest.writeString(uID.EnglishName);
    }

    /**
     * Write the elements of UniqueIDAdvance type to a Parcel object
     * @param dest the Parcel object to be written.
     * @param uID the UniqueIDAdvance type to be read from.
     */
    public static void writeToParcelForUniqueIDAdvance(Parcel dest, UniqueIDAdvance uID) {
        // Level sits between the name strings and the type strings.
        // readFromParcelForUniqueIDAdvance reads its int at that same position.
        dest.writeString(uID.ID);
        dest.writeString(uID.LocalizedName);
        dest.writeString(uID.EnglishName);
        dest.writeInt(uID.Level);
        dest.writeString(uID.LocalizedType);
        dest.writeString(uID.EnglishType);
        dest.writeString(uID.CountryID);
    }

    /**
     * Write the elements of TimeZoneType type to a Parcel object
     * @param dest the Parcel object to be written.
     * @param tz the TimeZoneType type to be read from.
     */
    public static void writeToParcelForTimeZoneType(Parcel dest, TimeZoneType tz) {
        dest.writeString(tz.Code);
        dest.writeString(tz.Name);
        dest.writeDouble(tz.GmtOffset);
        // The boolean is stored as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (tz.IsDaylightSaving ? 1 : 0));
    }

    /**
     * Write the elements of GeoPositionType type to a Parcel object
     * @param dest the Parcel object to be written.
     * @param gp the GeoPositionType type to be read from.
     */
    public static void writeToParcelForGeoPositionType(Parcel dest, GeoPositionType gp) {
        dest.writeDouble(gp.Latitude);
        dest.writeDouble(gp.Longitude);
        // Elevation is embedded inline after the two coordinates. The record is therefore two
        // doubles followed by a full six-value Unit. Elevation must be non-null here.
        writeToParcelForUnit(dest, gp.Elevation);
    }

    /**
     * Read the elements of UniqueID type from Parcel
     * @param in the Parcel object to read from
     * @param un the UniqueID type to write to.
     */
    public static void readFromParcelForUniqueID(Parcel in, UniqueID un) {
        un.ID = in.readString();
        un.LocalizedName = in.readString();
        un.EnglishName = in.readString();
    }

    /**
     * Read the elements of UniqueIDAdvance type from Parcel
     * @param in the Parcel object to read from
     * @param un the UniqueIDAdvance type to write to.
     */
    public static void readFromParcelForUniqueIDAdvance(Parcel in, UniqueIDAdvance un) {
        un.ID = in.readString();
        un.LocalizedName = in.readString();
        un.EnglishName = in.readString();
        un.Level = in.readInt();
        un.LocalizedType = in.readString();
        un.EnglishType = in.readString();
        un.CountryID = in.readString();
    }

    /**
     * Read the elements of TimeZoneType type from Parcel
     * @param in the Parcel object to read from
     * @param tz the TimeZoneType type to write to.
     */
    public static void readFromParcelForTimeZoneType(Parcel in, TimeZoneType tz) {
        tz.Code = in.readString();
        tz.Name = in.readString();
        tz.GmtOffset = in.readDouble();
        // Any nonzero byte reads as true, so only 0 maps back to false.
        tz.IsDaylightSaving = in.readByte() != 0;
    }

    /**
     * Read the elements of GeoPositionType type from Parcel
     * @param in the Parcel object to read from
     * @param gp the GeoPositionType type to write to.
     */
    public static void readFromParcelForGeoPositionType(Parcel in, GeoPositionType gp) {
        gp.Latitude = in.readDouble();
        gp.Longitude = in.readDouble();
        // This fills the existing Elevation object in place rather than creating one. It relies on
        // Elevation being non-null, which the GeoPositionType constructor provides.
        readFromParcelForUnit(in, gp.Elevation);
    }

    /**
     * Write the elements of LocationsTypeDetails type to a Parcel object
     * @param dest the Parcel object to be written.
     * @param gpdetails the LocationsTypeDetails type to be read from.
     */
    public static void writeToParcelForLocationsTypeDetails(Parcel dest, LocationsTypeDetails gpdetails) {
        // Twenty values are read back by readFromParcelForLocationsTypeDetails in this exact
        // order. The int and double fields are interleaved among the strings, so any new field
        // must be added at the same position in both methods.
        dest.writeString(gpdetails.Key);

        dest.writeString(gpdetails.StationCode);
        dest.writeDouble(gpdetails.StationGmtOffset);
        dest.writeString(gpdetails.BandMap);
        dest.writeString(gpdetails.Climo);
        dest.writeInt(gpdetails.MediaRegion);
        dest.writeString(gpdetails.Metar);
        dest.writeString(gpdetails.NXMetro);
        dest.writeString(gpdetails.NXState);
        dest.writeInt(gpdetails.Population);
        dest.writeString(gpdetails.PrimaryWarningCountyCode);
        dest.writeString(gpdetails.PrimaryWarningZoneCode);
        dest.writeString(gpdetails.Satellite);
        dest.writeString(gpdetails.Synoptic);
        dest.writeString(gpdetails.MarineStation);
        dest.writeDouble(gpdetails.MarineStationGMTOffset);
        dest.writeString(gpdetails.VideoCode);
        dest.writeInt(gpdetails.PartnerID);
        dest.writeString(gpdetails.CanonicalPostalCode);
        dest.writeString(gpdetails.CanonicalLocationKey);
    }

    /**
     * Read the elements of LocationsTypeDetails type from Parcel
     * @param in the Parcel object to read from
     * @param gpdetails the LocationsTypeDetails type to write to.
     */
    public static void readFromParcelForLocationsTypeDetails(Parcel in, LocationsTypeDetails gpdetails) {
        // This mirrors writeToParcelForLocationsTypeDetails field for field, including where the
        // int and double reads fall.
        gpdetails.Key = in.readString();

        gpdetails.StationCode = in.readString();
        gpdetails.StationGmtOffset = in.readDouble();
        gpdetails.BandMap = in.readString();
        gpdetails.Climo = in.readString();
        gpdetails.MediaRegion = in.readInt();
        gpdetails.Metar = in.readString();
        gpdetails.NXMetro = in.readString();
        gpdetails.NXState = in.readString();
        gpdetails.Population = in.readInt();
        gpdetails.PrimaryWarningCountyCode = in.readString();
        gpdetails.PrimaryWarningZoneCode = in.readString();
        gpdetails.Satellite = in.readString();
        gpdetails.Synoptic = in.readString();
        gpdetails.MarineStation = in.readString();
        gpdetails.MarineStationGMTOffset = in.readDouble();
        gpdetails.VideoCode = in.readString();
        gpdetails.PartnerID = in.readInt();
        gpdetails.CanonicalPostalCode = in.readString();
        gpdetails.CanonicalLocationKey = in.readString();
    }

    /**
     * The class was used to wrap the elements in LocationsType/GeoPosition. Definition as below,
     * {
     *   "Latitude": -33.964,
     *   "Longitude": 18.422,
     *   "Elevation": {
     *     "Metric": {
     *       "Value": 0,
     *       "Unit": "m",
     *       "UnitType": 5
     *     },
     *     "Imperial": {
     *       "Value": 0,
     *       "Unit": "ft",
     *       "UnitType": 0
     *     }
     *   }
     * }
    */
    public static class GeoPositionType {
        public double Latitude;
        public double Longitude;
        public Unit Elevation;
        /**
         * Elevation is created here because both GeoPositionType Parcel methods use it without a
         * null check. Leaving it null would make both methods throw.
         */
        public GeoPositionType() {
            Latitude = 0;
            Longitude = 0;
            Elevation = new Unit();
        }
    }

    /**
     * The class was used to wrap the elements in LocationsType/TimeZone. Definition as below,
     * {
     *   "Code": "SAST",
     *   "Name": "Africa/Johannesburg",
     *   "GmtOffset": 2,
     *   "IsDaylightSaving": false
     * }
     */
    public static class TimeZoneType {
        public String Code;
        public String Name;
        public double GmtOffset;
        public boolean IsDaylightSaving;
        /**
         * Fields start as empty strings, zero and false rather than null. Reading from a Parcel
         * overwrites them with whatever was written, which can include null strings.
         */
        public TimeZoneType() {
            Code = "";
            Name = "";
            GmtOffset = 0.0;
            IsDaylightSaving = false;
        }
    }

    /**
     * The class was used to wrap the elements in LocationsType/AdministrativeArea. Definition as below,
     * {
     *   "ID": "WC",
     *   "LocalizedName": "Western Cape",
     *   "EnglishName": "Western Cape",
     *   "Level": 1,
     *   "LocalizedType": "Province",
     *   "EnglishType": "Province",
     *   "CountryID": "ZA"
     * }
     */
    public static class UniqueIDAdvance {
        public String ID;
        public String LocalizedName;
        public String EnglishName;
        public int Level;
        public String LocalizedType;
        public String EnglishType;
        public String CountryID;
        /**
         * Level defaults to 0 like the other numeric fields. Unlike the string defaults, 0 is
         * indistinguishable from a real value.
         */
        public UniqueIDAdvance() {
            ID = "";
            LocalizedName = "";
            EnglishName = "";
            Level = 0;
            LocalizedType = "";
            EnglishType = "";
            CountryID = "";
        }
    }

    /**
     * The class was used to wrap the elements in LocationsType/Country. Definition as below,
     * {
     *   "ID": "ZA",
     *   "LocalizedName": "South Africa",
     *   "EnglishName": "South Africa"
     * }
     */
    public static class UniqueID {
        public String ID;
        public String LocalizedName;
        public String EnglishName;
        public UniqueID() {
            ID = "";
            LocalizedName = "";
            EnglishName = "";
        }
    }

    /**
     * The class was used to wrap the elements. Definition as below,
     * {
     *   "Metric": {
     *     "Value": 0,
     *     "Unit": "m",
     *     "UnitType": 5
     *   },
     *   "Imperial": {
     *     "Value": 0,
     *     "Unit": "ft",
     *     "UnitType": 0
     *   }
     * }
    */
    public static class Unit {
        public double MetricValue;
        public String MetricUnit;
        public int MetricUnitType;
        public double ImperialValue;
        public String ImperialUnit;
        public int ImperialUnitType;
        /**
         * Both the metric and imperial halves start empty. A Unit that was never filled still
         * writes all six values to a Parcel.
         */
        public Unit() {
            MetricValue = 0;
            MetricUnit = "";
            MetricUnitType = 0;
            ImperialValue = 0;
            ImperialUnit = "";
            ImperialUnitType = 0;
        }
    }

    /**
     * The class was used to wrap the elements. Definition as below,
     * {
     *   "Value": 4,
     *   "Unit": "m",
     *   "UnitType": 5
     * }
     */
    public static class SoleUnit {
        public double Value;
        public String Unit;
        public int UnitType;
        /**
         * Value starts at 0 and Unit at an empty string. A SoleUnit that was never filled still
         * writes all three values to a Parcel.
         */
        public SoleUnit() {
            Value = 0;
            Unit = "";
            UnitType = 0;
        }
    }

    /**
     * The class was used to wrap the elements. Definition as below,
     * {
     *   "Icon": 4,
     *   "IconPhrase": "Sunny"
     * }
     */
    public static class Status {
        public int Icon;
        public String IconPhrase;
        /**
         * The defaults are 0 and an empty string. A Status that was never filled still writes both
         * values to a Parcel.
         */
        public Status() {
            Icon = 0;
            IconPhrase = "";
        }
    }

    /**
     * The class was used to wrap the elements. Definition as below,
     * {
     *    "Rise": "2012-10-13T05:12:00+02:00",
     *    "EpochRise": 1350097920,
     *    "Set": "2012-10-13T17:41:00+02:00",
     *    "EpochSet": 1350145260,
     *    "Phase": "WaningGibbous",
     *    "Age": 22
     * }
     */
    public static class Rise {
        public String Rise;
        /**
         * This is long to match the writeLong and readLong pair in Utils. Narrowing it requires
         * changing both Parcel methods together.
         */
        public long EpochRise;
        public String Set;
        public long EpochSet;
        public String Phase;
        public int Age;
        /**
         * The epoch values default to 0 and the strings to empty. An unfilled Rise still
         * round-trips through a Parcel unchanged.
         */
        public Rise() {
            Rise = "";
            EpochRise = 0;
            Set = "";
            EpochSet = 0;
            Phase = "";
            Age = 0;
        }
    }

    /**
     * The class was used to wrap the detail elements of a location.
     */
    public static class LocationsTypeDetails {

        public String Key;

        public String StationCode;
        public double StationGmtOffset;
        public String BandMap;
        public String Climo;
        public int MediaRegion;
        public String Metar;
        public String NXMetro;
        public String NXState;
        public int Population;
        public String PrimaryWarningCountyCode;
        public String PrimaryWarningZoneCode;
        public String Satellite;
        public String Synoptic;
        public String MarineStation;
        public double MarineStationGMTOffset;
        public String VideoCode;
        public int PartnerID;
        public String CanonicalPostalCode;
        public String CanonicalLocationKey;
        /**
         * Every string starts empty and every number at zero. A fresh instance can be written to a
         * Parcel before any field is assigned.
         */
        public LocationsTypeDetails() {
            Key = "";

            StationCode = "";
            StationGmtOffset = 0.0;
            BandMap = "";
            Climo = "";
            MediaRegion = 0;
            Metar = "";
            NXMetro = "";
            NXState = "";
            Population = 0;
            PrimaryWarningCountyCode = "";
            PrimaryWarningZoneCode = "";
            Satellite = "";
            Synoptic = "";
            MarineStation = "";
            MarineStationGMTOffset = 0.0;
            VideoCode = "";
            PartnerID = 0;
            CanonicalPostalCode = "";
            CanonicalLocationKey = "";
        }
    }
}
