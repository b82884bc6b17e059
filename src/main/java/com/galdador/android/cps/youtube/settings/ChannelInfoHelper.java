/*
 * Opens the SQLite database channel.db and, when it is first created, builds the channelInfo table
 * and seeds it with one row per channel from three parallel string-array resources. onCreate reads
 * those arrays into Channel objects, turns them into a single INSERT statement and runs it, so the
 * table starts with ids, titles, upload ids and status 0. An upgrade drops the table and repeats
 * the seeding, discarding stored thumbnails, paths and statuses. ChannelManager opens a new helper
 * for each read or update and uses the column names and projection declared here.
 */
package com.galdador.android.cps.youtube.settings;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.galdador.android.home.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelInfoHelper extends SQLiteOpenHelper{

    private static final String TAG = "ChannelInfoDB";
    private static final String DATABASE_NAME = "channel.db";
    private static final int VERSION = 1;
    private static final String TABLE_NAME = "channelInfo";

    private Context mContext;
    /**
     * Parallel lists read from resources: entry i of each list describes the same channel.
     */
    private List<String> mChannelId;
    private List<String> mChannelTitle;
    private List<String> mChannelUploadId;
    private List<String> mChannelLocalPath;
    /**
     * Filled by loadChannelListFromXML and consumed by buildInsertionStr, which removes its first
     * element.
     */
    private List<Channel> mChannelList = new ArrayList<>();

    /**
     * _ID comes from BaseColumns and is the autoincrement key, so DEFAULT_SORT_ORDER returns rows
     * in insertion order.
     */
    public static class ChannelColumns implements BaseColumns {
        public static final String CHANNEL_ID = "_channel_id";
        public static final String CHANNEL_TITLE = "_channel_title";
        public static final String CHANNEL_THUMBNAIL = "_channel_thumbnail";
        public static final String CHANNEL_LOCAL_PATH = "_channel_local_path";
        public static final String CHANNEL_UPLOAD_ID = "_channel_upload_id";
        public static final String CHANNEL_STATUS = "_channel_status";
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
    }

    /**
     * ChannelManager looks columns up by name, so the order here only sets the cursor's column
     * order.
     */
    public static final String[] READ_PROJECTION = {
        ChannelColumns._ID,
        ChannelColumns.CHANNEL_ID,
        ChannelColumns.CHANNEL_TITLE,
        ChannelColumns.CHANNEL_THUMBNAIL,
        ChannelColumns.CHANNEL_LOCAL_PATH,
        ChannelColumns.CHANNEL_UPLOAD_ID,
        ChannelColumns.CHANNEL_STATUS,
    };

    public ChannelInfoHelper(Context context) {
        this(context, DATABASE_NAME);
    }

    public ChannelInfoHelper(Context context, String name) {
        this(context, name, VERSION);
    }
    public ChannelInfoHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }
    /**
     * The shorter constructors fill in channel.db, version 1 and a null factory, which makes
     * SQLite use its default cursor.
     */
    public ChannelInfoHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // CHANNEL_ID has no UNIQUE constraint, so an update keyed on it changes every row carrying
        // that id.
        String DATABASE_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + ChannelColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + ChannelColumns.CHANNEL_ID + " TEXT,"
                + ChannelColumns.CHANNEL_TITLE + " TEXT,"
                + ChannelColumns.CHANNEL_THUMBNAIL + " TEXT,"
                + ChannelColumns.CHANNEL_LOCAL_PATH + " TEXT,"
                + ChannelColumns.CHANNEL_UPLOAD_ID + " TEXT,"
                + ChannelColumns.CHANNEL_STATUS + " INTEGER"
                + ");";
        db.execSQL(DATABASE_CREATE_TABLE);
        // Must run before buildInsertionStr, which reads the list this call fills.
        loadChannelListFromXML();
        String INITIAL_DATABASE = buildInsertionStr();
        db.execSQL(INITIAL_DATABASE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored row is lost; onCreate then seeds only the resource channels again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    private void loadChannelListFromXML() {
        mChannelId = Arrays.asList(mContext.getResources().
                getStringArray(R.array.preloadChannelId));
        mChannelTitle = Arrays.asList(mContext.getResources().
                getStringArray(R.array.preloadChannelTitle));
        mChannelUploadId = Arrays.asList(mContext.getResources().
                getStringArray(R.array.preloadChannelUploadId));

        // The loop length comes from the id array, so the title and upload-id arrays need at least
        // as many entries, or get throws IndexOutOfBoundsException.
        for (int i = 0; i < mChannelId.size(); i++) {
            Channel c = new Channel();
            c.setChannelId(mChannelId.get(i));
            c.setChannelTitle(mChannelTitle.get(i));
            c.setChannelUploadId(mChannelUploadId.get(i));
            mChannelList.add(c);
        }
    }

    // Builds one INSERT ... SELECT ... UNION SELECT statement covering all preloaded channels
    private String buildInsertionStr() {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(TABLE_NAME);
        sb.append("(")
                .append(ChannelColumns.CHANNEL_ID).append(",")
                .append(ChannelColumns.CHANNEL_TITLE).append(",")
                .append(ChannelColumns.CHANNEL_THUMBNAIL).append(",")
                .append(ChannelColumns.CHANNEL_LOCAL_PATH).append(",")
                .append(ChannelColumns.CHANNEL_UPLOAD_ID).append(",")
                .append(ChannelColumns.CHANNEL_STATUS)
                .append(")");

        // With no preloaded channels this throws IndexOutOfBoundsException, so at least one id
        // entry is required.
        Channel c = mChannelList.get(0);
        sb.append(" SELECT ");
        DatabaseUtils.appendEscapedSQLString(sb, c.getChannelId());
        // The AS aliases name the columns of the first SELECT. Later UNION SELECTs match by
        // position, so their values must stay in the same order as the column list above.
        sb.append(" AS '").append(ChannelColumns.CHANNEL_ID).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, c.getChannelTitle());
        sb.append(" AS '").append(ChannelColumns.CHANNEL_TITLE).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, c.getChannelThumbnail());
        sb.append(" AS '").append(ChannelColumns.CHANNEL_THUMBNAIL).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, c.getThumbnailLocalPath());
        sb.append(" AS '").append(ChannelColumns.CHANNEL_LOCAL_PATH).append("',");
        DatabaseUtils.appendEscapedSQLString(sb, c.getChannelUploadId());
        sb.append(" AS '").append(ChannelColumns.CHANNEL_UPLOAD_ID).append("',");
        // Every seeded channel starts with status 0, which is read back as false.
        sb.append(0);
        sb.append(" AS '").append(ChannelColumns.CHANNEL_STATUS).append("'");

        mChannelList.remove(0);

        // UNION, unlike UNION ALL, drops identical rows, so two resource entries with the same id,
        // title and upload id insert a single row. For three channels the statement becomes one
        // SELECT followed by two UNION SELECTs.
        for(Channel channel: mChannelList) {
            sb.append(" UNION SELECT ");
            DatabaseUtils.appendEscapedSQLString(sb, channel.getChannelId());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, channel.getChannelTitle());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, channel.getChannelThumbnail());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, channel.getThumbnailLocalPath());
            sb.append(",");
            DatabaseUtils.appendEscapedSQLString(sb, channel.getChannelUploadId());
            sb.append(",");
            sb.append(0);
        }
        Log.d(TAG, "insertion String: " + sb.toString());
        return sb.toString();
    }
}
