/*
 * Holds one event record and converts it between three forms: ContentValues rows, Parcels, and one
 * batched SQL INSERT statement. The nested column class names each table column, and
 * CREATE_SQL_TABLE builds the table from those names. getContentValues and the ContentValues
 * constructor convert a row in opposite directions under the same keys. writeToParcel and the
 * private Parcel constructor, reached through CREATOR, must keep one shared field order.
 * buildInsertionStr turns a whole list into a single INSERT ... SELECT ... UNION SELECT statement
 * that inserts the listed events together.
 */
package com.galdador.android.cps.provider;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.galdador.android.utils.LOG;

import java.util.List;

/**
 * Extends Event so that lists of Event can carry it; buildInsertionStr casts each list element
 * back to this class.
 */
public class FacebookEvent extends Event implements
        android.os.Parcelable {
    
    /**
     * The same name is used by CREATE_SQL_TABLE and by buildInsertionStr, and it is the last path
     * segment of CONTENT_URI.
     */
    public static final String TABLE_NAME = "facebook_event";

    /** The content:// style URL for this table */
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.galdador.android.cps.provider/facebook_event");

    public static final String TAG = "FacebookEvent";

    /**
     * Every column name here starts with an underscore. _ID is inherited from BaseColumns and is
     * the only column not declared here; DEFAULT_SORT_ORDER sorts by it in ascending order.
     */
    public static class FacebookEventColumns implements BaseColumns {

        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

        public static final String EVENT_ID = "_event_id";

        public static final String OWNER = "_owner";

        public static final String NAME = "_name";

        public static final String DESCRIPTION = "_description";

        public static final String START_TIME = "_start_time";

        public static final String END_TIME = "_end_time";

        public static final String LOCATION = "_location";

        public static final String VENUE = "_venue";

        public static final String PRIVACY = "_privacy";

        public static final String UPDATED_TIME = "_updated_time";

        public static final String RSVPSTATUS = "_rsvp_status";

        public static final String CATEGORY = "_category";

        public static final String TYPE = "_type";

        /**
         * The READ_*_INDEX values follow CREATE_SQL_TABLE's column order, with _ID at 0 and
         * UPDATED_TIME last at 13. A cursor must return its columns in that same order for these
         * indexes to apply.
         */
        public static final int READ_ID_INDEX = 0;

        public static final int READ_EVENT_ID_INDEX = 1;

        public static final int READ_OWNER_INDEX = 2;

        public static final int READ_NAME_INDEX = 3;

        public static final int READ_DESCRIPTION_INDEX = 4;

        public static final int READ_START_TIME_INDEX = 5;

        public static final int READ_END_TIME_TIME_INDEX = 6;

        public static final int READ_LOCATION_INDEX = 7;

        public static final int READ_VENUE_INDEX = 8;

        public static final int READ_PRIVACY_INDEX = 9;

        public static final int READ_RSVP_STATUS_INDEX = 10;

        public static final int READ_CATEGORY_INDEX = 11;

        public static final int READ_TYPE_INDEX = 12;

        public static final int READ_UPDATED_TIME_INDEX = 13;
    }

    /**
     * _ID is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out, as
     * buildInsertionStr does. The three time columns are declared LONG, and every other non-key
     * column is TEXT.
     */
    public static final String CREATE_SQL_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + FacebookEventColumns._ID + " INTEGER PRIMARY KEY,"
            + FacebookEventColumns.EVENT_ID + " TEXT,"
            + FacebookEventColumns.OWNER + " TEXT,"
            + FacebookEventColumns.NAME + " TEXT,"
            + FacebookEventColumns.DESCRIPTION + " TEXT,"
            + FacebookEventColumns.START_TIME + " LONG,"
            + FacebookEventColumns.END_TIME + " LONG,"
            + FacebookEventColumns.LOCATION + " TEXT,"
            + FacebookEventColumns.VENUE + " TEXT,"
            + FacebookEventColumns.PRIVACY + " TEXT,"
            + FacebookEventColumns.RSVPSTATUS + " TEXT,"
            + FacebookEventColumns.CATEGORY + " TEXT,"
            + FacebookEventColumns.TYPE + " TEXT,"
            + FacebookEventColumns.UPDATED_TIME + " LONG"
            + ")";

    /**
     * Lists the thirteen data columns in table order, without _ID.
     */
    public static final String[] READ_PROJECTION = new String[] {
            FacebookEventColumns.EVENT_ID,
            FacebookEventColumns.OWNER,
            FacebookEventColumns.NAME,
            FacebookEventColumns.DESCRIPTION,
            FacebookEventColumns.START_TIME,
            FacebookEventColumns.END_TIME,
            FacebookEventColumns.LOCATION,
            FacebookEventColumns.VENUE,
            FacebookEventColumns.PRIVACY,
            FacebookEventColumns.RSVPSTATUS,
            FacebookEventColumns.CATEGORY,
            FacebookEventColumns.TYPE,
            FacebookEventColumns.UPDATED_TIME };

    /**
     * String fields start as empty strings. Only the six-argument constructor leaves some of those
     * defaults in place; the other constructors overwrite every string field, possibly with null.
     */
    private String mEventId = "";

    private String mOwner = "";

    private String mName = "";

    private String mDescription = "";

    private String mLocation = "";

    private String mVenue = "";

    private String mPrivacy = "";

    private String mRsvpStatus = "";

    private String mCategory = "";

    private String mType = "";

    /**
     * The three times default to 0. Only the six-argument constructor leaves mUpdateTime at that
     * default.
     */
    private long mUpdateTime;

    private long mStartTime;

    private long mEndTime;

    /**
     * Reads each field from values under its column key, the reverse of getContentValues. The
     * three time keys are read with getAsInteger and unboxed into long, so values that lack
     * START_TIME, END_TIME or UPDATED_TIME throw a NullPointerException here. A missing string key
     * just leaves that field null.
     */
    public FacebookEvent(ContentValues values) {
        mEventId = values.getAsString(FacebookEventColumns.EVENT_ID);
        mOwner = values.getAsString(FacebookEventColumns.OWNER);
        mName = values.getAsString(FacebookEventColumns.NAME);
        mDescription = values.getAsString(FacebookEventColumns.DESCRIPTION);
        mStartTime = values.getAsInteger(FacebookEventColumns.START_TIME);
        mEndTime = values.getAsInteger(FacebookEventColumns.END_TIME);
        mLocation = values.getAsString(FacebookEventColumns.LOCATION);
        mVenue = values.getAsString(FacebookEventColumns.VENUE);
        mPrivacy = values.getAsString(FacebookEventColumns.PRIVACY);
        mUpdateTime = values.getAsInteger(FacebookEventColumns.UPDATED_TIME);
        mRsvpStatus = values.getAsString(FacebookEventColumns.RSVPSTATUS);
        mCategory = values.getAsString(FacebookEventColumns.CATEGORY);
        mType = values.getAsString(FacebookEventColumns.TYPE);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: four strings, start and end
     * time, three strings, update time, then three more strings. Changing either method alone
     * would shift every later field.
     */
    private FacebookEvent(Parcel in) {
        mEventId = in.readString();
        mOwner = in.readString();
        mName = in.readString();
        mDescription = in.readString();
        mStartTime = in.readLong();
        mEndTime = in.readLong();
        mLocation = in.readString();
        mVenue = in.readString();
        mPrivacy = in.readString();
        mUpdateTime = in.readLong();
        mRsvpStatus = in.readString();
        mCategory = in.readString();
        mType = in.readString();
    }

    /**
     * Sets only the id, name, times, location and RSVP status. Owner, description, venue, privacy,
     * category and type stay empty strings and mUpdateTime stays 0, and those defaults are what
     * getContentValues and buildInsertionStr then write.
     */
    public FacebookEvent(String eventID, String name, long startTime, long endTime,
            String location, String rsvpStatus) {
        mEventId = eventID;
        mName = name;
        mStartTime = startTime;
        mEndTime = endTime;
        mLocation = location;
        mRsvpStatus = rsvpStatus;
    }

    /**
     * Assigns all thirteen data fields. The arguments follow the parcel order, with updateTime
     * between privacy and rsvpStatus.
     */
    public FacebookEvent(String eventId, String owner, String name, String description,
            long startTime, long endTime, String location, String venue, String privacy,
            long updateTime, String rsvpStatus, String category, String type) {
        mEventId = eventId;
        mOwner = owner;
        mName = name;
        mDescription = description;
        mStartTime = startTime;
        mEndTime = endTime;
        mLocation = location;
        mVenue = venue;
        mPrivacy = privacy;
        mUpdateTime = updateTime;
        mRsvpStatus = rsvpStatus;
        mCategory = category;
        mType = type;
    }

    /**
     * Builds one SQL statement that inserts every event in eventList. The first event becomes a
     * SELECT whose values are aliased to column names, and each later event adds a UNION SELECT
     * with values in the same thirteen positions, matched to the INSERT column list by position. A
     * null or empty list throws IllegalArgumentException, and an element that is not a
     * FacebookEvent throws ClassCastException. For two events with ids a and b the result reads
     * INSERT INTO facebook_event(...) SELECT 'a' AS '_event_id', ... UNION SELECT 'b', ....
     */
    public static String buildInsertionStr(List<Event> eventList) {

        if (eventList == null || eventList.size() < 1) {
            throw new IllegalArgumentException("eventList should not be null");
        }

        StringBuilder sb = new StringBuilder();
        // The column list omits _ID and puts RSVPSTATUS, CATEGORY and TYPE before UPDATED_TIME.
        // Each SELECT below must emit its values in this same order.
        sb.append("INSERT INTO ").append(TABLE_NAME).append("(")
                .append(FacebookEventColumns.EVENT_ID)
                .append(",")
                .append(FacebookEventColumns.OWNER)
                .append(",")
                .append(FacebookEventColumns.NAME)
                .append(",")
                .append(FacebookEventColumns.DESCRIPTION)
                .append(",")
                .append(FacebookEventColumns.START_TIME)
                .append(",")
                .append(FacebookEventColumns.END_TIME)
                .append(",")
                .append(FacebookEventColumns.LOCATION)
                .append(",")
                .append(FacebookEventColumns.VENUE)
                .append(",")
                .append(FacebookEventColumns.PRIVACY)
                .append(",")
                .append(FacebookEventColumns.RSVPSTATUS)
                .append(",")
                .append(FacebookEventColumns.CATEGORY)
                .append(",")
                .append(FacebookEventColumns.TYPE)
                .append(",")
                .append(FacebookEventColumns.UPDATED_TIME)
                .append(")");

        FacebookEvent event = (FacebookEvent)eventList.get(0);

        sb.append(" SELECT ");
        // appendValueToSql writes a null field as NULL. It writes a string as a quoted literal
        // with embedded single quotes doubled, so an owner of it's becomes 'it''s'.
        DatabaseUtils.appendValueToSql(sb, event.getEventId());
        sb.append(" AS '").append(FacebookEventColumns.EVENT_ID).append("',");
        DatabaseUtils.appendValueToSql(sb, event.getOwner());
        sb.append(" AS '").append(FacebookEventColumns.OWNER).append("',");
        DatabaseUtils.appendValueToSql(sb, event.getName());
        sb.append(" AS '").append(FacebookEventColumns.NAME).append("',");
        DatabaseUtils.appendValueToSql(sb, event.getDescription());
        sb.append(" AS '").append(FacebookEventColumns.DESCRIPTION).append("',");
        // Each time is first turned into text and then quoted, so a start time of 1500 is written
        // as '1500' rather than as a bare number.
        DatabaseUtils.appendEscapedSQLString(sb, event.getStartTime() + "");
        sb.append(" AS '").append(FacebookEventColumns.START_TIME).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, event.getEndTime() + "");
        sb.append(" AS '").append(FacebookEventColumns.END_TIME).append("',");
        DatabaseUtils.appendValueToSql(sb, event.getLocation());
        sb.append(" AS '").append(FacebookEventColumns.LOCATION).append("',");
        DatabaseUtils.appendValueToSql(sb, event.getVenue());
        sb.append(" AS '").append(FacebookEventColumns.VENUE).append("',");
        DatabaseUtils.appendValueToSql(sb, event.getPrivacy());
        sb.append(" AS '").append(FacebookEventColumns.PRIVACY).append("',");
        DatabaseUtils.appendValueToSql(sb, event.getRsvpStatus());
        sb.append(" AS '").append(FacebookEventColumns.RSVPSTATUS).append("',");
        DatabaseUtils.appendValueToSql(sb, event.getCategory());
        sb.append(" AS '").append(FacebookEventColumns.CATEGORY).append("',");
        DatabaseUtils.appendValueToSql(sb, event.getType());
        sb.append(" AS '").append(FacebookEventColumns.TYPE).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, event.getUpdateTime() + "");
        sb.append(" AS '").append(FacebookEventColumns.UPDATED_TIME).append("'");

        // The rest of the list follows the first element; the caller's list is left unchanged.
        for (Event e : eventList.subList(1, eventList.size())) {
            // Later SELECTs need no aliases because the first SELECT already fixes the column
            // mapping. UNION, unlike UNION ALL, drops rows that match in all thirteen values, so
            // two identical events in the list insert one row.
            sb.append(" UNION SELECT ");
            DatabaseUtils.appendValueToSql(sb, ((FacebookEvent)e).getEventId());
            sb.append(",");
            DatabaseUtils.appendValueToSql(sb, ((FacebookEvent)e).getOwner());
            sb.append(",");
            DatabaseUtils.appendValueToSql(sb, ((FacebookEvent)e).getName());
            sb.append(",");
            DatabaseUtils.appendValueToSql(sb, ((FacebookEvent)e).getDescription());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, ((FacebookEvent)e).getStartTime() + "");
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, ((FacebookEvent)e).getEndTime() + "");
            sb.append(",");
            DatabaseUtils.appendValueToSql(sb, ((FacebookEvent)e).getLocation());
            sb.append(",");
            DatabaseUtils.appendValueToSql(sb, ((FacebookEvent)e).getVenue());
            sb.append(",");
            DatabaseUtils.appendValueToSql(sb, ((FacebookEvent)e).getPrivacy());
            sb.append(",");
            DatabaseUtils.appendValueToSql(sb, ((FacebookEvent)e).getRsvpStatus());
            sb.append(",");
            DatabaseUtils.appendValueToSql(sb, ((FacebookEvent)e).getCategory());
            sb.append(",");
            DatabaseUtils.appendValueToSql(sb, ((FacebookEvent)e).getType());
            sb.append(",");
            // No comma follows this last value, so each UNION SELECT ends before the next one or
            // at the end of the statement.
            DatabaseUtils.appendEscapedSQLString(sb, ((FacebookEvent)e).getUpdateTime() + "");

        }
        LOG.d(TAG, "insertion String: " + sb.toString());
        return sb.toString();
    }

    /**
     * Puts every field except _ID under its column key, storing the time fields as Long. The
     * ContentValues constructor reads the same keys back.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(FacebookEventColumns.EVENT_ID, this.mEventId);
        values.put(FacebookEventColumns.OWNER, this.mOwner);
        values.put(FacebookEventColumns.NAME, this.mName);
        values.put(FacebookEventColumns.DESCRIPTION, this.mDescription);
        values.put(FacebookEventColumns.START_TIME, this.mStartTime);
        values.put(FacebookEventColumns.END_TIME, this.mEndTime);
        values.put(FacebookEventColumns.LOCATION, this.mLocation);
        values.put(FacebookEventColumns.VENUE, this.mVenue);
        values.put(FacebookEventColumns.PRIVACY, this.mPrivacy);
        values.put(FacebookEventColumns.RSVPSTATUS, this.mRsvpStatus);
        values.put(FacebookEventColumns.CATEGORY, this.mCategory);
        values.put(FacebookEventColumns.TYPE, this.mType);
        values.put(FacebookEventColumns.UPDATED_TIME, this.mUpdateTime);
        return values;
    }

    /**
     * The getters and setters below only read and write the fields. Setters accept null, which
     * getContentValues stores as null and buildInsertionStr writes as NULL.
     */
    public String getEventId() {
        return mEventId;
    }

    public void setEventId(String eventId) {
        this.mEventId = eventId;
    }

    public String getOwner() {
        return mOwner;
    }

    public void setOwner(String mOwner) {
        this.mOwner = mOwner;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String mLocation) {
        this.mLocation = mLocation;
    }

    public String getVenue() {
        return mVenue;
    }

    public void setVenue(String mVenue) {
        this.mVenue = mVenue;
    }

    public String getPrivacy() {
        return mPrivacy;
    }

    public void setPrivacy(String mPrivacy) {
        this.mPrivacy = mPrivacy;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long mUpdateTime) {
        this.mUpdateTime = mUpdateTime;
    }

    public String getRsvpStatus() {
        return mRsvpStatus;
    }

    public void setRsvpStatus(String mRsvpStatus) {
        this.mRsvpStatus = mRsvpStatus;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and longs, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(mEventId);
        dest.writeString(mOwner);
        dest.writeString(mName);
        dest.writeString(mDescription);
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
        dest.writeString(mLocation);
        dest.writeString(mVenue);
        dest.writeString(mPrivacy);
        dest.writeLong(mUpdateTime);
        dest.writeString(mRsvpStatus);
        dest.writeString(mCategory);
        dest.writeString(mType);
    }

    /**
     * Parcelable requires this field under the name CREATOR. createFromParcel delegates to the
     * private Parcel constructor, and newArray returns an array of the given size filled with
     * nulls.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<FacebookEvent> CREATOR = new Parcelable.Creator<FacebookEvent>() {
        public FacebookEvent createFromParcel(Parcel in) {
            return new FacebookEvent(in);
        }

        public FacebookEvent[] newArray(int size) {
            return new FacebookEvent[size];
        }
    };
}
