/*
 * Models one person row of the people table and moves it between three forms: a SQLite row
 * (described by the schema, projection and column-index constants), ContentValues, and an Android
 * Parcel. The ContentValues constructor first runs checkValues, which fills in missing keys with
 * defaults, and then copies every key into a field; getContentValues goes the other way and also
 * includes the id. buildInsertionStr turns a whole list into one INSERT ... SELECT ... UNION
 * SELECT statement, so many rows go in with a single SQL string. The private Parcel constructor
 * and writeToParcel must read and write the fields in the same order.
 */
package com.galdador.android.cps.twitter.provider;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.galdador.android.utils.LOG;

import java.util.List;

public class People implements Parcelable {

    public static final String TAG = "People";

    public static final String TABLE_NAME = "people";

    /**
     * The _id column is INTEGER PRIMARY KEY, so when an insert leaves it out, SQLite assigns the
     * row id itself. The flag columns are INTEGER and receive 1 or 0 from buildInsertionStr. The
     * column order here matches READ_PROJECTION.
     */
    public static final String CREATE_SQL_TABLE  =
            "CREATE TABLE "
                    + TABLE_NAME + "("
                    + PersonColumns._ID + " INTEGER PRIMARY KEY,"
                    + PersonColumns.SERVER_ID + " TEXT,"
                    + PersonColumns.SOCIAL_SERVICE_TYPE + " TEXT,"
                    + PersonColumns.NAME + " TEXT,"
                    + PersonColumns.EMAIL + " TEXT,"
                    + PersonColumns.PHONE + " TEXT,"
                    + PersonColumns.THUMBNAIL_URL + " TEXT,"
                    + PersonColumns.LARGE_THUMBNAIL_URL + " TEXT,"
                    + PersonColumns.LINK + " TEXT,"
                    + PersonColumns.BIRTHDAY + " INTEGER,"
                    + PersonColumns.DETAIL_INFO + " TEXT,"
                    + PersonColumns.IS_FRIEND + " INTEGER,"
                    + PersonColumns.IS_CONTACT + " INTEGER,"
                    + PersonColumns.UPDATED_TIME + " INTEGER,"
                    + PersonColumns.STATUS + " TEXT,"
                    + PersonColumns.INTERESTS + " TEXT,"
                    + PersonColumns.COMPANY + " TEXT,"
                    + PersonColumns.JOB_TITLE + " TEXT)";

    /**
     * The last path segment is the table name, so the URI maps directly onto the people table.
     */
    public static final Uri CONTENT_URI = Uri.parse(
                "content://com.galdador.android.cps.twitter.provider/" + TABLE_NAME);

    /**
     * Each READ_*_INDEX value is the position of its column in READ_PROJECTION. For example, a
     * cursor built with that projection returns _name at index 3. Adding a column means updating
     * CREATE_SQL_TABLE, READ_PROJECTION, these indexes, buildInsertionStr, checkValues,
     * getContentValues and both parcel methods together.
     */
    public static class PersonColumns implements BaseColumns {
        /**
         * Default sort order
         * <P>Type: TEXT</P>
         */
        public static final String DEFAULT_SORT_ORDER = "_id ASC";

        public static final String SERVER_ID =  "_server_id";
        public static final int READ_SERVER_ID_INDEX = 1;

        public static final String SOCIAL_SERVICE_TYPE =  "_social_service_type";
        public static final int READ_SOCIAL_SERVICE_TYPE_INDEX = 2;

        public static final String NAME = "_name";
        public static final int READ_NAME_INDEX = 3;

        public static final String EMAIL = "_email";
        public static final int READ_EMAIL_INDEX = 4;

        public static final String PHONE = "_phone";
        public static final int READ_PHONE_INDEX = 5;

        public static final String THUMBNAIL_URL = "_thumbnail_url";
        public static final int READ_THUMBNAIL_URL_INDEX = 6;

        public static final String LARGE_THUMBNAIL_URL = "_large_thumbnail_url";
        public static final int READ_LARGE_THUMBNAIL_URL_INDEX = 7;

        public static final String LINK = "_link";
        public static final int READ_LINK_INDEX = 8;

        public static final String BIRTHDAY = "_birthday";
        public static final int READ_BIRTHDAY_INDEX = 9;

        public static final String DETAIL_INFO = "_detail_info";
        public static final int READ_DETAIL_INFO_INDEX = 10;

        public static final String IS_FRIEND = "_is_friend";
        public static final int READ_IS_FRIEND_INDEX = 11;

        public static final String IS_CONTACT = "_is_contact";
        public static final int READ_IS_CONTACT_INDEX = 12;

        public static final String UPDATED_TIME = "_updated_time";
        public static final int READ_UPDATED_TIME_INDEX = 13;

        public static final String STATUS = "_status";
        public static final int READ_STATUS_INDEX = 14;

        public static final String INTERESTS = "_interests";
        public static final int READ_INTERESTS_INDEX = 15;

        public static final String COMPANY = "_company";
        /**
         * This constant sits next to COMPANY, but its value 17 matches JOB_TITLE's last position
         * in READ_PROJECTION. COMPANY's index 16 is declared just below.
         */
        public static final int READ_JOB_TITLE_INDEX = 17;

        public static final String JOB_TITLE = "_job_title";
        public static final int READ_COMPANY_INDEX = 16;

        /**
         * _ID comes first in READ_PROJECTION, so its index is 0.
         */
        public static final int READ_ID_INDEX = 0;

    }

    /**
     * The order of this array sets every READ_*_INDEX value, so reordering it changes which column
     * each index reads.
     */
    public static final String[] READ_PROJECTION = new String[]{
        PersonColumns._ID,
        PersonColumns.SERVER_ID,
        PersonColumns.SOCIAL_SERVICE_TYPE,
        PersonColumns.NAME,
        PersonColumns.EMAIL,
        PersonColumns.PHONE,
        PersonColumns.THUMBNAIL_URL,
        PersonColumns.LARGE_THUMBNAIL_URL,
        PersonColumns.LINK,
        PersonColumns.BIRTHDAY,
        PersonColumns.DETAIL_INFO,
        PersonColumns.IS_FRIEND,
        PersonColumns.IS_CONTACT,
        PersonColumns.UPDATED_TIME,
        PersonColumns.STATUS,
        PersonColumns.INTERESTS,
        PersonColumns.COMPANY,
        PersonColumns.JOB_TITLE
    };

    /**
     * This holds the row id; buildInsertionStr never writes it, so rows inserted that way get ids
     * from the database.
     */
    private int mId;
    private String mServerId;
    private String mSocialServiceType;
    private String mName;
    private String mEmail;
    private String mPhone;
    private String mThumbnailUrl;
    private String mLargeThumbnailUrl;
    private String mLink;

    /**
     * This is stored in the INTEGER birthday column and appended to SQL as a bare number literal.
     */
    private long mBirthday;
    private String mDetailInfo;
    /**
     * Both flags become INTEGER 1/0 in SQL and an int 1/0 in a Parcel.
     */
    private boolean mIsFriend;
    private boolean mIsContact;
    private long mUpdatedTime;
    private String mStatus;
    private String mInterests;
    private String mCompany;
    private String mJobTitle;

    /**
     * Leaves strings null, numbers 0 and flags false; buildInsertionStr writes those null strings
     * as SQL NULL.
     */
    public People() {
    }

    /**
     * This constructor uses the {@code ContentValues.getAsXXX()} methods
     * to retrieve the fields that have been set with {@code ContentValues.put()}.
     * Any value other than the id that was not set in the ContentValues will cause
     * the corresponding field to be set with default value.
     * @param values
     */
    public People(ContentValues values) {
        // checkValues adds defaults to the caller's own ContentValues, so after this call every
        // key except _ID exists. The id is a precondition: checkValues never adds _ID, and a
        // missing or null value cannot be unboxed into the int field.
        checkValues(values);
        this.mId = values.getAsInteger(PersonColumns._ID);
        this.mServerId = values.getAsString(PersonColumns.SERVER_ID);
        this.mSocialServiceType = values.getAsString(PersonColumns.SOCIAL_SERVICE_TYPE);
        this.mName = values.getAsString(PersonColumns.NAME);
        this.mEmail = values.getAsString(PersonColumns.EMAIL);
        this.mPhone = values.getAsString(PersonColumns.PHONE);
        this.mThumbnailUrl = values.getAsString(PersonColumns.THUMBNAIL_URL);
        this.mLargeThumbnailUrl = values.getAsString(PersonColumns.LARGE_THUMBNAIL_URL);
        this.mLink = values.getAsString(PersonColumns.LINK);
        // When the key was absent, checkValues stored the int 0, and getAsLong converts it to a
        // Long before it is unboxed.
        this.mBirthday = values.getAsLong(PersonColumns.BIRTHDAY);
        this.mDetailInfo = values.getAsString(PersonColumns.DETAIL_INFO);
        // When the key was absent, checkValues stored false, so this reads false rather than null.
        this.mIsFriend = values.getAsBoolean(PersonColumns.IS_FRIEND);
        this.mIsContact = values.getAsBoolean(PersonColumns.IS_CONTACT);
        this.mUpdatedTime = values.getAsLong(PersonColumns.UPDATED_TIME);
        this.mStatus = values.getAsString(PersonColumns.STATUS);
        this.mInterests = values.getAsString(PersonColumns.INTERESTS);
        this.mCompany = values.getAsString(PersonColumns.COMPANY);
        this.mJobTitle = values.getAsString(PersonColumns.JOB_TITLE);
    }

    /**
     * Takes every field, including the id, in the same order as the table columns.
     */
    public People(
            int id,
            String serverId,
            String socialServiceType,
            String name,
            String email,
            String phone,
            String thumbnailUrl,
            String largeThumbnailUrl,
            String link,
            long birthday,
            String detailInfo,
            boolean isFriend,
            boolean isContact,
            long updatedTime,
            String status,
            String interests,
            String company,
            String jobTitle) {
        this.mId = id;
        this.mServerId = serverId;
        this.mSocialServiceType = socialServiceType;
        this.mName = name;
        this.mEmail = email;
        this.mPhone = phone;
        this.mThumbnailUrl = thumbnailUrl;
        this.mLargeThumbnailUrl = largeThumbnailUrl;
        this.mLink = link;
        this.mBirthday = birthday;
        this.mDetailInfo = detailInfo;
        this.mIsFriend = isFriend;
        this.mIsContact = isContact;
        this.mUpdatedTime = updatedTime;
        this.mStatus = status;
        this.mInterests = interests;
        this.mCompany = company;
        this.mJobTitle = jobTitle;
    }

    /**
     * Builds one INSERT whose 17-column list leaves out _id. The first person becomes a SELECT
     * with aliases and each later person a UNION SELECT term. For two people with server ids a and
     * b, this gives INSERT INTO people(_server_id,...) SELECT 'a' AS '_server_id',... UNION SELECT
     * 'b',...
     */
    public static String buildInsertionStr(List<People> peopleList) {
        // A null or empty list throws IllegalArgumentException, which also guarantees that get(0)
        // below has an element.
        if (null == peopleList || peopleList.size() < 1) {
            throw new IllegalArgumentException("peopleList should not be null");
        }

        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ")
            .append(People.TABLE_NAME)
            .append("(")
            .append(PersonColumns.SERVER_ID).append(",")
            .append(PersonColumns.SOCIAL_SERVICE_TYPE).append(",")
            .append(PersonColumns.NAME).append(",")
            .append(PersonColumns.EMAIL).append(",")
            .append(PersonColumns.PHONE).append(",")
            .append(PersonColumns.THUMBNAIL_URL).append(",")
            .append(PersonColumns.LARGE_THUMBNAIL_URL).append(",")
            .append(PersonColumns.LINK).append(",")
            .append(PersonColumns.BIRTHDAY).append(",")
            .append(PersonColumns.DETAIL_INFO).append(",")
            .append(PersonColumns.IS_FRIEND).append(",")
            .append(PersonColumns.IS_CONTACT).append(",")
            .append(PersonColumns.UPDATED_TIME).append(",")
            .append(PersonColumns.STATUS).append(",")
            .append(PersonColumns.INTERESTS).append(",")
            .append(PersonColumns.COMPANY).append(",")
            .append(PersonColumns.JOB_TITLE).append(")");

        // Only this first term carries AS aliases; later UNION terms match the columns by
        // position.
        People firstPeople = peopleList.get(0);
        sb.append(" SELECT ");
        // Text values pass through appendValueToSql, which writes null as NULL and otherwise quotes
        // them and doubles embedded single quotes so they cannot end the literal early.
        DatabaseUtils.appendValueToSql(sb, firstPeople.getServerId());
        sb.append(" AS '").append(PersonColumns.SERVER_ID).append("',");
        DatabaseUtils.appendValueToSql(sb, firstPeople.getSocialServiceType());
        sb.append(" AS '").append(PersonColumns.SOCIAL_SERVICE_TYPE).append("',");
        DatabaseUtils.appendValueToSql(sb, firstPeople.getName());
        sb.append(" AS '").append(PersonColumns.NAME).append("',");
        DatabaseUtils.appendValueToSql(sb, firstPeople.getEmail());
        sb.append(" AS '").append(PersonColumns.EMAIL).append("',");
        DatabaseUtils.appendValueToSql(sb, firstPeople.getPhone());
        sb.append(" AS '").append(PersonColumns.PHONE).append("',");
        DatabaseUtils.appendValueToSql(sb, firstPeople.getThumbnailUrl());
        sb.append(" AS '").append(PersonColumns.THUMBNAIL_URL).append("',");
        DatabaseUtils.appendValueToSql(sb, firstPeople.getLargeThumbnailUrl());
        sb.append(" AS '").append(PersonColumns.LARGE_THUMBNAIL_URL).append("',");
        DatabaseUtils.appendValueToSql(sb, firstPeople.getLink());
        // The long birthday is appended as an unquoted number literal, so it lands in the INTEGER
        // column as a number.
        sb.append(" AS '").append(PersonColumns.LINK).append("',")
            .append(firstPeople.getBirthday()).append(" AS '").append(PersonColumns.BIRTHDAY).append("',");
        DatabaseUtils.appendValueToSql(sb, firstPeople.getDetailInfo());
        sb.append(" AS '").append(PersonColumns.DETAIL_INFO).append("',");
        // Flags become the literals 1 or 0, and the update time is a bare number, matching the
        // INTEGER columns.
        sb.append(firstPeople.isFriend() ? 1 : 0).append(" AS '").append(PersonColumns.IS_FRIEND).append("',")
            .append(firstPeople.isContact() ? 1 : 0).append(" AS '").append(PersonColumns.IS_CONTACT).append("',")
            .append(firstPeople.getUpdatedTime()).append(" AS '").append(PersonColumns.UPDATED_TIME).append("',");
        DatabaseUtils.appendValueToSql(sb, firstPeople.getStatus());
        sb.append(" AS '").append(PersonColumns.STATUS).append("',");
        DatabaseUtils.appendValueToSql(sb, firstPeople.getInterests());
        sb.append(" AS '").append(PersonColumns.INTERESTS).append("',");
        DatabaseUtils.appendValueToSql(sb, firstPeople.getCompany());
        sb.append(" AS '").append(PersonColumns.COMPANY).append("',");
        DatabaseUtils.appendValueToSql(sb, firstPeople.getJobTitle());
        sb.append(" AS '").append(PersonColumns.JOB_TITLE).append("'");

        // The rest of the list follows the first person; the caller's list is left unchanged.
        // Values must keep exactly the order of the column list above, because UNION terms match
        // by position, not by name. UNION without ALL also merges identical rows, so two people
        // with all-equal fields are inserted once.
        for (People people : peopleList.subList(1, peopleList.size())) {
            // Each further person adds one term with the same 17 values and no aliases.
            sb.append(" UNION SELECT ");
            DatabaseUtils.appendValueToSql(sb, people.getServerId());
            sb.append(",");
            DatabaseUtils.appendValueToSql(sb, people.getSocialServiceType());
            sb.append(",");
            DatabaseUtils.appendValueToSql(sb, people.getName());
            sb.append(",");
            DatabaseUtils.appendValueToSql(sb, people.getEmail());
            sb.append(",");
            DatabaseUtils.appendValueToSql(sb, people.getPhone());
            sb.append(",");
            DatabaseUtils.appendValueToSql(sb, people.getThumbnailUrl());
            sb.append(",");
            DatabaseUtils.appendValueToSql(sb, people.getLargeThumbnailUrl());
            sb.append(",");
            DatabaseUtils.appendValueToSql(sb, people.getLink());
            sb.append(",")
                .append(people.getBirthday()).append(",");
            DatabaseUtils.appendValueToSql(sb, people.getDetailInfo());
            sb.append(",")
                .append(people.isFriend() ? 1 : 0).append(",")
                .append(people.isContact() ? 1 : 0).append(",")
                .append(people.getUpdatedTime()).append(",");
            DatabaseUtils.appendValueToSql(sb, people.getStatus());
            sb.append(",");
            DatabaseUtils.appendValueToSql(sb, people.getInterests());
            sb.append(",");
            DatabaseUtils.appendValueToSql(sb, people.getCompany());
            sb.append(",");
            DatabaseUtils.appendValueToSql(sb, people.getJobTitle());
        }

        // Logs the complete statement, including every person's field values, before returning it.
        LOG.d(TAG, "insertion String: " + sb.toString());
        return sb.toString();
    }

    /**
     * Fills each absent key with a default: an empty string for text, 0 for birthday and update
     * time, false for both flags. It changes the passed object in place. Keys that are present but
     * hold null are left as they are, and _ID is never touched. For example, values holding only
     * _ID and _name leave with all 18 keys.
     */
    public static void checkValues(ContentValues values) {
        if (!values.containsKey(PersonColumns.SERVER_ID)) {
            values.put(PersonColumns.SERVER_ID, "");
        }

        if (!values.containsKey(PersonColumns.SOCIAL_SERVICE_TYPE)) {
            values.put(PersonColumns.SOCIAL_SERVICE_TYPE, "");
        }

        if (!values.containsKey(PersonColumns.NAME)) {
            values.put(PersonColumns.NAME, "");
        }

        if (!values.containsKey(PersonColumns.EMAIL)) {
            values.put(PersonColumns.EMAIL, "");
        }

        if (!values.containsKey(PersonColumns.PHONE)) {
            values.put(PersonColumns.PHONE, "");
        }

        if (!values.containsKey(PersonColumns.THUMBNAIL_URL)) {
            values.put(PersonColumns.THUMBNAIL_URL, "");
        }

        if (!values.containsKey(PersonColumns.LARGE_THUMBNAIL_URL)) {
            values.put(PersonColumns.LARGE_THUMBNAIL_URL, "");
        }

        if (!values.containsKey(PersonColumns.LINK)) {
            values.put(PersonColumns.LINK, "");
        }

        if (!values.containsKey(PersonColumns.BIRTHDAY)) {
            values.put(PersonColumns.BIRTHDAY, 0);
        }

        if (!values.containsKey(PersonColumns.DETAIL_INFO)) {
            values.put(PersonColumns.DETAIL_INFO, "");
        }

        if (!values.containsKey(PersonColumns.IS_FRIEND)) {
            values.put(PersonColumns.IS_FRIEND, false);
        }

        if (!values.containsKey(PersonColumns.IS_CONTACT)) {
            values.put(PersonColumns.IS_CONTACT, false);
        }

        if (!values.containsKey(PersonColumns.UPDATED_TIME)) {
            values.put(PersonColumns.UPDATED_TIME, 0);
        }

        if (!values.containsKey(PersonColumns.STATUS)) {
            values.put(PersonColumns.STATUS, "");
        }

        if (!values.containsKey(PersonColumns.INTERESTS)) {
            values.put(PersonColumns.INTERESTS, "");
        }

        if (!values.containsKey(PersonColumns.COMPANY)) {
            values.put(PersonColumns.COMPANY, "");
        }

        if (!values.containsKey(PersonColumns.JOB_TITLE)) {
            values.put(PersonColumns.JOB_TITLE, "");
        }
    }

    /**
     * Puts all 18 keys, including _ID, so passing the result to the ContentValues constructor
     * gives back the same fields. Null strings stay null, and the flags are stored as Boolean
     * values.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(PersonColumns._ID, mId);
        values.put(PersonColumns.SERVER_ID, mServerId);
        values.put(PersonColumns.SOCIAL_SERVICE_TYPE, mSocialServiceType);
        values.put(PersonColumns.NAME, mName);
        values.put(PersonColumns.EMAIL, mEmail);
        values.put(PersonColumns.PHONE, mPhone);
        values.put(PersonColumns.THUMBNAIL_URL, mThumbnailUrl);
        values.put(PersonColumns.LARGE_THUMBNAIL_URL, mLargeThumbnailUrl);
        values.put(PersonColumns.LINK, mLink);
        values.put(PersonColumns.BIRTHDAY, mBirthday);
        values.put(PersonColumns.DETAIL_INFO, mDetailInfo);
        values.put(PersonColumns.IS_FRIEND, mIsFriend);
        values.put(PersonColumns.IS_CONTACT, mIsContact);
        values.put(PersonColumns.UPDATED_TIME, mUpdatedTime);
        values.put(PersonColumns.STATUS, mStatus);
        values.put(PersonColumns.INTERESTS, mInterests);
        values.put(PersonColumns.COMPANY, mCompany);
        values.put(PersonColumns.JOB_TITLE, mJobTitle);
        return values;
    }

    /**
     * @return the serverId
     */
    public String getServerId() {
        return mServerId;
    }

    /**
     * @return the socialServiceType
     */
    public String getSocialServiceType() {
        return mSocialServiceType;
    }

    /**
     * @return the name
     */
    public String getName() {
        return mName;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return mEmail;
    }

    /**
     * @return the phone
     */
    public String getPhone() {
        return mPhone;
    }

    /**
     * @return the thumbnailUrl
     */
    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    /**
     * @return the largeThumbnailUrl
     */
    public String getLargeThumbnailUrl() {
        return mLargeThumbnailUrl;
    }

    /**
     * @return the link
     */
    public String getLink() {
        return mLink;
    }

    /**
     * @return the detailInfo
     */
    public String getDetailInfo() {
        return mDetailInfo;
    }

    /**
     * @return the birthday
     */
    public long getBirthday() {
        return mBirthday;
    }

    /**
     * @return the isFriend
     */
    public boolean isFriend() {
        return mIsFriend;
    }

    /**
     * @return the isContact
     */
    public boolean isContact() {
        return mIsContact;
    }

    /**
     * @return the UpdatedTime
     */
    public long getUpdatedTime() {
        return mUpdatedTime;
    }

    /**
     * @return the Status
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * @return the Interests
     */
    public String getInterests() {
        return mInterests;
    }

    /**
     * @return the Company
     */
    public String getCompany() {
        return mCompany;
    }

    /**
     * @return the JobTitle
     */
    public String getJobTitle() {
        return mJobTitle;
    }

    /**
     * @param aServerId the serverId to set
     */
    public void setServerId(String aServerId) {
        mServerId = aServerId;
    }

    /**
     * @param aSocialServiceType the socialServiceType to set
     */
    public void setSocialServiceType(String aSocialServiceType) {
        mSocialServiceType = aSocialServiceType;
    }

    /**
     * @param aName the name to set
     */
    public void setName(String aName) {
        mName = aName;
    }

    /**
     * @param aEmail the email to set
     */
    public void setEmail(String aEmail) {
        mEmail = aEmail;
    }

    /**
     * @param aPhone the phone to set
     */
    public void setPhone(String aPhone) {
        mPhone = aPhone;
    }

    /**
     * @param aThumbnailUrl the thumbnailUrl to set
     */
    public void setThumbnailUrl(String aThumbnailUrl) {
        mThumbnailUrl = aThumbnailUrl;
    }

    /**
     * @param aLargeThumbnailUrl the largeThumbnailUrl to set
     */
    public void setLargeThumbnailUrl(String aLargeThumbnailUrl) {
        mLargeThumbnailUrl = aLargeThumbnailUrl;
    }

    /**
     * @param aLink the Link to set
     */
    public void setLink(String aLink) {
        mLink = aLink;
    }

    /**
     * @param aDetailInfo the DetailInfo to set
     */
    public void setDetailInfo(String aDetailInfo) {
        mDetailInfo = aDetailInfo;
    }

    /**
     * @param aBirthday the birthday to set
     */
    public void setBirthday(long aBirthday) {
        mBirthday = aBirthday;
    }

    /**
     * @param aIsFriend the isFriend to set
     */
    public void setIsFriend(boolean aIsFriend) {
        mIsFriend = aIsFriend;
    }

    /**
     * @param aIsContact the isContact to set
     */
    public void setIsContact(boolean aIsContact) {
        mIsContact = aIsContact;
    }

    /**
     * @param aUpdatedTime the UpdatedTime to set
     */
    public void setUpdatedTime(long aUpdatedTime) {
        mUpdatedTime = aUpdatedTime;
    }

    /**
     * @param aStatus the Status to set
     */
    public void setStatus(String aStatus) {
        mStatus = aStatus;
    }

    /**
     * @param aInterests the Interests to set
     */
    public void setInterests(String aInterests) {
        mInterests = aInterests;
    }

    /**
     * @param aCompany the Company to set
     */
    public void setCompany(String aCompany) {
        mCompany = aCompany;
    }

    /**
     * @param aJobTitle the JobTitle to set
     */
    public void setJobTitle(String aJobTitle) {
        mJobTitle = aJobTitle;
    }

    ///parcel-start///

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only primitives and strings, with no file
        // descriptors.
        return 0;
    }

    /**
     * Android's Parcel machinery uses this to rebuild instances; createFromParcel hands the Parcel
     * to the private constructor below.
     */
    public static final Parcelable.Creator<People> CREATOR =
            new Parcelable.Creator<People>()
    {
        @Override
        public People createFromParcel(Parcel source) {
            return new People(source);
        }
        @Override
        public People[] newArray(int size) {
            return new People[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them; moving one read shifts
     * every field after it. A flag is true only when the int read is 1.
     */
    private People(Parcel in) {
        this.mId = in.readInt();
        this.mServerId = in.readString();
        this.mSocialServiceType = in.readString();
        this.mName = in.readString();
        this.mEmail = in.readString();
        this.mPhone = in.readString();
        this.mThumbnailUrl = in.readString();
        this.mLargeThumbnailUrl = in.readString();
        this.mLink = in.readString();
        this.mBirthday = in.readLong();
        this.mDetailInfo = in.readString();
        this.mIsFriend = (in.readInt() == 1 ? true : false);
        this.mIsContact = (in.readInt() == 1 ? true : false);
        this.mUpdatedTime = in.readLong();
        this.mStatus = in.readString();
        this.mInterests = in.readString();
        this.mCompany = in.readString();
        this.mJobTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id and the flags are written as ints (the flags as 1 or 0), birthday and update time
        // as longs, and everything else as strings, in the order the Parcel constructor reads
        // them.
        dest.writeInt(this.mId);
        dest.writeString(this.mServerId);
        dest.writeString(this.mSocialServiceType);
        dest.writeString(this.mName);
        dest.writeString(this.mEmail);
        dest.writeString(this.mPhone);
        dest.writeString(this.mThumbnailUrl);
        dest.writeString(this.mLargeThumbnailUrl);
        dest.writeString(this.mLink);
        dest.writeLong(this.mBirthday);
        dest.writeString(this.mDetailInfo);
        dest.writeInt(this.mIsFriend ? 1 : 0);
        dest.writeInt(this.mIsContact ? 1 : 0);
        dest.writeLong(this.mUpdatedTime);
        dest.writeString(this.mStatus);
        dest.writeString(this.mInterests);
        dest.writeString(this.mCompany);
        dest.writeString(this.mJobTitle);
    }

    ///parcel-end///

    @Override
    public String toString() {
        // Produces a bracketed, comma-separated list of name:value pairs for every field. Null
        // strings print as the text null.
        StringBuilder sb = new StringBuilder();
        sb.append("People [")
            .append("mId:").append(this.mId).append(",")
            .append("mServerId:").append(this.mServerId).append(",")
            .append("mSocialServiceType:").append(this.mSocialServiceType).append(",")
            .append("mName:").append(this.mName).append(",")
            .append("mEmail:").append(this.mEmail).append(",")
            .append("mPhone:").append(this.mPhone).append(",")
            .append("mThumbnailUrl:").append(this.mThumbnailUrl).append(",")
            .append("mLargeThumbnailUrl:").append(this.mLargeThumbnailUrl).append(",")
            .append("mLink:").append(this.mLink).append(",")
            .append("mBirthday:").append(this.mBirthday).append(",")
            .append("mDetailInfo:").append(this.mDetailInfo).append(",")
            .append("mIsFriend:").append(this.mIsFriend).append(",")
            .append("mIsContact:").append(this.mIsContact).append(",")
            .append("mUpdatedTime:").append(this.mUpdatedTime).append(",")
            .append("mStatus:").append(this.mStatus).append(",")
            .append("mInterests:").append(this.mInterests).append(",")
            .append("mCompany:").append(this.mCompany).append(",")
            .append("mJobTitle:").append(this.mJobTitle).append("]");
        return sb.toString();
    }

}
