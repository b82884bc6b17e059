/*
 * Converts between the URIs, paths and media-store entries used when picking sounds. getNewUri
 * turns document-provider URIs into media-store audio URIs, routing file paths through
 * queryNewUri. queryNewUri looks a path up in the external audio table and falls back to
 * insertAudio to register it. checkFileFromUri confirms that an audio row's file is still on disk,
 * while getName and getMime read a display name and a MIME type through the content resolver. All
 * methods are static and keep no state.
 */
package com.galdador.android.liquidwizard;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import com.galdador.android.utils.L;

import java.io.File;

/**
 * The Class UriTransform.
 */
public class UriTransform {

	/**
	 * Gets the new uri.
	 *
	 * @param context the context
	 * @param newUri the new uri
	 * @return the new uri
	 */
	public static Uri getNewUri(Context context, Uri newUri) {
		if (newUri == null)
			return null;
		// Null gives null; on older releases, or for URIs that are not document URIs, the input is
		// returned unchanged.
		if (com.android.launcher3.Utilities.ATLEAST_KITKAT && DocumentsContract.isDocumentUri(context, newUri)) {

			String docId = null;
			String path = null;
			String authority = newUri.getAuthority();
			String[] tmp;
			if ("com.android.externalstorage.documents".equals(authority)) {
				docId = DocumentsContract.getDocumentId(newUri);
				// The document id has the form volume:relative path, and only the text after the
				// first colon is kept. For example, primary:Music/a.mp3 becomes the external
				// storage directory plus /Music/a.mp3, so the volume name is ignored.
				tmp = docId.split(":");
				path = Environment.getExternalStorageDirectory() + "/" + tmp[1];

				Log.i("Robin", "origin uri: " + newUri);
				Log.i("Robin", "Path: " + path);
				Log.i("Robin", "docId: " + docId);
				Log.i("Robin", "Absolute Path: " + Environment.getExternalStorageDirectory().getAbsolutePath());

				// The existence check only logs; the path is looked up whatever its result.
				File file = new File(path);
				if (file.exists()) {
					Log.i("Robin", "File path: " + file.getPath());
				}

				return queryNewUri(context, path);
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				docId = DocumentsContract.getDocumentId(newUri);
				// The document id is parsed as a number, so a non-numeric id throws
				// NumberFormatException out of this method.
				return ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
						Long.parseLong(docId));
			} else if ("com.android.providers.media.documents".equals(authority)) {
				docId = DocumentsContract.getDocumentId(newUri);
				// Media document ids look like type:number. For audio:42 the result is the
				// external audio URI with 42 appended, and the type prefix is not checked.
				tmp = docId.split(":");
				return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(tmp[1]));
			}
			// Other document authorities are resolved by reading their data column path; any
			// failure, including a missing column or an empty cursor, yields null.
			try (Cursor cursor = context.getContentResolver().query(newUri, null, null, null, null)) {
				int idx = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
				cursor.moveToFirst();
				String dataPath = cursor.getString(idx);
				return queryNewUri(context, dataPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		return newUri;
	}

	public static String getName(Context context, Uri uri){

		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		String title;
		try {
			int column_index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
			cursor.moveToFirst();
			title = cursor.getString(column_index);
		} finally {
			cursor.close();
		}
		// The display name is cut at its first dot: song.remix.mp3 gives song, and a name without
		// a dot is returned whole.
		String[] tmp = title.split("\\.");
		return tmp[0];

	}

	public static String getMime(Context context, String path){

		Uri queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String selection = MediaStore.Audio.Media._ID + "=?";
		String id = path.substring(path.lastIndexOf("/") + 1);
		String[] projection = new String[]{MediaStore.Audio.Media.MIME_TYPE};
		String MimeType = "audio/ogg";

		Cursor cursor = context.getContentResolver().query(queryUri,projection,selection,new String[]{id},null);

		if(cursor.moveToFirst()){
			int Mindx = cursor.getColumnIndexOrThrow("mime_type");
			MimeType = cursor.getString(Mindx);
		}
		cursor.close();

		return MimeType;

	}

	/**
	 * Query new uri.
	 *
	 * @param context the context
	 * @param path the path
	 * @return the uri
	 */
	public static Uri queryNewUri(Context context, String path) {
		Uri tmpUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

		Uri ret = null;
		String[] projection = { MediaStore.Audio.Media._ID };
		// Looks the path up in the _data column; a path not yet in the table is registered through
		// insertAudio. Any exception yields null.
		try (Cursor cursor = context.getContentResolver().query(tmpUri, projection, "_data=?",
				new String[] { path }, null)) {
			if (cursor.moveToFirst()) {
				int id = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
				ret = ContentUris.withAppendedId(tmpUri, Long.parseLong(cursor.getString(id)));
			} else {
				ret = insertAudio(context, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.i(Settings.TAG, "query ERROR");
		}
		return ret;
	}

	public static boolean checkFileFromUri(Context context,String path)
	{
		// Images.Media.DATA and Audio.Media._ID name columns shared by all media tables, so this
		// reads the _data path of the audio row whose id is the last segment of path.
		String[] projection = { MediaStore.Images.Media.DATA };

		Uri queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String selection = MediaStore.Audio.Media._ID + "=?";
		String id = path.substring(path.lastIndexOf("/") + 1);

		try (Cursor cursor = context.getContentResolver().query(queryUri,projection,selection,new String[]{id},null)) {
			if(cursor!=null && cursor.moveToFirst())
			{
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				String tmp = cursor.getString(column_index);
				L.i(Settings.TAG,"file path: "+tmp);
				File file = new File(cursor.getString(column_index));
				file.setReadable(true);
				L.i(Settings.TAG,file.getPath());
				// True only when the row exists and its file is on disk; no row, a missing file or
				// any exception gives false.
				if(file.getAbsoluteFile().exists())
				{
					return true;
				}
			}
		} catch (Exception e) {
			L.printException(Settings.TAG, e);
		}
		return false;
	}

	/**
	 * Inserts the audio file into the media store, or returns its uri when it is already registered.
	 *
	 * @param context  the context
	 * @param ringPath the ring path
	 */
	public static Uri insertAudio(final Context context, final String ringPath) {
		Uri newUri = null;
		final File ringFile = new File(ringPath);
		// A path that is not an existing file returns null without touching the database.
		if (ringFile.exists()) {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			ContentValues values = new ContentValues();
			Cursor cr = null;
			// get mp3 Metadata
			try {
				// A failing setDataSource is only printed, and the row is still built from the
				// file path and size.
				mmr.setDataSource(ringFile.getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}

			values.put(MediaStore.MediaColumns.DATA, ringFile.getPath());
			values.put(MediaStore.MediaColumns.TITLE, mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
			values.put(MediaStore.MediaColumns.SIZE, ringFile.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE,
					mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
			values.put(MediaStore.Audio.AudioColumns.ARTIST,
					mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
			values.put(MediaStore.Audio.AudioColumns.DURATION,
					mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			try {
				mmr.release();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Every registered file is marked as ringtone, notification and alarm, not music,
			// under the album Theme.
			values.put(MediaStore.Audio.AudioColumns.ALBUM, "Theme");
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

			try {
				// Check whether file exists in DB
				StringBuilder selection = new StringBuilder();
				// The selection is built from those fixed flags, so it always reads is_ringtone=1
				// and is_alarm=1 and is_notification=1 and _data=?. A row for the same path with
				// other flags is not matched, and a new row is inserted.
				selection.append(
						MediaStore.Audio.AudioColumns.IS_RINGTONE + "=" + (values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE) ? "1" : "0"));
				selection.append(
						" and " + MediaStore.Audio.AudioColumns.IS_ALARM + "=" + (values.getAsBoolean(MediaStore.Audio.Media.IS_ALARM) ? "1" : "0"));
				selection.append(" and " + MediaStore.Audio.AudioColumns.IS_NOTIFICATION + "="
						+ (values.getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION) ? "1" : "0"));

				selection.append(" and " + MediaStore.Audio.AudioColumns.DATA + "=?");

				cr = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Media._ID },
						selection.toString(), new String[] { ringFile.getPath() }, null);

				// getContentUriForPath picks the internal or external audio table from the path,
				// while the lookup above always queried the external one.
				Uri uriToQuery = MediaStore.Audio.Media.getContentUriForPath(ringFile.getPath());
				// No match inserts the values; otherwise the first matching id is reused.
				if (cr.getCount() < 1) {
					newUri = context.getContentResolver().insert(uriToQuery, values);
				} else {
					cr.moveToFirst();
					long id = cr.getLong(0);
					newUri = ContentUris.withAppendedId(uriToQuery, id);
				}
			} catch (SQLiteException | IllegalArgumentException e) {
				L.w(Settings.TAG, "Failed to register the ringtone to database! " + "Target=" + ringFile.getName());
				e.printStackTrace();
			} finally {
				if (cr != null) {
					cr.close();
				}
			}
		}
		return newUri;
	}
}
