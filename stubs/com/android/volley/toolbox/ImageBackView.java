// Stand-in for ImageBackView, a piece of the modified Volley fork this code was built against: the served
// Volley (com.mcxiaoke.volley:library:1.0.19) has no such type. Written from its callers; not the fork's source.
package com.android.volley.toolbox;

import android.graphics.Bitmap;

/**
 * A view that shows a loaded bitmap. The key is the URL the view currently wants, so a loader can
 * drop a result that arrives after the view was bound to another URL.
 */
public interface ImageBackView {

    void setBitmap(Bitmap bitmap);

    String getKey();

    void setKey(String key);

    void setOnSetBitmapListener(onSetBitmapListener listener);

    /**
     * Only the type is used here (nothing sets or calls one), so it has no members.
     */
    interface onSetBitmapListener {
    }
}
