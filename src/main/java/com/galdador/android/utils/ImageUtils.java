/*
 * Gathers Android image and video helpers that read GPS coordinates from a MediaStore row or from
 * Exif tags, turn a file or content URI into a path, fetch a video thumbnail, list chosen Exif
 * tags as text, and decode or scale bitmaps to fit size limits. The methods share no mutable
 * state, only constant projections and SCALE_LIMIT. The decoders shrink by power-of-two sample
 * sizes and retry after running out of memory. The scaling methods then fit a decoded bitmap into
 * a target box without enlarging it.
 */
package com.galdador.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {
    
    /**
     * Caps the scale counter, so the largest sample size tried is 1 << 9, or 512, per side.
     */
    private static final int SCALE_LIMIT = 10;
    private final static String TAG = "SocialService";
    
    /**
     * Projection holding only the DATA column; getImagePathFromURI reads the path string from it.
     */
    private final static String[] MEDIASTORE_IMAGE_REAL_PATH = new String[] {MediaStore.Images.Media.DATA};
    private final static String[] VIDEO_PROGECTION_ID = {MediaStore.Video.Media._ID};

    /**
     * The column order matters: index 0 is read as latitude and index 1 as longitude.
     */
    private static final String[] URI_LOCATION_INFO_PROJECTION = new String[] {
        MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE
    };
    
    private ImageUtils() {
    }

    /**
     * A plain mutable holder whose fields stay 0.0 until their setters are called.
     */
    public static class LocationInfo {
        private double mLatitude;
        private double mLongitude;
        
        public double getLatitude() {
            return mLatitude;
        }
        public double getLongitude() {
            return mLongitude;
        }
        public void setLatitude(double latitude) {
            mLatitude = latitude;
        }
        public void setLongitude(double longitude) {
            mLongitude = longitude;
        }
    }
    
    /**
     * Reads the latitude and longitude columns of the first row the resolver returns for the URI.
     * It gives null when there is no row, and getColumnIndexOrThrow throws if either column is
     * absent.
     */
    public static LocationInfo getImageLocationInformation(Context context, Uri uri) {
        LocationInfo locationInfo = null;
        
        ContentResolver cr = context.getContentResolver();

        try (Cursor cursor = cr.query(uri, URI_LOCATION_INFO_PROJECTION, null, null, null)) {
            if (cursor.moveToFirst()) {
                locationInfo = new LocationInfo();

                int latitudeColumnIndex = cursor.getColumnIndexOrThrow(URI_LOCATION_INFO_PROJECTION[0]);
                locationInfo.setLatitude(cursor.getDouble(latitudeColumnIndex));
                
                int longitudeColumnIndex = cursor.getColumnIndexOrThrow(URI_LOCATION_INFO_PROJECTION[1]);
                locationInfo.setLongitude(cursor.getDouble(longitudeColumnIndex));
            }
        }

        return locationInfo;
    }

    /**
     * Returns null unless all four GPS tags are present, and also when reading the file throws
     * IOException, which is only printed.
     */
    public static LocationInfo getImageLocationInformation(String imagePath) {
        LocationInfo locationInfo = null;
        
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);

            String latitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String latitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String longitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String longitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

            if (latitude != null && latitudeRef != null && longitude != null && longitudeRef != null) {
                locationInfo = new LocationInfo();
                // Any reference other than "N" gives a negative latitude, and any other than "E" a
                // negative longitude, so "S" with 33.5 degrees yields -33.5.
                if (latitudeRef.equals("N")) {
                    locationInfo.setLatitude(convertFromExifAttributeToDegree(latitude));
                } else {
                    locationInfo.setLatitude(0 - convertFromExifAttributeToDegree(latitude));
                }

                if (longitudeRef.equals("E")) {
                    locationInfo.setLongitude(convertFromExifAttributeToDegree(longitude));
                } else {
                    locationInfo.setLongitude(0 - convertFromExifAttributeToDegree(longitude));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return locationInfo;
    }
    
    /**
     * The file scheme returns the URI path directly, while content queries the DATA column of the
     * first row. Any other scheme, or an empty result, leaves the result null.
     */
    public static String getImagePathFromURI(Context context, Uri imageUri) {
        String photoPath = null;
        String uriScheme = imageUri.getScheme();
        if (uriScheme.equals("file")) {
            photoPath = imageUri.getPath();
        } else if (uriScheme.equals("content")) {
            ContentResolver cr = context.getContentResolver();
            
            try (Cursor cursor = cr.query(imageUri, MEDIASTORE_IMAGE_REAL_PATH, null, null, null)) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MEDIASTORE_IMAGE_REAL_PATH[0]);
                    if(columnIndex >= 0) {
                        photoPath = cursor.getString(columnIndex);
                    }
                }
            }    
        }
        
        return photoPath;
    }

    /**
     * Sorting by DATE_TAKEN ascending makes the first row the earliest taken video. Its _ID is
     * then used to request a MINI_KIND thumbnail, and the result is null when the query has no
     * rows.
     */
    public static Bitmap getThumbnailOfVideoFromURI(Context context, Uri imageUri) {
        Bitmap thumb = null;
        ContentResolver cr = context.getContentResolver();

        // Query from MediaStore's video
        try (Cursor cursor = cr.query(imageUri, VIDEO_PROGECTION_ID, null, null, MediaStore.Video.Media.DATE_TAKEN + " ASC")) {
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                thumb = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
                        id, MediaStore.Video.Thumbnails.MINI_KIND, null);

            }
        }

        return thumb;
    }

    /**
     * Expects three comma-separated num/den rationals for degrees, minutes and seconds. For
     * "37/1,46/1,3000/100" that gives 37 + 46/60 + 30/3600 = 37.775.
     */
    private static float convertFromExifAttributeToDegree(String strAttribute) {
        String strExif[] = strAttribute.split(",", 3);
        String strHmsh[] = strExif[0].split("/", 2);
        String strHmsm[] = strExif[1].split("/", 2);
        String strHmss[] = strExif[2].split("/", 2);
        Double hAll = Double.valueOf(strHmsh[0]) / Double.valueOf(strHmsh[1]);
        Double mAll = Double.valueOf(strHmsm[0]) / Double.valueOf(strHmsm[1]);
        Double sAll = Double.valueOf(strHmss[0]) / Double.valueOf(strHmss[1]);

        return (float) (hAll + mAll / 60 + sAll / 3600);
    }

    /**
     * Produces one "tag : value" line for each of eleven tags in fixed order. A tag with no value
     * shows as "null", because string concatenation renders the null attribute that way.
     */
    public static String getExifAttributeString(ExifInterface exif) {
        String attrString = "";

        attrString += getTagString(ExifInterface.TAG_DATETIME, exif);
        attrString += getTagString(ExifInterface.TAG_FLASH, exif);
        attrString += getTagString(ExifInterface.TAG_GPS_LATITUDE, exif);
        attrString += getTagString(ExifInterface.TAG_GPS_LATITUDE_REF, exif);
        attrString += getTagString(ExifInterface.TAG_GPS_LONGITUDE, exif);
        attrString += getTagString(ExifInterface.TAG_GPS_LONGITUDE_REF, exif);
        attrString += getTagString(ExifInterface.TAG_IMAGE_LENGTH, exif);
        attrString += getTagString(ExifInterface.TAG_IMAGE_WIDTH, exif);
        attrString += getTagString(ExifInterface.TAG_MODEL, exif);
        attrString += getTagString(ExifInterface.TAG_ORIENTATION, exif);
        attrString += getTagString(ExifInterface.TAG_WHITE_BALANCE, exif);

        return attrString;
    }

    /**
     * Decodes only the bounds, then divides targetSize by the stored width, so 1000 for a
     * 4000-pixel-wide file gives 0.25. Height is not considered.
     */
    public static float getSizeReducedRatio(String filePath, int targetSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int width = options.outWidth;
        return (float)targetSize / width;
    }

    public static Bitmap getSizeReducedBitmap(String filePath, int targetSize) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int scale = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        // Halves both sides until half the current area fits in targetSize squared, counting one
        // step per halving; each step doubles the sample size. E.g. 4000x3000 with target 1000:
        // 3,000,000 > 1,000,000, so it drops to 2000x1500 and scale 2; the next check gives
        // 750,000, which stops the loop.
        while (width / 2 * height / 2 > targetSize * targetSize) {
            width /= 2;
            height /= 2;
            scale++;
        }

        boolean scaleOK = false;
        // Each OutOfMemoryError raises the scale by one, doubling the sample size, and retries;
        // after SCALE_LIMIT the result stays null, as it also does when the decoder cannot read
        // the file.
        while (!scaleOK && scale <= SCALE_LIMIT) {
            try {
                options = new BitmapFactory.Options();
                // The counter maps to sample size 1, 2, 4, 8 for scale 1, 2, 3, 4, so scale 2
                // decodes 4000x3000 as 2000x1500.
                options.inSampleSize = 1 << (scale - 1);
                bitmap = BitmapFactory.decodeFile(filePath, options);
                scaleOK = true;
            } catch (OutOfMemoryError e) {
                scale++;
                LOG.i("SocialService", "Heap memory is not enough, reduce size to 1/" + (1 << (scale - 1)));
            }
        }

        LOG.i("SocialService", "getSizeReducedBitmap scale to 1/" + (1 << (scale - 1)) + " per side");

        return bitmap;
    }

    /**
     * Works like the file version, but compares half the area with longEdge times shortEdge. For
     * 4000x3000 and 1920 by 1080 (2,073,600), it halves once and decodes at sample size 2.
     */
    public static Bitmap getSizeReducedBitmap(InputStream inputStream, int longEdge, int shortEdge) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds pass reads the stream, so the stream is marked here and each decode below
        // starts again from the mark.
        inputStream = new BufferedInputStream(inputStream);
        // Integer.MAX_VALUE lets the buffer keep every byte read, so reset still works after the
        // whole image has been read.
        inputStream.mark(Integer.MAX_VALUE);
        BitmapFactory.decodeStream(inputStream, null, options);

        int scale = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        while (width / 2 * height / 2 > longEdge * shortEdge) {
            width /= 2;
            height /= 2;
            scale++;
        }

        boolean scaleOK = false;
        while (!scaleOK && scale <= SCALE_LIMIT) {
            try {
                inputStream.reset();
                options = new BitmapFactory.Options();
                options.inSampleSize = 1 << (scale - 1);
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                scaleOK = true;
            } catch (OutOfMemoryError e) {
                scale++;
                LOG.i("SocialService", "Heap memory is not enough, reduce size to 1/" + (1 << (scale - 1)));
            } catch (IOException e) {
                // A failed reset ends the retries and leaves bitmap null.
                break;
            }
        }

        LOG.i("SocialService", "getSizeReducedBitmap scale to 1/" + (1 << (scale - 1)) + " per side");

        return bitmap;
    }

    /**
     * Returns 1 when there is no bitmap or it already fits; otherwise it returns the smaller of
     * the two side ratios. For 2000 wide and 1000 tall against 800x600, it gets 600/1000 = 0.6 and
     * 800/2000 = 0.4, so 0.4.
     */
    public static float getCentralizedRatio(Bitmap bitmap, int targetWidth, int targetHeight) {
        if (bitmap == null) {
            return 1.0f;
        }

        // The locals take the opposite dimensions, so width holds the height and is compared with
        // targetHeight, and height holds the width and is compared with targetWidth.
        int width = bitmap.getHeight();
        int height = bitmap.getWidth();

        if (width <= targetHeight && height <= targetWidth) {
            return 1.0f;
        } else {
            float widthRatio = (float) targetHeight / width;
            float heightRatio = (float) targetWidth / height;
            return Math.min(widthRatio, heightRatio);
        }
    }

    /**
     * Multiplies both sides by the ratio and truncates to int, so 0.5 turns 2000x1000 into
     * 1000x500, with filtering on.
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, float ratio) {
        if (bitmap == null) {
            return null;
        }

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        height = (int)(height * ratio);
        width = (int)(width * ratio);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Fits the bitmap into a box that matches its orientation, keeping the aspect ratio and never
     * enlarging it. A square bitmap takes the landscape branch.
     */
    public static Bitmap getCentralizedScaledBitmap(Bitmap bitmap, int targetLongEdge, int targetShortEdge) {
        if (bitmap == null) {
            return null;
        }

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        int bgHeight;
        int bgWidth;
        if (height > width) { // portrait case
            bgHeight = targetLongEdge;
            bgWidth = targetShortEdge;
        } else { // landscape case
            bgHeight = targetShortEdge;
            bgWidth = targetLongEdge;
        }

        // A bitmap that already fits keeps its size, but it still goes through createScaledBitmap
        // below.
        if (height <= bgHeight && width <= bgWidth) {
            //Use original bitmap
        } else {
            //Scale down image
            float widthRatio = (float)bgHeight / height;
            float heightRatio = (float)bgWidth / width;
            float ratio;

            // The smaller ratio makes both sides fit. For 2000x4000 portrait against 1280 by 720,
            // 1280/4000 = 0.32 beats 720/2000 = 0.36, which gives 640x1280.
            ratio = Math.min(widthRatio, heightRatio);
            height = (int)(height * ratio);
            width = (int)(width * ratio);
        }

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
    
    private static String getTagString(String tag, ExifInterface exif) {
        return (tag + " : " + exif.getAttribute(tag) + "\n");
    }

}
