package com.galdador.android.leftpage.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Holds the process-wide in-memory bitmap cache, keyed by URL. It is created on the first call and
 * takes an eighth of the app's memory class, counted in bitmap bytes.
 */
public class BitmapCacheManager {

    private static LruCache<String, Bitmap> sMemoryCache;

    public static synchronized LruCache<String, Bitmap> getMemoryCache(Context context) {
        if (sMemoryCache == null) {
            int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                    .getMemoryClass();
            sMemoryCache = new LruCache<String, Bitmap>(memoryClass * 1024 * 1024 / 8) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
        }
        return sMemoryCache;
    }
}
