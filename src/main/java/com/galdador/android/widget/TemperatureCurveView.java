/*
 * Draws a temperature curve on top of the drawing in BezierCurveView and adds a low and a high
 * marker icon, each with a degree label. drawCurve records the label unit and passes the readings
 * on. drawOnCurve formats the smallest and largest readings in that unit and places them through
 * drawTarget. getPositionY flattens the vertical spread when the readings vary little.
 */
package com.galdador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

import com.galdador.android.home.R;

import java.util.ArrayList;
import java.util.List;

public class TemperatureCurveView extends BezierCurveView {
    private static final String TAG = "TemperatureCurveView";
    /**
     * True prints readings as given; false converts them to Fahrenheit. drawCurve sets it and
     * drawOnCurve reads it.
     */
    private boolean mIsMetric = true;

    public TemperatureCurveView(Context context) {
        this(context, null);
    }

    public TemperatureCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemperatureCurveView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public TemperatureCurveView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) { 
        super(context, attrs, defStyle, defStyleRes);
        setCurveColor(0xff, 0xff, 0x84, 0x00);
        setNoDataLineColor(0xff, 0xec, 0xe9, 0x00);

    }

    /**
     * Compresses narrow ranges toward a middle band. Below a spread of 3 the superclass value is
     * divided by 8, and below 10 it is divided by 3; in both cases half of translateValue is
     * added. Example with translateValue 40 and a superclass value of 80: a spread of 2 gives 20 +
     * 10 = 30, and a spread of 5 gives 20 + 26 = 46.
     */
    @Override
    protected int getPositionY(int minValue, int maxValue, int numValue, int drawBeginY, int drawWidth, int translateValue) {
        int baseY = 0;
        int baseLine = translateValue / 2;
        int cutRate = 3;
        if (maxValue - minValue < 3) {
            baseY = super.getPositionY(minValue, maxValue, numValue, drawBeginY, drawWidth, translateValue);
            baseY = baseLine + baseY / 8;
        } else if (maxValue - minValue < 10) {
            baseY = super.getPositionY(minValue, maxValue, numValue, drawBeginY, drawWidth, translateValue);
            baseY = baseLine + baseY / cutRate;
        } else {
            baseY = super.getPositionY(minValue, maxValue, numValue, drawBeginY, drawWidth, translateValue);
        }
        return baseY;
    }

    protected enum TextPosition {
        DEFAULT, UP, DOWN
    }

    /**
     * In Fahrenheit the product with 1.8 is truncated before 32 is added. So 25 gives 77°, and -3
     * gives -5 + 32 = 27°.
     */
    private String temperatureText(int digit, boolean meteric) {
        String ret = String.valueOf(((int) (digit * 1.8f)) + 32) + "°";
        if (meteric) {
            ret = String.valueOf(digit) + "°";
        }
        return ret;
    }

    /**
     * The bitmap is decoded from resources on every call. It is centred on the point, 2 px lower,
     * and kept inside the view width.
     */
    protected void drawTarget(Canvas canvas, Point point, String text, int drawObjectId, Paint paint,
            TextPosition position) {
        int canvasWidth = this.getWidth();
        int canvasHeight = this.getHeight();

        Bitmap mBitmap = BitmapFactory.decodeResource(this.getResources(), drawObjectId);
        int picWidth = mBitmap.getWidth();
        int picHeight = mBitmap.getHeight();

        int pX = point.x - picWidth / 2;
        int pY = point.y - picHeight / 2 + 2;

        // Example: view width 300, icon 40 wide, point.x 290 gives pX 270. Because 310 > 300, pX
        // becomes 259. A negative pX moves to 1.
        if (pX < 0) {
            pX = 1;
        } else if (pX > canvasWidth || pX + picWidth > canvasWidth) {
            pX = canvasWidth - picWidth - 1;
        }

        Log.v(TAG, "poX = " + point.x + ", poY = " + point.y + " // pX = " + pX + ", pY = " + pY);
        canvas.drawBitmap(mBitmap, pX, pY, paint);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int tX = pX;
        int tY;
        // UP puts the text baseline at the icon top, so the label sits above the icon. DOWN puts
        // the baseline one text height plus 1 px below the icon. DEFAULT does the same as DOWN but
        // falls back to above the icon when that baseline would pass the view bottom.
        if (position == TextPosition.UP) {
            tY = pY;
        } else if (position == TextPosition.DOWN) {
            tY = mBitmap.getHeight() + pY + bounds.height() + 1;
        } else {
            tY = mBitmap.getHeight() + pY + bounds.height() + 1;
            if (tY > canvasHeight) {
                tY = pY;
            }
        }

        if (tX + bounds.width() > canvasWidth) {
            tX = canvasWidth - bounds.width() - 1;
        }
        Log.v(TAG, "poX = " + point.x + ", poY = " + point.y + " // pX = " + pX + ", pY = " + pY);
        canvas.drawText(text, tX, tY, paint);
    }

    /**
     * The sorted copy is read as ascending, so its last entry is the maximum and its first entry
     * the minimum. Index 0 of maxAndMinPosition is the maximum point and index 1 the minimum. An
     * empty list draws nothing.
     */
    @Override
    public void drawOnCurve(Canvas canvas, Paint paint, List<Integer> rawData, Point[] maxAndMinPosition) {
        ArrayList<Integer> tmpDegreelist = sortRawData(rawData);
        if (rawData.size() > 0) {
            Point maxPosition = maxAndMinPosition[0];
            Point minPosition = maxAndMinPosition[1];
            int maxValue = tmpDegreelist.get(tmpDegreelist.size() - 1);
            int minValue = tmpDegreelist.get(0);

            String maxMsg = temperatureText(maxValue, mIsMetric);
            String minMsg = temperatureText(minValue, mIsMetric);
            // The low marker is drawn first, so the high marker paints over it where they overlap.
            drawTarget(canvas, minPosition, minMsg, R.drawable.ic_weather_temperature_low, paint, TextPosition.DEFAULT);
            drawTarget(canvas, maxPosition, maxMsg, R.drawable.ic_weather_temperature_high, paint, TextPosition.DEFAULT);
            tmpDegreelist.clear();
        }
        Log.d(TAG, "drawOnCurve end");
    }

    /**
     * The unit is stored before the readings are passed on, so drawOnCurve formats labels in it
     * from then on.
     */
    public void drawCurve(List<Integer> rawList, boolean isMetric) {
        mIsMetric = isMetric;
        super.drawCurve(rawList);
    }
}
