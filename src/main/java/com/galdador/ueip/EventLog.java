/*
 * Reads and writes tagged event strings through a content provider under a fixed authority. Both
 * readEvents overloads delegate to queryEvents, which picks a tag path or a tag-by-date path and
 * collects one string column per row, newest first. writeEvent inserts one row under the calling
 * package's path, and adds version fields only when the package named by Utility.acerPackage
 * reports a high enough version code.
 */
package com.galdador.ueip;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.analytics.util.Utility;

import java.util.ArrayList;

public class EventLog {

    private static final String ContentProviderAuth = "com.galdador.android.acernidus";
    private static final String TAG="EventLog";

    private static ArrayList queryEvents(Context context, String tag, String sDate, String eDate){

        // The date-range path is used only when both sDate and eDate are non-null; otherwise the
        // whole tag is queried.
        String authPath = "openData/tag/"+ tag;

        if(sDate != null && eDate != null){
            authPath = "openData/tagbydate/"+ tag + "/" + sDate + "/" + eDate;
        }

        Uri uri = Uri.withAppendedPath(Uri.parse("content://" + ContentProviderAuth + "/"), authPath);
        ArrayList events = new ArrayList();

        try {

            // Rows come back sorted by date, newest first, and column index 6 of each row is read
            // as the event string.
            Cursor cursor = context.getContentResolver().query(uri, null,null,null,"date desc");

            if(cursor != null){

                while( cursor.moveToNext()){
                    String event = cursor.getString(6);
                    events.add(event);
                }
                cursor.close();
                return events;
            }

        } catch (Exception e) {
            // A failure is logged and the events gathered so far are returned, so the caller gets
            // an empty or partial list instead of an exception.
            Log.e(TAG,"Failed to get open data form provider ...");
            e.printStackTrace();
        }
        return events;
    }

    public static ArrayList readEvents(Context context, String tag) {
        return queryEvents(context,tag, null,null);
    }
    public static ArrayList readEvents(Context context, String tag, String sDate, String eDate) {
        return queryEvents(context,tag,sDate,eDate);
    }
    public static boolean writeEvent(Context context, String tag, String event){

        // The write is rejected only when both tag and event are empty; either one alone may be
        // empty.
        if(TextUtils.isEmpty(tag) && TextUtils.isEmpty(event)){
            return false;
        }

        final Uri contentUrl = Uri.withAppendedPath(Uri.parse("content://" +ContentProviderAuth + "/"), "openData/package");
        // When the context reports an empty package name, the tag is used as the package path
        // segment.
        String pkg = (TextUtils.isEmpty(context.getPackageName()))?tag:context.getPackageName();
        final Uri pkgUrl = Uri.withAppendedPath(contentUrl, pkg);

        String pkgVerName = Utility.getVersionName(context, pkg);
        int pkgVerCode = Utility.getVersionCode(context, pkg);

        try {
            ContentResolver cr = context.getContentResolver();

            ContentValues values = new ContentValues();

            values.put("version", "1");
            values.put("pkg_name", pkg);


            // Version fields are added only when that package's version code is above 185.
            if(Utility.getVersionCode(context, Utility.acerPackage) > 185) {
                values.put("pkg_ver_name",pkgVerName);
                values.put("pkg_ver_code",pkgVerCode);
            }
            values.put("data_str", event);

            values.put("data_tag", tag);
            // Returns true once insert returns without throwing; the returned Uri is not checked.
            cr.insert(pkgUrl, values);
            return true;

        } catch (Exception e) {
            Log.e(TAG,"Failed to write open data form provider ...");
            e.printStackTrace();
        }
        return false;
    }
}
