package com.galdador.android.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.galdador.android.leftpage.greendao.CommonData;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for CommonData, stored in table "LeftPage". Every property name equals its column name and
 * its CommonData.StorageField name, in StorageField order, because other code puts these names
 * into raw SQL.
 */
public class CommonDataDao extends AbstractDao<CommonData, Long> {

    public static final String TABLENAME = "LeftPage";

    /**
     * Properties of entity CommonData. DaoConfig finds them by reflection.
     */
    public static class Properties {
        public final static Property DataID = new Property(0, Long.class, "DataID", true, "DataID");
        public final static Property Category = new Property(1, String.class, "Category", false, "Category");
        public final static Property Provider = new Property(2, String.class, "Provider", false, "Provider");
        public final static Property DisplayOrder = new Property(3, Integer.class, "DisplayOrder", false, "DisplayOrder");
        public final static Property Bookmarked = new Property(4, Integer.class, "Bookmarked", false, "Bookmarked");
        public final static Property Deleted = new Property(5, Integer.class, "Deleted", false, "Deleted");
        public final static Property Score = new Property(6, Double.class, "Score", false, "Score");
        public final static Property Keywords = new Property(7, String.class, "Keywords", false, "Keywords");
        public final static Property TitleID = new Property(8, String.class, "TitleID", false, "TitleID");
        public final static Property Title = new Property(9, String.class, "Title", false, "Title");
        public final static Property Abstract = new Property(10, String.class, "Abstract", false, "Abstract");
        public final static Property Content = new Property(11, String.class, "Content", false, "Content");
        public final static Property MajorImage = new Property(12, String.class, "MajorImage", false, "MajorImage");
        public final static Property MinorImage = new Property(13, String.class, "MinorImage", false, "MinorImage");
        public final static Property ProviderIcon = new Property(14, String.class, "ProviderIcon", false, "ProviderIcon");
        public final static Property AuthorIcon = new Property(15, String.class, "AuthorIcon", false, "AuthorIcon");
        public final static Property AuthorID = new Property(16, String.class, "AuthorID", false, "AuthorID");
        public final static Property Author = new Property(17, String.class, "Author", false, "Author");
        public final static Property MajorTime = new Property(18, Long.class, "MajorTime", false, "MajorTime");
        public final static Property MinorTime = new Property(19, Long.class, "MinorTime", false, "MinorTime");
        public final static Property ActionURI = new Property(20, String.class, "ActionURI", false, "ActionURI");
        public final static Property ClassificationID = new Property(21, String.class, "ClassificationID", false, "ClassificationID");
        public final static Property Classification = new Property(22, String.class, "Classification", false, "Classification");
        public final static Property Rating = new Property(23, Integer.class, "Rating", false, "Rating");
        public final static Property OriginalSource = new Property(24, String.class, "OriginalSource", false, "OriginalSource");
        public final static Property SocialShareData = new Property(25, String.class, "SocialShareData", false, "SocialShareData");
        public final static Property RelatedClassificationIDs = new Property(26, String.class, "RelatedClassificationIDs", false, "RelatedClassificationIDs");
        public final static Property RelatedClassifications = new Property(27, String.class, "RelatedClassifications", false, "RelatedClassifications");
        public final static Property LocationInfo = new Property(28, String.class, "LocationInfo", false, "LocationInfo");
        public final static Property PeriodType = new Property(29, String.class, "PeriodType", false, "PeriodType");
        public final static Property AdditionalInfo = new Property(30, String.class, "AdditionalInfo", false, "AdditionalInfo");
    }

    public CommonDataDao(DaoConfig config) {
        super(config);
    }

    public CommonDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the table. Numeric columns get INTEGER or REAL types so that comparisons with
     * string values such as '0' compare as numbers.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LeftPage\" (" +
                "\"DataID\" INTEGER PRIMARY KEY," +
                "\"Category\" TEXT," +
                "\"Provider\" TEXT," +
                "\"DisplayOrder\" INTEGER," +
                "\"Bookmarked\" INTEGER," +
                "\"Deleted\" INTEGER," +
                "\"Score\" REAL," +
                "\"Keywords\" TEXT," +
                "\"TitleID\" TEXT," +
                "\"Title\" TEXT," +
                "\"Abstract\" TEXT," +
                "\"Content\" TEXT," +
                "\"MajorImage\" TEXT," +
                "\"MinorImage\" TEXT," +
                "\"ProviderIcon\" TEXT," +
                "\"AuthorIcon\" TEXT," +
                "\"AuthorID\" TEXT," +
                "\"Author\" TEXT," +
                "\"MajorTime\" INTEGER," +
                "\"MinorTime\" INTEGER," +
                "\"ActionURI\" TEXT," +
                "\"ClassificationID\" TEXT," +
                "\"Classification\" TEXT," +
                "\"Rating\" INTEGER," +
                "\"OriginalSource\" TEXT," +
                "\"SocialShareData\" TEXT," +
                "\"RelatedClassificationIDs\" TEXT," +
                "\"RelatedClassifications\" TEXT," +
                "\"LocationInfo\" TEXT," +
                "\"PeriodType\" TEXT," +
                "\"AdditionalInfo\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LeftPage\"";
        db.execSQL(sql);
    }

    /**
     * Binds in column order; a null value leaves its column NULL.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, CommonData entity) {
        stmt.clearBindings();

        Long dataID = entity.getDataID();
        if (dataID != null) {
            stmt.bindLong(1, dataID);
        }
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(2, category);
        }
        String provider = entity.getProvider();
        if (provider != null) {
            stmt.bindString(3, provider);
        }
        Integer displayOrder = entity.getDisplayOrder();
        if (displayOrder != null) {
            stmt.bindLong(4, displayOrder);
        }
        Integer bookmarked = entity.getBookmarked();
        if (bookmarked != null) {
            stmt.bindLong(5, bookmarked);
        }
        Integer deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(6, deleted);
        }
        Double score = entity.getScore();
        if (score != null) {
            stmt.bindDouble(7, score);
        }
        String keywords = entity.getKeywords();
        if (keywords != null) {
            stmt.bindString(8, keywords);
        }
        String titleID = entity.getTitleID();
        if (titleID != null) {
            stmt.bindString(9, titleID);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }
        String abstractText = entity.getAbstract();
        if (abstractText != null) {
            stmt.bindString(11, abstractText);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(12, content);
        }
        String majorImage = entity.getMajorImage();
        if (majorImage != null) {
            stmt.bindString(13, majorImage);
        }
        String minorImage = entity.getMinorImage();
        if (minorImage != null) {
            stmt.bindString(14, minorImage);
        }
        String providerIcon = entity.getProviderIcon();
        if (providerIcon != null) {
            stmt.bindString(15, providerIcon);
        }
        String authorIcon = entity.getAuthorIcon();
        if (authorIcon != null) {
            stmt.bindString(16, authorIcon);
        }
        String authorID = entity.getAuthorID();
        if (authorID != null) {
            stmt.bindString(17, authorID);
        }
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(18, author);
        }
        Long majorTime = entity.getMajorTime();
        if (majorTime != null) {
            stmt.bindLong(19, majorTime);
        }
        Long minorTime = entity.getMinorTime();
        if (minorTime != null) {
            stmt.bindLong(20, minorTime);
        }
        String actionURI = entity.getActionURI();
        if (actionURI != null) {
            stmt.bindString(21, actionURI);
        }
        String classificationID = entity.getClassificationID();
        if (classificationID != null) {
            stmt.bindString(22, classificationID);
        }
        String classification = entity.getClassification();
        if (classification != null) {
            stmt.bindString(23, classification);
        }
        Integer rating = entity.getRating();
        if (rating != null) {
            stmt.bindLong(24, rating);
        }
        String originalSource = entity.getOriginalSource();
        if (originalSource != null) {
            stmt.bindString(25, originalSource);
        }
        String socialShareData = entity.getSocialShareData();
        if (socialShareData != null) {
            stmt.bindString(26, socialShareData);
        }
        String relatedClassificationIDs = entity.getRelatedClassificationIDs();
        if (relatedClassificationIDs != null) {
            stmt.bindString(27, relatedClassificationIDs);
        }
        String relatedClassifications = entity.getRelatedClassifications();
        if (relatedClassifications != null) {
            stmt.bindString(28, relatedClassifications);
        }
        String locationInfo = entity.getLocationInfo();
        if (locationInfo != null) {
            stmt.bindString(29, locationInfo);
        }
        String periodType = entity.getPeriodType();
        if (periodType != null) {
            stmt.bindString(30, periodType);
        }
        String additionalInfo = entity.getAdditionalInfo();
        if (additionalInfo != null) {
            stmt.bindString(31, additionalInfo);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected CommonData readEntity(Cursor cursor, int offset) {
        return new CommonData(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // DataID
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Category
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Provider
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // DisplayOrder
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // Bookmarked
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // Deleted
                cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // Score
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Keywords
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // TitleID
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Title
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // Abstract
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // Content
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // MajorImage
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // MinorImage
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // ProviderIcon
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // AuthorIcon
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // AuthorID
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // Author
                cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // MajorTime
                cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // MinorTime
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // ActionURI
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // ClassificationID
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // Classification
                cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // Rating
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // OriginalSource
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // SocialShareData
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // RelatedClassificationIDs
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // RelatedClassifications
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // LocationInfo
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // PeriodType
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30) // AdditionalInfo
        );
    }

    @Override
    protected void readEntity(Cursor cursor, CommonData entity, int offset) {
        entity.setDataID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategory(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProvider(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplayOrder(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setBookmarked(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setDeleted(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setScore(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setKeywords(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTitleID(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAbstract(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMajorImage(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMinorImage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setProviderIcon(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAuthorIcon(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAuthorID(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAuthor(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMajorTime(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setMinorTime(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setActionURI(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setClassificationID(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setClassification(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setRating(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setOriginalSource(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSocialShareData(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setRelatedClassificationIDs(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setRelatedClassifications(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setLocationInfo(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setPeriodType(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setAdditionalInfo(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
    }

    @Override
    protected Long updateKeyAfterInsert(CommonData entity, long rowId) {
        entity.setDataID(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(CommonData entity) {
        if (entity != null) {
            return entity.getDataID();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
