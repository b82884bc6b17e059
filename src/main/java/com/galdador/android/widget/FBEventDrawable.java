/*
 * Renders a calendar-style badge for a start time into an ARGB bitmap: a blue background, an
 * outlined frame holding the month and day, and, when the time isn't midnight, a divider with the
 * hour on the right. The constructors size the bitmap from the 200x160 base times screen density,
 * or from an explicit width and height, then parse the time and lay out the frame.
 * getEventDrawable repaints that same bitmap and wraps it in a new BitmapDrawable. The draw
 * helpers share mPaint and the layout fields, so the order they run in matters.
 */
package com.galdador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Date;

public class FBEventDrawable {
    private static final String TAG = "FBEventDrawable";

    private Context mContext;

    private long mStartTime;
    private String mMonth = "";
    private String mDay = "";
    private String mHour = "";

    private int mWidth = DrawableDefinition.BASIC_BACKGROUND_WIDTH;
    private int mHeight = DrawableDefinition.BASIC_BACKGROUND_HEIGHT;
    private int mFrameWidth;
    private int mFrameHeight;

    private float mFrameStartX;
    private float mFrameStartY;

    private Bitmap mBitmap = null;
    private Canvas mCanvas = null;
    private Paint mPaint = null;

    /**
     * Starts true because the two frame widths differ; parseMillisToDate overwrites it during
     * construction.
     */
    private boolean mHasHour = DrawableDefinition.BASIC_FRAME_WIDTH_HOUR == DrawableDefinition.BASIC_FRAME_WIDTH ? false
            : true;

    /**
     * True only for the explicit-size constructor; it switches layout from density scaling to the
     * width and height ratios against the 200x160 base.
     */
    private boolean mHasSetWidth = false;

    private float mDpiScale = 1.0F;
    private float mWidthScale = 1.0F;
    private float mHeightScale = 1.0F;
    private float mTextScale = 1.0F;

    /**
     * Layout sizes are in density-independent units on a 200x160 base; colours are ARGB.
     */
    public static class DrawableDefinition {
        public static final int BASIC_BACKGROUND_WIDTH = 200;
        public static final int BASIC_BACKGROUND_HEIGHT = 160;

        public static final int BASIC_FRAME_WIDTH_HOUR = 134;
        public static final int BASIC_FRAME_HEIGHT = 66;
        public static final int BASIC_FRAME_WIDTH = 66;
        public static final int BASIC_FRAME_START_Y = 18;
        public static final int BASIC_FRAME_WIDTH_HOUR_LEFT = 64;

        public static final int FACEBOOK_BLUE = 0xff385aa6;
        public static final int LIGHT_BLUE = 0xff70acff;
        public static final int STROKE_WIDTH_FRAME = 2;
        public static final int STROKE_WIDTH_LINE = 1;

        public static final int TEXT_SIZE_MONTH = 20;
        public static final int TEXT_SIZE_DAY = 35;
        public static final int TEXT_SIZE_HOUR = 20;
    }

    public FBEventDrawable(Context context, long start) {
        mContext = context;
        mStartTime = start;
        initial();
    }

    public FBEventDrawable(Context context, long start, int width, int height) {
        mContext = context;
        mStartTime = start;
        mWidth = width;
        mHeight = height;
        mHasSetWidth = true;
        initial();
    }

    private void initial() {
        // Scales must be known before the bitmap is created, and the date must be parsed before
        // setFrameParam because the hour decides the frame's width.
        determineSizeAndScale();

        mPaint = new Paint();
        mPaint.setAlpha(255);
        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        parseMillisToDate();
        setFrameParam();
    }

    public Drawable getEventDrawable() {
        // The background fill covers the whole bitmap, so each call repaints from scratch rather
        // than drawing over the last result.
        drawBackground();
        drawDateFrame();
        drawDateMonth();
        if (mHasHour) {
            drawDividerLine();
            drawDateHour();
        }

        // Each call returns a new drawable, but all of them share this one bitmap.
        return new BitmapDrawable(mContext.getResources(),
                mBitmap);
    }

    private void drawBackground() {
        mPaint.setColor(DrawableDefinition.FACEBOOK_BLUE);
        mPaint.setStyle(Paint.Style.FILL);
        mCanvas.drawRect(0, 0, mWidth, mHeight, mPaint);
    }

    private void drawEdgeLine() {

    }

    private void drawDateFrame() {

        // This also leaves mPaint in light-blue stroke mode, which drawDividerLine relies on since
        // it sets only the stroke width.
        mPaint.setColor(DrawableDefinition.LIGHT_BLUE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DrawableDefinition.STROKE_WIDTH_FRAME);
        mCanvas.drawRect(mFrameStartX, mFrameStartY, mFrameStartX + mFrameWidth,
                mFrameStartY + mFrameHeight, mPaint);
    }

    private void drawDateMonth() {
        Paint paint_mon = new Paint();
        paint_mon.setColor(DrawableDefinition.LIGHT_BLUE);
        paint_mon.setTextSize(DrawableDefinition.TEXT_SIZE_MONTH * mTextScale);
        paint_mon.setAntiAlias(true);
        Rect bounds_mon = new Rect();
        paint_mon.getTextBounds(mMonth, 0, mMonth.length(), bounds_mon);
        float dstHeight;
        if (!mHasSetWidth) {
            // The baseline sits 5/4 of the month's text height below the frame top, in integer
            // steps: a 16 px text gives 16 * 5 / 4 = 20, so at density 1 the baseline is 18 + 20 =
            // 38.
            dstHeight = mFrameStartY + bounds_mon.height()
                    * 5 / 4;
        } else {
            dstHeight = mFrameStartY + bounds_mon.height()
                    * 5 / 4;
        }

        float dstWidth;
        // With an hour, the month is centred in the frame's left 64-unit section, left of the
        // divider; otherwise it is centred in the whole frame, then nudged 1 px left.
        if (mHasHour) {
            dstWidth = mFrameStartX
                    + (DrawableDefinition.BASIC_FRAME_WIDTH_HOUR_LEFT * mDpiScale - bounds_mon
                    .width()) / 2 - 1;
        } else {

            dstWidth = mFrameStartX
                    + (mFrameWidth -
                            bounds_mon.width()) / 2 - 1;
        }
        mCanvas.drawText(mMonth, dstWidth, dstHeight, paint_mon);

        drawDateDay(bounds_mon.height());
    }

    private void drawDateDay(int heightOfMonth) {
        Paint paint_day = new Paint();
        paint_day.setColor(DrawableDefinition.LIGHT_BLUE);
        paint_day.setTextSize(DrawableDefinition.TEXT_SIZE_DAY * mTextScale);
        paint_day.setAntiAlias(true);
        Rect bounds_day = new Rect();
        paint_day.getTextBounds(mDay, 0, mDay.length(), bounds_day);
        float dstHeight;
        if (!mHasSetWidth) {
            // The day's baseline sits half the month's text height above the frame bottom, using
            // integer division.
            dstHeight = mFrameStartY + mFrameHeight
                    - heightOfMonth / 2;
        } else {
            dstHeight = mFrameStartY + mFrameHeight
                    - heightOfMonth / 2;
        }
        float dstWidth;
        if (mHasHour) {
            dstWidth = mFrameStartX
                    + (DrawableDefinition.BASIC_FRAME_WIDTH_HOUR_LEFT * mDpiScale - bounds_day
                    .width()) / 2 - 2;
        } else {
            dstWidth = mFrameStartX
                    + (mFrameWidth -
                            bounds_day.width()) / 2 - 2;
        }
        mCanvas.drawText(mDay, dstWidth, dstHeight, paint_day);

    }

    private void drawDividerLine() {
        mPaint.setStrokeWidth(DrawableDefinition.STROKE_WIDTH_LINE);

        float dstHeight;
        float dstWidth;

        // The divider is 50 units long, placed 64 units from the frame's left edge and centred
        // vertically in the frame.
        if (!mHasSetWidth) {
            dstHeight = (50 * mDpiScale);
            dstWidth = mFrameStartX
                    + (DrawableDefinition.BASIC_FRAME_WIDTH_HOUR_LEFT * mDpiScale);
        } else {
            dstHeight = (50 * mHeightScale);
            dstWidth = mFrameStartX
                    + (DrawableDefinition.BASIC_FRAME_WIDTH_HOUR_LEFT * mWidthScale);
        }
        float dstStartY = mFrameStartY
                + (mFrameHeight - dstHeight) / 2;
        mCanvas.drawLine(dstWidth, dstStartY, dstWidth, dstStartY + dstHeight,
                mPaint);
    }

    private void drawDateHour() {

        Paint paint_hou = new Paint();
        paint_hou.setColor(DrawableDefinition.LIGHT_BLUE);
        paint_hou.setTextSize(DrawableDefinition.TEXT_SIZE_HOUR * mTextScale);
        paint_hou.setAntiAlias(true);
        Rect bounds_hou = new Rect();
        paint_hou.getTextBounds(mHour, 0, mHour.length(), bounds_hou);

        // Frame bottom minus half the spare height centres the hour text vertically in the frame.
        float dstHeight = mFrameStartY + mFrameHeight
                - (mFrameHeight - bounds_hou.height()) / 2;
        // The hour starts 65 density units into the frame and is then centred within a
        // half-frame width.
        float dstWidth = mFrameStartX
                + 65 * mDpiScale
                + (mFrameWidth / 2 - bounds_hou.width()) / 2;

        mCanvas.drawText(mHour, dstWidth, dstHeight, paint_hou);

    }

    private void determineSizeAndScale() {
        if (mContext != null) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // density scales layout units and scaledDensity scales text, so text also follows the
            // user's font size setting.
            mDpiScale = dm.density;
            mTextScale = dm.scaledDensity;

        }

        if (!mHasSetWidth) {
            mWidth = (int) (DrawableDefinition.BASIC_BACKGROUND_WIDTH * mDpiScale);
            mHeight = (int) (DrawableDefinition.BASIC_BACKGROUND_HEIGHT * mDpiScale);

        } else {
            // With an explicit size, mDpiScale becomes the width ratio so density-based offsets
            // follow the requested width: 400x240 gives width scale 2, height scale 1.5 and text
            // scale 2.
            mDpiScale = mWidth / (float) DrawableDefinition.BASIC_BACKGROUND_WIDTH;
            mWidthScale = mWidth / (float) DrawableDefinition.BASIC_BACKGROUND_WIDTH;
            mHeightScale = mHeight / (float) DrawableDefinition.BASIC_BACKGROUND_HEIGHT;
            mTextScale = mWidthScale;
            Log.d(TAG, "mWidthScale: " + mWidthScale + "\nmHeightScale: "
                    + mHeightScale);
        }

    }

    public void parseMillisToDate() {
        // A start time of 0 stands for now.
        if (mStartTime == 0) {
            mStartTime = System.currentTimeMillis();
        }
        try {
            Date date = new Date(mStartTime);

            // Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy", so the second, third and
            // fourth tokens give the month abbreviation, the two-digit day and the time, cut to
            // HH:mm.
            String[] tempDate = date.toString().split(" ");
            mMonth = tempDate[1];
            mDay = tempDate[2];
            mHour = tempDate[3].substring(0, 5);

            // An exact midnight time is taken as having no hour, which drops the divider and hour
            // and narrows the frame.
            mHasHour = !mHour.equals("00:00");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFrameParam() {

        if (mHasHour) {

            if (!mHasSetWidth) {
                // With an hour the frame is 134x66 units; without one it is 66 units wide, and
                // square under density scaling.
                mFrameWidth = (int) (DrawableDefinition.BASIC_FRAME_WIDTH_HOUR * mDpiScale);
                mFrameHeight = (int) (DrawableDefinition.BASIC_FRAME_HEIGHT * mDpiScale);
            } else {
                mFrameWidth = (int) (DrawableDefinition.BASIC_FRAME_WIDTH_HOUR * mWidthScale);
                mFrameHeight = (int) (DrawableDefinition.BASIC_FRAME_HEIGHT * mHeightScale);
            }

        } else {

            if (!mHasSetWidth) {
                mFrameWidth = (int) (DrawableDefinition.BASIC_FRAME_WIDTH * mDpiScale);
                mFrameHeight = mFrameWidth;
            } else {
                mFrameWidth = (int) (DrawableDefinition.BASIC_FRAME_WIDTH * mWidthScale);
                mFrameHeight = (int) (DrawableDefinition.BASIC_FRAME_HEIGHT * mHeightScale);
            }

        }

        if (!mHasSetWidth) {
            mFrameStartY = DrawableDefinition.BASIC_FRAME_START_Y * mDpiScale;
        } else {
            mFrameStartY = DrawableDefinition.BASIC_FRAME_START_Y * mHeightScale;
        }

        // Integer halves centre the frame: a 200 px wide bitmap with a 134 px frame starts at 100
        // - 67 = 33.
        mFrameStartX = mWidth / 2 - mFrameWidth / 2;

    }

    /*
     * get/set methods
     */

    public void setStartTime(long start) {
        // Both steps are needed because the new time may add or drop the hour; the bitmap only
        // changes at the next getEventDrawable.
        mStartTime = start;
        parseMillisToDate();
        setFrameParam();
    }

    public void setWidth(int width) {
        // Only the field changes; the bitmap created in the constructor keeps its size, while
        // drawBackground and setFrameParam read the new value.
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
