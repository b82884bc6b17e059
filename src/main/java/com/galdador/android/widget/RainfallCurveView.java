/*
 * Reuses the curve drawing of TemperatureCurveView for percentage values, overriding how a value
 * maps to a y position and how the high and low points are labelled.
 */
package com.galdador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;

import com.galdador.android.home.R;

import java.util.ArrayList;
import java.util.List;

public class RainfallCurveView extends TemperatureCurveView {
    private static final String TAG = "RainfallCurveView";

    public RainfallCurveView(Context context) {
        this(context, null);
    }

    public RainfallCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RainfallCurveView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RainfallCurveView(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyle) {
        super(context, attrs, defStyleAttr, defStyle);
        // Set default color
        setCurveColor(255, 0, 157, 215);
        setNoDataLineColor(255, 123, 235, 255);
    }
    
    @Override
    protected int getPositionY(int max, int min, int temperature, int dt, int dy, int by){
        // The value is read as a percentage of the area height, measured up from dy and lifted by
        // the dpToPx(10) padding p. max, min and dt are unused, so the scale is 0 to 100 whatever
        // the data: value 40, by 200 and dy 300 give 300 - 80 - p.
        float percent = temperature * 0.01f;
        float percentOnDrawViewPosition = percent * by;   //by : Area height
        int padding = dpToPx(10); // 10 dp padding
        return (int) (dy - percentOnDrawViewPosition - padding);
        
    }
    
    @Override
    public void drawOnCurve(Canvas canvas, Paint paint, List<Integer> list, Point[] date_point) {
        ArrayList<Integer> sortList = sortRawData(list);
        if (list.size() > 0) {
            Point mPointDegreeH = date_point[0];
            Point mPointDegreeL = date_point[1];
            // The last and first elements of the sorted list label the high and low points;
            // date_point must hold the high point at index 0 and the low point at index 1.
            int maxDegree = sortList.get(sortList.size() - 1);
            int minDegree = sortList.get(0);
            
            String txtH = String.valueOf(maxDegree) + "%";
            String txtL = String.valueOf(minDegree) + "%";
            drawTarget(canvas, mPointDegreeL, txtL,R.drawable.ic_weather_humidity_low,paint,TextPosition.UP);
            drawTarget(canvas, mPointDegreeH, txtH,R.drawable.ic_weather_humidity_high,paint,TextPosition.UP); 
          
            // Empties the list sortRawData returned once both labels are drawn.
            sortList.clear();
        }
        Log.d(TAG, "drawOnCurve end");
    }    
}
