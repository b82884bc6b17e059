/*
 * Keeps process-wide, lazily built Volley request queues and image loaders, plus one in-memory
 * bitmap cache shared by both loaders. The general queue has a larger disk cache and five worker
 * threads. The "fixed" queue has a smaller disk cache and one thread. Each queue is started as
 * soon as it is built, and building a loader also builds and starts its queue. Every getter is
 * synchronized on the class, so concurrent first calls still create a single instance of each.
 */
package com.galdador.android.volley;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

import com.galdador.android.leftpage.ui.BitmapCacheManager;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

public class VolleyManager {

    /**
     * 20,000,000 bytes is the disk-cache limit; the thread count sets how many network dispatchers
     * run at once.
     */
    private static final int VOLLEY_CACHE_SIZE = 20000000;
    private static final int VOLLEY_THREAD_NUM = 5;

    /**
     * 2,000,000 bytes, one tenth of the general queue's limit.
     */
    private static final int VOLLEY_FIXED_CACHE_SIZE = 2000000;
    private static final int VOLLEY_FIXED_CACHE_POOL_THREAD_NUM = 1;

    private static ImageLoader.ImageCache mPageImageCache;
    private static RequestQueue sRequestQueueInstance;
    private static RequestQueue sFixedCacheRequestQueueInstance;
    private static ImageLoader sImageLoaderInstance;
    private static ImageLoader sFixedCacheImageLoaderInstance;

    /**
     * Only the first caller's context is kept by the anonymous cache; contexts passed on later
     * calls are ignored.
     */
    public static synchronized ImageLoader.ImageCache getPageImageCache(final Context context) {
        if(mPageImageCache == null) {
            mPageImageCache = new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    // The memory cache is looked up through BitmapCacheManager on every get and
                    // put rather than being held here.
                    return BitmapCacheManager.getMemoryCache(context).get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    BitmapCacheManager.getMemoryCache(context).put(url, bitmap);
                }
            };
        }
        return mPageImageCache;
    }

    public static synchronized RequestQueue getsRequestQueueInstance(Context context) {
        if(sRequestQueueInstance == null) {
            // Each queue caches in its own subdirectory of getCacheDir(), each with its own size
            // limit.
            sRequestQueueInstance = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley"), VOLLEY_CACHE_SIZE), new BasicNetwork(new HurlStack()), VOLLEY_THREAD_NUM);
            // Starting launches the dispatcher threads; without it, queued requests would never
            // run.
            sRequestQueueInstance.start();
        }

        return sRequestQueueInstance;
    }

    public static synchronized RequestQueue getsFixedCacheRequestQueueInstance(Context context) {
        if(sFixedCacheRequestQueueInstance == null) {
            // With a single network thread, requests on this queue are fetched one at a time.
            sFixedCacheRequestQueueInstance = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley_fixed"), VOLLEY_FIXED_CACHE_SIZE), new BasicNetwork(new HurlStack()), VOLLEY_FIXED_CACHE_POOL_THREAD_NUM);
            sFixedCacheRequestQueueInstance.start();
        }

        return sFixedCacheRequestQueueInstance;
    }

    public static synchronized ImageLoader getImageLoader(Context context) {
        if(sImageLoaderInstance == null) {
            // Both loaders share one memory cache, so a bitmap fetched by either is served from
            // memory to the other.
            sImageLoaderInstance = new ImageLoader(getsRequestQueueInstance(context), getPageImageCache(context));
        }

        return sImageLoaderInstance;
    }

    public static synchronized ImageLoader getFixedDiskImageLoader(Context context) {
        if(sFixedCacheImageLoaderInstance == null) {
            sFixedCacheImageLoaderInstance = new ImageLoader(getsFixedCacheRequestQueueInstance(context), getPageImageCache(context));
        }

        return sFixedCacheImageLoaderInstance;
    }
}
