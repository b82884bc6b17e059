/*
 * Stores and reads one user profile per social source (name, mail, avatar and background images)
 * in a content provider at a fixed URI, with the _source column as the row key. Insert and Update
 * turn bitmaps into PNG bytes through getBlobByBitmap, and Query turns the stored blobs back into
 * bitmaps with BitmapFactory. The two loadUserThumbnail overloads fetch images with HTTP GET and
 * decode them into bitmaps. One returns a single bitmap with a fallback, and the other fills a
 * ProfileData from a Bundle of URLs.
 */
package com.galdador.android.cps.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class ProfileProviderManager {
	private static final String TAG =  "ProfileProviderManager" ;
	
	/**
	 * Every selection filters on this key column. It is written on insert and update but is not in
	 * PROFILE_PROJECTION, so Query never reads it back.
	 */
	public static final String COLUMN_SOURCE = "_source";
	public static final String COLUMN_NAME = "_name";
	public static final String COLUMN_MAIL = "_mail";
	public static final String COLUMN_AVATAR = "_avatar";
	public static final String COLUMN_BACKGROUND = "_background";
	
	/**
	 * Query finds each column by name with getColumnIndexOrThrow, so the order of this array does
	 * not affect the result.
	 */
	public static final String[] PROFILE_PROJECTION = new String[] {
		  COLUMN_NAME,
		  COLUMN_MAIL,
		  COLUMN_AVATAR,
		  COLUMN_BACKGROUND,
		};
	
	/**
	 * Expected values for the source column, one per social network.
	 */
	public static final String _FACEBOOK = "facebook";
	public static final String _GOOGLE_PLUS = "googleplus";
	public static final String _INSTAGRAM = "instagram";
	public static final String _TWITTER = "twitter";
	
	/**
	 * Bundle keys that the Bundle overload of loadUserThumbnail decodes into ProfileData.
	 */
	public static final String KEY_COVER = "cover";
	public static final String KEY_THUMBNAIL = "thumbnail";
	
	private static final Uri LEFTPAGE_PROFILE_URI = Uri.parse("content://com.galdador.android.home.profileprovider");
	
	/**
	 * A null bitmap leaves its column null rather than storing empty bytes. Only an
	 * IllegalArgumentException from the resolver is caught and printed; other exceptions reach the
	 * caller.
	 */
	public static void Insert(Context cx, String source, String name, String mail, Bitmap thumbnail, Bitmap background) {
		Log.d(TAG, "source: " + source + "\n" +
					"name: " + name + "\n" +
					"mail: " + mail);
		
		byte[] avatar  = null;
		byte[] bkg     = null;
		
		ContentResolver cr = cx.getContentResolver();
		
		if(thumbnail != null) {
			Log.d(TAG, "thumbnail has data.");
			avatar = getBlobByBitmap(thumbnail);
		}
		
		if(background != null) {
			Log.d(TAG, "background has data.");
			bkg = getBlobByBitmap(background);
		}
		
		ContentValues values = new ContentValues();
		values.put(COLUMN_SOURCE, source);
		values.put(COLUMN_NAME, name);
		values.put(COLUMN_MAIL, mail);
		values.put(COLUMN_AVATAR, avatar);
		values.put(COLUMN_BACKGROUND, bkg);
		
		try {
			cr.insert(LEFTPAGE_PROFILE_URI, values);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean Query(Context cx, String source, ProfileData profileData) {
		ContentResolver cr = cx.getContentResolver();
		final String selection = COLUMN_SOURCE + " = ?";
		// String.valueOf turns a null source into the text "null", so a null source matches only
		// rows whose source is literally "null".
		final String[] selectionArgs = new String[] { String.valueOf(source) };

		// The resolver can return a null cursor. Try-with-resources accepts a null resource, and
		// the NullPointerException from moveToFirst is caught below and turned into false.
		try (Cursor cursor = cr.query(LEFTPAGE_PROFILE_URI, PROFILE_PROJECTION, selection, selectionArgs, null)) {
			if (cursor.moveToFirst()) {
				// A null profileData makes this a plain existence check. When several rows match,
				// only the first is copied.
				if(profileData != null) {
					profileData.setUserName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
					profileData.setUserMail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MAIL)));
					
					byte[] avatar = cursor.getBlob(cursor.getColumnIndexOrThrow(COLUMN_AVATAR));
					if(avatar != null) {
						// decodeByteArray returns null for bytes it cannot decode, and that null
						// is passed straight to the setter.
						profileData.setThumbnailBitmap(BitmapFactory.decodeByteArray(avatar, 0, avatar.length));
					}
					
					byte[] bkg = cursor.getBlob(cursor.getColumnIndexOrThrow(COLUMN_BACKGROUND));
					if(bkg != null) {
						profileData.setCoverBitmap(BitmapFactory.decodeByteArray(bkg, 0, bkg.length));
					}
				}
				
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Log.w(TAG, "Profile Provider not found!");
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Overwrites all five columns of every row whose source matches. A null bitmap clears that
	 * image column instead of keeping the stored image. Resolver exceptions are not caught here.
	 */
	public static void Update(Context cx, String source, String name ,String mail,Bitmap thumbnail ,Bitmap background){
		ContentResolver cr = cx.getContentResolver();    
		
		byte[] avatar  = null;
		byte[] bkg     = null;
		
		if(thumbnail != null) {
			avatar = getBlobByBitmap(thumbnail);
		}
		
		if(background != null) {
			bkg = getBlobByBitmap(background);
		}
		
		ContentValues profileValue = new ContentValues();
		profileValue.put(COLUMN_SOURCE, source);
		profileValue.put(COLUMN_NAME, name);
		profileValue.put(COLUMN_MAIL, mail);
		profileValue.put(COLUMN_AVATAR, avatar);
		profileValue.put(COLUMN_BACKGROUND, bkg);
		
		final String selection = COLUMN_SOURCE + " = ?";
		cr.update(LEFTPAGE_PROFILE_URI, profileValue, selection, new String[] { String.valueOf(source) });
	}
	
	public static void Delete(Context cx, String source){
		Log.d(TAG + " delete", "source: " + source);
		ContentResolver cr = cx.getContentResolver();
		final String selection = COLUMN_SOURCE + " = ?";
		// Removes every row with this source. No matching row is not treated as an error.
		cr.delete(LEFTPAGE_PROFILE_URI, selection, new String[] { String.valueOf(source) });
	}
	
	/** Returns the image at uri, or thumbnail when it cannot be fetched. */
	public static Bitmap loadUserThumbnail(Context cx, String uri, Bitmap thumbnail) {
		// A malformed uri raises MalformedURLException, which is an IOException, so the caller's
		// thumbnail is returned. A response code other than 200 also returns it unchanged.
		final URL url;
		HttpURLConnection connection = null;
		
		try {
			url = new URL(uri);
			
			URLConnection urlConnection = url.openConnection();
			connection = (HttpURLConnection) urlConnection;
			connection.setRequestMethod("GET");
			connection.connect();

			if(connection.getResponseCode()== HttpURLConnection.HTTP_OK){
				try (InputStream inputStream = connection.getInputStream()) {
					// A 200 response whose body is not an image decodes to null, and that null
					// replaces the fallback.
					thumbnail = BitmapFactory.decodeStream(inputStream);
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Disconnecting in finally releases the connection after both success and failure.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return thumbnail;
	}
	
	/**
	 * Every key with a non-empty string value is fetched over HTTP(S), but only KEY_THUMBNAIL and
	 * KEY_COVER are decoded into profileData. An IOException on one key is printed and the loop
	 * moves on to the next key.
	 */
	public static void loadUserThumbnail(Bundle bundle, final ProfileData profileData) {
		URL url;

		for (String key : bundle.keySet()) {
			// Bundle.getString returns null both for a missing value and for a value that is not a
			// String, so such keys are skipped without a request.
			if(bundle.getString(key) == null || "".equals(bundle.getString(key))) {
				continue;
			}
			
			// Each key gets its own connection, and finally disconnects it before the next key is
			// tried.
			HttpURLConnection connection = null;
			try {
				url = new URL(bundle.getString(key));
				
				URLConnection urlConnection = url.openConnection();
				connection = (HttpURLConnection) urlConnection;
				connection.setRequestMethod("GET");
				connection.connect();

				if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
					Bitmap bmp;
					try (InputStream inputStream = connection.getInputStream()) {
					
					// Both branches read the same stream. A key can equal at most one of the two
					// constants, so the stream is decoded at most once.
					if(KEY_THUMBNAIL.equals(key)) {
						Log.d(TAG, " result " + key + "\n" + bundle.getString(key));
						bmp = BitmapFactory.decodeStream(inputStream);
						profileData.setThumbnailBitmap(bmp);
					}

					if(KEY_COVER.equals(key)) {
						Log.d(TAG, " result " + key + "\n" + bundle.getString(key));
						Bitmap bitcover = BitmapFactory.decodeStream(inputStream);
						// scale wide covers down to a width of 720, keeping the aspect ratio
						if (bitcover != null && bitcover.getWidth() > 720) {
							Log.d(TAG, "width: " + bitcover.getWidth() + " height: " + bitcover.getHeight());
							// Example: a 1080x1920 cover gives percent 720/1080 ≈ 0.6667 and
							// scaled height round(1920 × 0.6667) = 1280, so the stored cover is
							// 720x1280.
							float percent = 720.0f / bitcover.getWidth();
							int scaled_height = Math.round(bitcover.getHeight() * percent);
							Log.d(TAG,"percent: " + percent + " scaled height: " + scaled_height);
							bitcover = Bitmap.createScaledBitmap(bitcover, 720, scaled_height, true);
						}
						profileData.setCoverBitmap(bitcover);
					}

					inputStream.close();
					}
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}
	
	/**
	 * PNG is lossless, so Android ignores the quality value of 100. The blob holds the full-size
	 * bitmap, and that size goes into the provider.
	 */
	private static byte[] getBlobByBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		
		byte[] bArray = baos.toByteArray();
		
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bArray;
	}
}
