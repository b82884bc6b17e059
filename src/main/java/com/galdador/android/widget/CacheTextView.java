/*
 * Draws a bitmap behind the text view's own text, scaled to cover the measured view and centred so
 * that any overflow is cropped. setBitmap stores the image and clears the cached translation. The
 * next onDraw on a measured view builds a scale-and-translate matrix once and reuses it until
 * another bitmap arrives.
 */
package com.galdador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.toolbox.ImageBackView;

public class CacheTextView extends TextView implements ImageBackView{

	private Bitmap mBitmap;
	private Matrix mMatrix;
	private String mKey;
	/**
	 * -1 in both translations marks that the matrix for the current bitmap has not been built yet.
	 */
	private float mTransX = -1;
	private float mTransY = -1;
	private float widthScale = -1;
	private float heightScale = -1;

	public CacheTextView(Context context) {
		super(context);
	}

	public CacheTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CacheTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		// A fresh matrix and the -1 markers make onDraw rebuild the fit for the new bitmap's size.
		mMatrix = new Matrix();
		mTransY = -1;
		mTransX = -1;
		invalidate();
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

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
            Log.d("CacheTextView", "CacheTextView onDraw:" + mKey);
            int width = mBitmap.getWidth(); 
            int height = mBitmap.getHeight();
            int mIntrinsicWidth = getMeasuredWidth();
            int mIntrinsicHeight = getMeasuredHeight();
            if (mTransX == -1 && mTransY == -1) {
            	if (mIntrinsicWidth > 0 && mIntrinsicHeight > 0) {
            		widthScale = mIntrinsicWidth / (float)width; 
            		heightScale = mIntrinsicHeight / (float)height; 
            		// The larger ratio makes the bitmap cover both dimensions: a 100x100 bitmap in
            		// a 200x100 view gives ratios 2 and 1, so the scale is 2, the bitmap becomes
            		// 200x200, and mTransY = (100 - 200) / 2 = -50 crops 50 px top and bottom.
            		float scale = widthScale > heightScale ? widthScale : heightScale; 
            		mMatrix.setScale(scale, scale); 
            		
            		mTransX = (mIntrinsicWidth - (width * scale)) / 2.0f;
            		mTransY = (mIntrinsicHeight - (height * scale)) / 2.0f;
            		mMatrix.postTranslate(mTransX, mTransY); 
            		canvas.drawBitmap(mBitmap, mMatrix, null);
            	} else {
            		// Before measurement the bitmap is drawn unscaled at the origin and the
            		// markers stay -1, so the fit is tried again on the next draw.
            		canvas.drawBitmap(mBitmap, 0, 0, null);
            	}
            } else {
            	canvas.drawBitmap(mBitmap, mMatrix, null);
            }
		}
		// Called after the bitmap so the text is painted on top of it.
		super.onDraw(canvas);
	}
	
}
