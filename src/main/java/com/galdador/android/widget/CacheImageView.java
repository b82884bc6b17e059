package com.galdador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageBackView;

/**
 * The ImageView twin of CacheTextView: a loaded bitmap is shown as the image, scaled by the view's
 * own scale type. The key is the URL the view was last asked to show.
 */
public class CacheImageView extends ImageView implements ImageBackView {

    private String mKey;

    public CacheImageView(Context context) {
        super(context);
    }

    public CacheImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public void setKey(String key) {
        mKey = key;
    }

    @Override
    public void setOnSetBitmapListener(onSetBitmapListener listener) {

    }
}
