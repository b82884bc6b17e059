/*
 * Stores and reads per-source profile rows (name, mail, avatar and cover image) in an external
 * content provider, and downloads profile images over HTTPS. Insert and Update turn bitmaps into
 * PNG byte blobs through getBlobByBitmap, Query turns the stored blobs back into bitmaps on a
 * ProfileData, and Delete removes rows; each of these selects rows by the source column. The two
 * loadUserThumbnail overloads fetch images by URL: one returns a single bitmap or a fallback, the
 * other fills a ProfileData from a Bundle of URLs and shrinks wide covers. Every method is static
 * and opens and closes its own cursor or connection.
 */
package com.galdador.android.cps.twitter.provider;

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
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class ProfileProviderManager {
	
	private static final String TAG ="ProfileProviderManager";
	
	public static final String _FACEBOOK = "facebook";
	public static final String _GOOGLE_PLUS = "googleplus";
	public static final String _TWITTER = "twitter";
	
	private static final Uri LEFTPAGE_PROFILE_URI = 
	        Uri.parse("content://com.galdador.android.home.profileprovider");
	
	//keywords and array index of Profile Provider
	public static final String COLUMN_NAME = "_name";
	public static final String COLUMN_MAIL = "_mail";
	public static final String COLUMN_AVATAR = "_avatar";
	public static final String COLUMN_BACKGROUND = "_background";
	public static final String COLUMN_SOURCE = "_source";
	/**
	 * Query looks up each column by name, so the index notes here do not bind the reads; the
	 * source column is left out because it is only used in the selection.
	 */
	public static final String[] PROFILE_PROJECTION = {
		COLUMN_NAME,         //0
		COLUMN_MAIL,         //1
		COLUMN_AVATAR,       //2
		COLUMN_BACKGROUND,   //3
		
	};
	
	/**
	 * Bundle keys that loadUserThumbnail(Bundle, ProfileData) checks to decide which setter gets a
	 * downloaded image; for any other key the image is still fetched, but nothing is decoded or
	 * stored.
	 */
	public static final String KEY_THUMBNAIL = "thumbnail";
	public static final String KEY_COVER = "cover";
    
    /**
     * A null bitmap is stored as a null blob rather than being left out of the row.
     */
    public static void Insert (Context c, String source, String name, String mail, Bitmap thumbnail, Bitmap cover) {
    	
    	Log.d(TAG, "source: " + source + "\nname: " + name + "\nmail: " + mail);
		byte[] blobThumbnail = null, blobCover = null;
		ContentResolver resolver = c.getContentResolver();
	    ContentValues values = new ContentValues();
	    
	    if (thumbnail != null) {
	    	Log.d(TAG, "thumbnail has data.");
			blobThumbnail = getBlobByBitmap(thumbnail);
		}
		if (cover != null) {
			Log.d(TAG, "background has data.");
			blobCover = getBlobByBitmap(cover);
		}
		
		values.put(COLUMN_SOURCE, source);
		values.put(COLUMN_NAME, name);
		values.put(COLUMN_MAIL, mail); 
		values.put(COLUMN_AVATAR, blobThumbnail);
		values.put(COLUMN_BACKGROUND, blobCover);
		
		// Only IllegalArgumentException from the provider is caught and printed, so the caller
		// cannot tell that the insert failed; any other exception still propagates.
		try{
			resolver.insert(LEFTPAGE_PROFILE_URI, values);
		}catch(IllegalArgumentException ex){
			ex.printStackTrace();
		}		
    }
    
    /**
     * Returns true when at least one row matches source, and only the first such row is copied;
     * with a null data it acts as a pure existence check, and a null blob leaves that bitmap on
     * data untouched.
     */
    public static boolean Query (Context c, String source, ProfileData data) {  
        int columnIndex;
        ContentResolver mResolver = c.getContentResolver();
        Cursor cur = null;
        String selection = COLUMN_SOURCE + " = ?";
       
        try {
            cur = mResolver.query(LEFTPAGE_PROFILE_URI, PROFILE_PROJECTION, selection, new String[] { source }, null);
            // A null cursor, or one with no rows, falls through to return false.
            if (cur != null) {
            	
            	if (cur.getCount() > 0) {
            		cur.moveToFirst();
            		if (data != null) {
            			columnIndex = cur.getColumnIndex(COLUMN_NAME);
                		data.setUserName(cur.getString(columnIndex));
                    	columnIndex = cur.getColumnIndex(COLUMN_MAIL);
                    	data.setUserMail(cur.getString(columnIndex));
                    	columnIndex = cur.getColumnIndex(COLUMN_AVATAR);
                    	byte[] blob = cur.getBlob(columnIndex);
            			if (blob != null) {
            				data.setThumbnailBitmap(BitmapFactory.decodeByteArray(blob, 0, blob.length));
            			}
            			columnIndex = cur.getColumnIndex(COLUMN_BACKGROUND);
            			blob = cur.getBlob(columnIndex);
            			if (blob != null) {
            				data.setCoverBitmap(BitmapFactory.decodeByteArray(blob, 0, blob.length));
						}
            		}
            		// Closed before returning; the finally block checks isClosed, so it does not
            		// close the cursor a second time.
            		cur.close();
                    return true;
            	}
                cur.close();
            }    
        } catch (NullPointerException e) {
            Log.w(TAG, "Profile Provider not found!");
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return false;
    
    }
    
    /**
     * Writes every column for all rows matching source, so passing a null bitmap clears the image
     * stored for it; exceptions from the provider are not caught here.
     */
    public static void Update (Context c, String source, String name, String mail, Bitmap thumbnail, Bitmap cover) {
    	byte[] blobThumbnail = null, blobCover = null;
		ContentResolver mResolver = c.getContentResolver();
	    ContentValues initialValues = new ContentValues();
	    
	    if (thumbnail != null) {
			blobThumbnail = getBlobByBitmap(thumbnail);
		}
		if (cover != null) {
			blobCover = getBlobByBitmap(cover);
		}
		
		initialValues.put(COLUMN_SOURCE, source);
		initialValues.put(COLUMN_NAME, name);
		initialValues.put(COLUMN_MAIL, mail); 
		initialValues.put(COLUMN_AVATAR, blobThumbnail);
		initialValues.put(COLUMN_BACKGROUND, blobCover);
		
		String selection = COLUMN_SOURCE + " = ?";
		mResolver.update(LEFTPAGE_PROFILE_URI, initialValues, selection, new String[] { source });
    }
    
    /**
     * Removes every row whose source matches, not just the first.
     */
    public static void Delete (Context c, String source) {
    	Log.d(TAG + " delete", "source: " + source);
    	ContentResolver mResolver = c.getContentResolver();
    	String selection = COLUMN_SOURCE + " = ?";
    	mResolver.delete(LEFTPAGE_PROFILE_URI, selection, new String[] { source });
    }
    
    /** Returns the image at path, or avatar when it cannot be fetched. */
    public static Bitmap loadUserThumbnail (Context c, String path, Bitmap avatar) {
    	URL url;
		HttpsURLConnection httpConnection = null;
		InputStream inputStream = null;

		try {
			url = new URL(path);
			URLConnection urlConnection = url.openConnection();
			// A URL that is not https fails this cast; the catch below handles it and the caller's
			// avatar is returned unchanged, as it is for a non-200 response or an I/O error.
			httpConnection = (HttpsURLConnection) urlConnection;
			httpConnection.setRequestMethod("GET");
			httpConnection.connect();

			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpConnection.getInputStream();
				avatar = BitmapFactory.decodeStream(inputStream);
				// If decoding throws before this line, closeQuietly in the finally block closes
				// the stream instead.
				inputStream.close();
			}
		}catch (MalformedURLException e1) {
			e1.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(inputStream);
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return avatar;
    }
    
    public static void loadUserThumbnail (Bundle b, ProfileData data) {
    	URL url;

    	// Each entry gets its own connection, which is closed and disconnected in finally before
    	// the next key, so one failed download does not stop the others.
    	for (String key : b.keySet()) {
    		if (!"".equals(b.getString(key))) {
    			
    			HttpsURLConnection httpConnection = null;
    			InputStream inputStream = null;
    			try {
    				url = new URL(b.getString(key));
    				URLConnection urlConnection = url.openConnection();
    				// Only https URLs get through this cast; any other scheme fails with a cast
    				// error that is caught below, so only this download is skipped.
    				httpConnection = (HttpsURLConnection) urlConnection;
    				httpConnection.setRequestMethod("GET");
    				httpConnection.connect();
    			
    				if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
    					inputStream = httpConnection.getInputStream();
    					if (KEY_THUMBNAIL.equals(key)) {
    						Log.d(TAG + " result", "thumbnail\n" + b.getString(key));
    						data.setThumbnailBitmap(BitmapFactory.decodeStream(inputStream));
    					}
    					if (KEY_COVER.equals(key)) {
    						Log.d(TAG + " result", "cover\n" + b.getString(key));
    						// Covers wider than this are scaled down and keep their aspect ratio;
    						// narrower or equal ones are stored as decoded.
    						int MAX_COVER_WIDTH = 720;
    						Bitmap bmp = BitmapFactory.decodeStream(inputStream);
    						if (bmp != null && bmp.getWidth() > MAX_COVER_WIDTH) {
    							Log.d(TAG, "width: " + bmp.getWidth() + " height: " + bmp.getHeight());
    							// The float cast keeps the ratio from rounding down to 0; e.g. a
    							// 1080x1920 cover gives 720/1080 ≈ 0.6667 and round(1920 × 0.6667)
    							// = 1280, so it becomes 720x1280.
    							float percent = MAX_COVER_WIDTH/(float)(bmp.getWidth());
    							int scaled_height = Math.round(bmp.getHeight() * percent);
    							Log.d(TAG, "percent: " + percent + " scaled height: " + scaled_height);
    							bmp = Bitmap.createScaledBitmap(bmp, MAX_COVER_WIDTH, scaled_height, true);
    						}
    						data.setCoverBitmap(bmp);
    					}
    					inputStream.close();
    				}
    			}catch (MalformedURLException e1) {
    				e1.printStackTrace();
    			} 
    			catch (IOException e) {
    				e.printStackTrace();
    			}
    			catch (ClassCastException e) {
    				e.printStackTrace();
    			} finally {
    				closeQuietly(inputStream);
    				if (httpConnection != null) {
    					httpConnection.disconnect();
    				}
    			}
    		}
    	}
    }
    
    /**
     * PNG is lossless, so the quality argument of 100 has no effect, and Query can decode the
     * bytes back into an equivalent bitmap.
     */
    private static byte[] getBlobByBitmap (Bitmap bitmap) {
    	ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, output_stream);
    	byte[] bytearray = output_stream.toByteArray();
    	try {
    		output_stream.close();
    	}catch (IOException e) {
    		e.printStackTrace();
    	}
    	return bytearray;
    }
    
    /**
     * Logs a failed close instead of throwing, so the finally blocks that call it still go on to
     * disconnect the connection.
     */
    private static void closeQuietly (InputStream stream) {
    	if (stream != null) {
    		try {
    			stream.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    }

}
