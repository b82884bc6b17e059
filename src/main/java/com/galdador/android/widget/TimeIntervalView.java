/*
 * Draws six evenly spaced time labels two hours apart. setStartTimeAndCityTimezone stores the
 * start time, zone and page, then requests a redraw. onLayout computes one anchor per label, and
 * onDraw formats and places a label at each anchor. With a start time of 0 the labels are plain
 * hour counts; otherwise they are HH:mm clock times in the given zone.
 */
package com.galdador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import com.galdador.android.home.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Draws hh:mm time labels on the view.
 */
public class TimeIntervalView extends View {
    private static final String TAG = "TimeIntervalView";
    public static final long MILLIS_TO_HOURS = 3600000;
    public static final long MILLIS_TO_MINUTE = 60000;
    public static final long MILLIS_TO_SECOND = 1000;
    private static final int NUM = 6;
    private static final String TIME_FORMAT = "HH:mm";

    private long mStartTime;
    private String mTimezoneID;

    private Paint mPaint;
    private int mMargin;
    /**
     * When false, the labels are shifted by six slots, so a second page continues where the first
     * one stops.
     */
    private boolean mIsFirstPage;

    /**
     * Holds the same Point objects as mPointArray, which each layout reuses. mBoundsArray is
     * refilled on every draw.
     */
    private ArrayList<Point> mPosition = new ArrayList<Point>();
    private Point[] mPointArray = new Point[NUM];
    private Rect[] mBoundsArray = new Rect[NUM];

    public TimeIntervalView(Context context) {
        super(context);
        init(context);
    }

    public TimeIntervalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeIntervalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mMargin = (int) context.getResources().getDimension(R.dimen.weather_curve_left_padding);

        mPaint.setARGB(0xff, 0x84, 0x84, 0x84);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(getContext().getResources().getDimensionPixelSize(
                R.dimen.weather_time_scale_textsize));
        mPaint.setTypeface(Typeface.create("Roboto-Regular", Typeface.NORMAL));
        for (int i = 0; i < NUM; i++) {
            mPointArray[i] = new Point();
        }
        for (int i = 0; i < NUM; i++) {
            mBoundsArray[i] = new Rect();
        }
    }

    public void setStartTimeAndCityTimezone(String timezoneId, long startTime) {
        setStartTimeAndCityTimezone(timezoneId, startTime, true);
    }

    public void setStartTimeAndCityTimezone(String timezoneId, long startTime, boolean isFirstPage) {
        // An empty zone id is stored as null, and getDateTimeFormat then uses the device default
        // zone.
        mTimezoneID = TextUtils.isEmpty(timezoneId) ? null : timezoneId;
        mStartTime = startTime;
        mIsFirstPage = isFirstPage;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        mPosition.clear();
        // Spreads six anchors across the width inside both margins. Example: width 1000 and margin
        // 50 give a step of 900 / 5 = 180, so the anchors are at x = 50, 230, …, 950.
        int width = (right - left - mMargin * 2) / (NUM - 1);
        int height = (int) (getContext().getResources().getDimension(
                R.dimen.weather_time_interval_height)
                / 2.0f);
        Point target = null;

        for (int i = 0; i < NUM; i++) {
            target = mPointArray[i];
            target.x = i * width + mMargin;
            target.y = height;
            mPosition.add(target);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mPosition is empty until the first layout, so nothing is drawn before then.
        for (int i = 0; i < mPosition.size(); i++) {
            String drawString = getTimeByLong(correctDrawTimeValue(i, 2));
            mPaint.getTextBounds(drawString, 0, drawString.length(), mBoundsArray[i]);
            // Each label is centred on its anchor. A label that overflows the right edge is pulled
            // back to end one margin before it. A label that starts left of the margin moves to
            // half the margin.
            int x = mPosition.get(i).x - mBoundsArray[i].width() / 2;
            if (x + mBoundsArray[i].width() > getWidth()) {
                int r = x + mBoundsArray[i].width();
                int l = x;
                x = getWidth() - (r - l) - mMargin;
            } else if (x < mMargin) {
                x = mMargin / 2;
            }
            if (mIsFirstPage) {
                canvas.drawText(getTimeByLong(correctDrawTimeValue(i, 2)), x, mPosition
                        .get(i).y, mPaint);
            } else {
                canvas.drawText(getTimeByLong(correctDrawTimeValue(i + NUM, 2)), x, mPosition
                        .get(i).y, mPaint);
            }
        }
    }

    /**
     * With no start time the result is an hour count: slot 3 gives 6. Otherwise it is the start
     * plus two hours of milliseconds per slot. Second-page slots 6 to 11 give untimed labels from
     * 12:00 to 22:00.
     */
    private long correctDrawTimeValue(int position, int interval) {
        return mStartTime == 0 ? position * interval : mStartTime + position
                * (interval * MILLIS_TO_HOURS);
    }

    private String createDefaultTimeFormat(long num) {
        // Single digits are padded, so 6 becomes "06:00".
        return num < 10 ? "0" + String.valueOf(num) + ":00" : String.valueOf(num) + ":00";
    }

    private String getTimeByLong(long num) {
        return mStartTime == 0 ? createDefaultTimeFormat(num) : (String) getDateTimeFormat(num,
                TIME_FORMAT, mTimezoneID);
    }

    public CharSequence getDateTimeFormat(long timeInMillis, CharSequence format, String timezoneId) {
        Calendar c = (timezoneId != null) ? Calendar.getInstance(TimeZone.getTimeZone(timezoneId))
                : Calendar.getInstance();
        // A non-positive time leaves the calendar at the current time.
        if (timeInMillis > 0) {
            c.setTimeInMillis(timeInMillis);
        }
        return DateFormat.format(format, c);
    }
}
