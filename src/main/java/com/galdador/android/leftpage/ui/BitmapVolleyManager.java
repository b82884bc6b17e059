package com.galdador.android.leftpage.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageBackView;
import com.android.volley.toolbox.ImageLoader;
import com.galdador.android.volley.VolleyManager;

import java.util.Stack;

/**
 * Loads bitmaps into ImageBackView targets, on the main thread. http(s) URLs go through the shared
 * Volley ImageLoader; res://package:drawable/name URIs are decoded from that package's resources
 * at their own size. A load first sets the view's key to the URL, and a result is handed to the
 * view only while the key still matches, so a recycled view never shows the image of the item it
 * was bound to before.
 *
 * Stack loads wait on a stack while the stack break is set (the list is flinging) and are run,
 * newest first, by loadBitmapStackStart; while the break is off they run at once.
 */
public class BitmapVolleyManager {
    private static final String TAG = "BitmapVolleyManager";
    private static final String RES_SCHEME = "res://";

    private static BitmapVolleyManager sInstance;

    private final Context mContext;
    private final Stack<LoadRequest> mLoadStack = new Stack<LoadRequest>();
    private boolean mLoadBitmapStackBreak = false;

    private BitmapVolleyManager(Context context) {
        mContext = context;
    }

    public static synchronized BitmapVolleyManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BitmapVolleyManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * A stack load that clears the view first, for views in recycled list rows.
     */
    public void loadBitmapStackKeep(String url, ImageBackView view, BitmapConfiguration configuration) {
        loadBitmap(url, view, configuration, true, true);
    }

    /**
     * Loads at once at full size and keeps the view's current image until the new one arrives.
     */
    public void loadBitmap(String url, ImageBackView view) {
        loadBitmap(url, view, new BitmapConfiguration(0, 0), false, false);
    }

    /**
     * @param stackKeep true puts the load on the stack, where it waits while the stack break is set
     * @param clearBitmap true removes the view's current image before loading
     */
    public void loadBitmap(String url, ImageBackView view, BitmapConfiguration configuration,
            boolean stackKeep, boolean clearBitmap) {
        view.setKey(url);
        if (clearBitmap) {
            view.setBitmap(null);
        }
        if (url == null) {
            return;
        }
        if (stackKeep) {
            mLoadStack.push(new LoadRequest(url, view, configuration));
            if (!mLoadBitmapStackBreak) {
                loadBitmapStackStart();
            }
        } else {
            load(url, view, configuration);
        }
    }

    public void setLoadBitmapStackBreak(boolean stackBreak) {
        mLoadBitmapStackBreak = stackBreak;
    }

    /**
     * Runs the waiting loads, newest first, until the stack is empty or the break is set. A load
     * whose view has since been given another URL is dropped; that newer load is on the stack too.
     */
    public void loadBitmapStackStart() {
        while (!mLoadBitmapStackBreak && !mLoadStack.isEmpty()) {
            LoadRequest request = mLoadStack.pop();
            if (request.url.equals(request.view.getKey())) {
                load(request.url, request.view, request.configuration);
            }
        }
    }

    private void load(final String url, final ImageBackView view, BitmapConfiguration configuration) {
        if (url.startsWith(RES_SCHEME)) {
            Bitmap bitmap = getResourceBitmap(url);
            if (bitmap != null) {
                view.setBitmap(bitmap);
            }
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            VolleyManager.getImageLoader(mContext).get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // An immediate response without a bitmap only means the request has started.
                    Bitmap bitmap = response.getBitmap();
                    if (bitmap != null && url.equals(view.getKey())) {
                        view.setBitmap(bitmap);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "load fail: " + url + " " + error);
                }
            }, configuration.getWidth(), configuration.getHeight(), ImageView.ScaleType.CENTER_CROP);
        } else {
            Log.d(TAG, "unsupported uri: " + url);
        }
    }

    /**
     * Decodes res://package:drawable/name through the memory cache. Returns null when the package
     * is not installed, the drawable does not exist or is not a bitmap.
     */
    private Bitmap getResourceBitmap(String url) {
        Bitmap bitmap = BitmapCacheManager.getMemoryCache(mContext).get(url);
        if (bitmap != null) {
            return bitmap;
        }
        // The rest of the URI is a full resource name, "package:drawable/name".
        String name = url.substring(RES_SCHEME.length());
        String packageName = name.substring(0, Math.max(name.indexOf(':'), 0));
        try {
            Resources resources = packageName.equals(mContext.getPackageName())
                    ? mContext.getResources()
                    : mContext.getPackageManager().getResourcesForApplication(packageName);
            int id = resources.getIdentifier(name, null, null);
            if (id != 0) {
                bitmap = BitmapFactory.decodeResource(resources, id);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "no package for " + url);
        }
        if (bitmap != null) {
            BitmapCacheManager.getMemoryCache(mContext).put(url, bitmap);
        } else {
            Log.d(TAG, "no bitmap for " + url);
        }
        return bitmap;
    }

    private static class LoadRequest {
        final String url;
        final ImageBackView view;
        final BitmapConfiguration configuration;

        LoadRequest(String url, ImageBackView view, BitmapConfiguration configuration) {
            this.url = url;
            this.view = view;
            this.configuration = configuration;
        }
    }
}
