package com.galdador.android.leftpage.ui;

/**
 * The size a loaded bitmap is wanted at, in pixels. 0 leaves that side unbounded, so a 0x0
 * configuration (a view asked before its first layout) keeps the image's full size.
 */
public class BitmapConfiguration {
    private final int mWidth;
    private final int mHeight;

    public BitmapConfiguration(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
