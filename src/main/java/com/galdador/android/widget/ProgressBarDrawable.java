/*
 * Draws a usage bar: a grey rounded rectangle across the bounds, with a rounded rectangle over it
 * whose width is usage / total of the bar, in one of two colours chosen by the memory flag.
 */
package com.galdador.android.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ProgressBarDrawable extends Drawable {
	private long mUsage;
	private long mTotal;
	private Paint mPaint;
	private Paint mDefaultPaint;
	private RectF mRectF;
	Bitmap mBitmap;
	Canvas mCanvas;

	public ProgressBarDrawable(long usage, long total, boolean memory) {
		mUsage = usage;
		mTotal = total;
		mRectF = new RectF();
		mDefaultPaint = new Paint();
		mDefaultPaint.setStyle(Paint.Style.FILL);
		mDefaultPaint.setXfermode(null);

		mDefaultPaint.setColor(0xffd8d8d8);

		mPaint = new Paint();
		mPaint.setXfermode(null);
		mPaint.setStyle(Paint.Style.FILL);
		if (memory) {
			mPaint.setColor(0xff6d9d13);
		} else {
			mPaint.setColor(0xff13919d);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// The product is formed in float before the division: a 300 px bar with usage 25 of 100
		// fills 75 px.
		int usewidth = (int) (mRectF.width() * mUsage / mTotal);
		// Both layers use a fixed 40 px corner radius.
		canvas.drawRoundRect(mRectF, 40, 40, mDefaultPaint);
		canvas.drawRoundRect(mRectF.left, mRectF.top, mRectF.left + usewidth, mRectF.bottom,
				40, 40, mPaint);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// draw reads only this rectangle, so the bar follows whatever bounds the drawable is
		// given.
		mRectF.set(bounds);
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
