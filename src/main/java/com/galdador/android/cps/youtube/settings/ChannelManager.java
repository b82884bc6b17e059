/*
 * Moves channel data between Channel objects, the channelInfo table and image files in the app's
 * private storage. loadChannelListFromDatabase is the read path, and the change checks compare
 * Channel objects against a full reread of the table. loadChannelThumbnail downloads each
 * thumbnail onto its object and, when the URL differs from the stored one, writes a file and
 * records its path. The update methods write chosen columns back by channel id; each opens its own
 * ChannelInfoHelper and closes the database when done.
 */
package com.galdador.android.cps.youtube.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class ChannelManager {

    private static final String TAG  = "ChannelManager";
    /**
     * Must match the table name that ChannelInfoHelper creates.
     */
    private static final String TABLE_NAME = "channelInfo"; // Table Name

    public static List<Channel> loadChannelListFromDatabase(Context context){
        ChannelInfoHelper helper = new ChannelInfoHelper(context);
        List<Channel> list = new ArrayList<>();

        // Opening the helper creates and seeds the table on first use. Try-with-resources closes
        // the cursor and then the database.
        try (SQLiteDatabase db = helper.getReadableDatabase();
             Cursor c = db.query(TABLE_NAME, ChannelInfoHelper.READ_PROJECTION,
                     null, null, null, null, ChannelInfoHelper.ChannelColumns.DEFAULT_SORT_ORDER)) {
                // Rows arrive in _ID order, so the list follows insertion order.
                while (c.moveToNext()) {
                    Channel chan = new Channel();
                    int idIdx = c.getColumnIndexOrThrow(ChannelInfoHelper.ChannelColumns.CHANNEL_ID);
                    int titleIdx = c.getColumnIndexOrThrow(ChannelInfoHelper.ChannelColumns.CHANNEL_TITLE);
                    int thumbnailIdx = c.getColumnIndexOrThrow(ChannelInfoHelper.ChannelColumns.CHANNEL_THUMBNAIL);
                    int pathIdx = c.getColumnIndexOrThrow(ChannelInfoHelper.ChannelColumns.CHANNEL_LOCAL_PATH);
                    int uploadIdIdx = c.getColumnIndexOrThrow(ChannelInfoHelper.ChannelColumns.CHANNEL_UPLOAD_ID);
                    int statusIdx = c.getColumnIndexOrThrow(ChannelInfoHelper.ChannelColumns.CHANNEL_STATUS);

                    chan.setChannelId(c.getString(idIdx));
                    chan.setChannelTitle(c.getString(titleIdx));
                    chan.setChannelThumbnail(c.getString(thumbnailIdx));
                    chan.setThumbnailLocalPath(c.getString(pathIdx));
                    chan.setChannelUploadId(c.getString(uploadIdIdx));
                    chan.setStatus(c.getInt(statusIdx));
                    list.add(chan);
                }
        } catch (Exception e) {
            // Failures are only printed; the method then returns whatever rows were already read,
            // possibly none.
            e.printStackTrace();
        }
        return list;
    }

    // List<original> vs List<update>
    public static boolean isChannelInfoChange(Context context, List<Channel> newChannel) {
        // Returns true when any channel in newChannel shares an id with a stored row but differs
        // in title or thumbnail URL. Channels with no stored row are ignored.
        boolean flag = false;
        List<Channel> oriChannel =  loadChannelListFromDatabase(context);

        for (int i = 0; i < newChannel.size(); i++ ) {
            for (int j = 0; j < oriChannel.size(); j++) {
                if (newChannel.get(i).getChannelId().equals(oriChannel.get(j).getChannelId())||
                        newChannel.get(i).getChannelId().equals(oriChannel.get(j).getChannelId())) {

                    // The thumbnail is compared only when the titles match, so the log gives at
                    // most one reason per pair.
                    if (!newChannel.get(i).getChannelTitle().equals(oriChannel.get(j).getChannelTitle())){
                        Log.d(TAG, "Channel title: " + newChannel.get(i).getChannelId());
                        flag = true;
                    } else if (!newChannel.get(i).getChannelThumbnail().equals(oriChannel.get(j).getChannelThumbnail())){
                        Log.d(TAG, "Channel thumbnail: " + newChannel.get(i).getChannelId());
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    public static boolean isChannelThumbnailChange(Context context, Channel newChannel) {
        boolean flag = false;
        // Rereads the whole table on every call, and loadChannelThumbnail calls this once per
        // channel.
        List<Channel> oriChannel =  loadChannelListFromDatabase(context);

        // A channel whose id is not stored never matches, so the result stays false.
        for (int i = 0; i < oriChannel.size(); i++) {
                if (newChannel.getChannelId().equals(oriChannel.get(i).getChannelId())||
                        newChannel.getChannelId().equals(oriChannel.get(i).getChannelId())) {
                    if (!newChannel.getChannelThumbnail().equals(oriChannel.get(i).getChannelThumbnail())){
                        Log.d(TAG, "Channel thumbnail: " + newChannel.getChannelId());
                        flag = true;
                    }
                }
        }
        return flag;
    }

    // Load Bitmap from url
    public static void loadChannelThumbnail(Context context, List<Channel> channelList) {
        // Performs blocking network I/O for each channel in turn, so it must run off the main
        // thread. It changes only the Channel objects; new paths reach the database only through
        // updateThumbnailPathToDB or updateChannelInfoToDatabase.
        for (int i = 0; i < channelList.size(); i++) {
            URL url;
            URLConnection connection;
            try {
                // An unparsable thumbnail URL throws MalformedURLException, an IOException caught
                // below, and the loop moves on to the next channel.
                url = new URL(channelList.get(i).getChannelThumbnail());
                connection = url.openConnection();

                // The cast requires an https URL; another scheme throws ClassCastException, which
                // the IOException handler does not catch.
                HttpsURLConnection httpConn = (HttpsURLConnection) connection;
                try {
                    httpConn.setRequestMethod("GET");
                    httpConn.connect();
                    // On any other response code the picture field keeps its earlier value.
                    if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //Create a new InputStream in order to read the image.
                        try (InputStream inputStream = httpConn.getInputStream()) {
                            channelList.get(i).setChannelPicture(BitmapFactory.decodeStream(inputStream));
                        }
                    }
                } finally {
                    httpConn.disconnect();
                }

                // Compares this object's URL with the stored one, so an image file is written only
                // when the thumbnail URL is new for that channel id.
                if (isChannelThumbnailChange(context, channelList.get(i))) {
                    saveThumbnailToLocal(context, channelList.get(i).getChannelPicture(),
                            channelList.get(i).getChannelId() + ".png");
                    // The path points at the file named after the channel id in the app's files
                    // directory, the same file saveThumbnailToLocal wrote through openFileOutput.
                    channelList.get(i).setThumbnailLocalPath(context.getFileStreamPath(
                            channelList.get(i).getChannelId() + ".png").getAbsolutePath());
                }

            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes nothing when bmp is null. openFileOutput with MODE_PRIVATE replaces any existing file
     * of that name in the app's files directory.
     */
    public static void saveThumbnailToLocal(Context context, Bitmap bmp, String fileName) {
        if (bmp != null) {
            try (FileOutputStream fOut = context.openFileOutput(fileName, Context.MODE_PRIVATE)){
                bmp.compress(Bitmap.CompressFormat.WEBP, 100, fOut);
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap loadThumbnailFromCache(String path) {
        Bitmap thumbnail = null;
        try {
            // decodeFile returns null when the file is missing or cannot be decoded, so callers
            // must handle a null result.
            thumbnail = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumbnail;
    }

    /**
     * Writes title, thumbnail URL, local path and status for each channel, leaving the stored
     * upload id unchanged. A channel id with no row updates nothing, and no row is inserted.
     */
    public static void updateChannelInfoToDatabase(Context channelContext, List<Channel> channelList) {
        ChannelInfoHelper helper = new ChannelInfoHelper(channelContext);
        SQLiteDatabase database = helper.getWritableDatabase();
        for (int i = 0; i < channelList.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put(ChannelInfoHelper.ChannelColumns.CHANNEL_TITLE, channelList.get(i).getChannelTitle());
            cv.put(ChannelInfoHelper.ChannelColumns.CHANNEL_THUMBNAIL, channelList.get(i).getChannelThumbnail());
            cv.put(ChannelInfoHelper.ChannelColumns.CHANNEL_LOCAL_PATH, channelList.get(i).getThumbnailLocalPath());
            // Status is stored as 1 or 0, which Channel.setStatus(int) turns back into a boolean.
            cv.put(ChannelInfoHelper.ChannelColumns.CHANNEL_STATUS,
                    channelList.get(i).getStatus() ? 1 : 0);
            String where = ChannelInfoHelper.ChannelColumns.CHANNEL_ID + " = ?";
            String[] whereValue = { channelList.get(i).getChannelId() };
            database.update(TABLE_NAME, cv, where, whereValue);
        }
        // Closes the database this method opened; later calls open it again through a new helper.
        database.close();
    }

    /**
     * Same keyed update as updateChannelInfoToDatabase, but it touches only the status column.
     */
    public static void updateChannelStatusToDB(Context channelContext, List<Channel> channelList) {
        ChannelInfoHelper helper = new ChannelInfoHelper(channelContext);
        SQLiteDatabase database = helper.getWritableDatabase();
        for (int i = 0; i < channelList.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put(ChannelInfoHelper.ChannelColumns.CHANNEL_STATUS,
                    channelList.get(i).getStatus() ? 1 : 0);
            String where = ChannelInfoHelper.ChannelColumns.CHANNEL_ID + " = ?";
            String[] whereValue = { channelList.get(i).getChannelId() };
            database.update(TABLE_NAME, cv, where, whereValue);
        }
        database.close();
    }

    /**
     * Writes only the thumbnail URL, so a later isChannelThumbnailChange with the same URL returns
     * false.
     */
    public static void updateChannelThumbnailToDB(Context channelContext, List<Channel> channelList) {
        ChannelInfoHelper helper = new ChannelInfoHelper(channelContext);
        SQLiteDatabase database = helper.getWritableDatabase();
        for (int i = 0; i < channelList.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put(ChannelInfoHelper.ChannelColumns.CHANNEL_THUMBNAIL, channelList.get(i).getChannelThumbnail());
            String where = ChannelInfoHelper.ChannelColumns.CHANNEL_ID + " = ?";
            String[] whereValue = { channelList.get(i).getChannelId() };
            database.update(TABLE_NAME, cv, where, whereValue);
        }
        database.close();
    }

    /**
     * Writes only the local path column, keyed on channel id like the other update methods.
     */
    public static void updateThumbnailPathToDB(Context channelContext, List<Channel> channelList) {
        ChannelInfoHelper helper = new ChannelInfoHelper(channelContext);
        SQLiteDatabase database = helper.getWritableDatabase();
        for (int i = 0; i < channelList.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put(ChannelInfoHelper.ChannelColumns.CHANNEL_LOCAL_PATH, channelList.get(i).getThumbnailLocalPath());
            String where = ChannelInfoHelper.ChannelColumns.CHANNEL_ID + " = ?";
            String[] whereValue = { channelList.get(i).getChannelId() };
            database.update(TABLE_NAME, cv, where, whereValue);
        }
        database.close();
    }
}
