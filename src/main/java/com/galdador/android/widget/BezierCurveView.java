package com.galdador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.galdador.android.home.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws a smooth curve through a row of values. The points are spread evenly across the width
 * inside weather_curve_left_padding at both ends, and getPositionY maps each value to its height.
 * Neighbouring points are joined by cubic Bezier segments that share their tangent at each point
 * (a Catmull-Rom spline), so the curve passes through every point without corners. Subclasses
 * label the maximum and minimum in drawOnCurve. With no data, a straight line in the no-data
 * colour runs across the middle.
 */
public abstract class BezierCurveView extends View {
    private static final int CURVE_WIDTH_DP = 2;
    private static final int VERTICAL_MARGIN_DP = 16;
    private static final int TEXT_SIZE_SP = 12;

    private final Paint mCurvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNoDataLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final int mHorizontalMargin;
    private List<Integer> mRawData = new ArrayList<Integer>();

    public BezierCurveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mHorizontalMargin = (int) context.getResources().getDimension(R.dimen.weather_curve_left_padding);
        mCurvePaint.setStyle(Paint.Style.STROKE);
        mCurvePaint.setStrokeWidth(dpToPx(CURVE_WIDTH_DP));
        mNoDataLinePaint.setStyle(Paint.Style.STROKE);
        mNoDataLinePaint.setStrokeWidth(dpToPx(CURVE_WIDTH_DP));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                getResources().getDisplayMetrics()));
    }

    /**
     * The labels are drawn in the curve's colour.
     */
    public void setCurveColor(int a, int r, int g, int b) {
        mCurvePaint.setARGB(a, r, g, b);
        mTextPaint.setARGB(a, r, g, b);
        invalidate();
    }

    public void setNoDataLineColor(int a, int r, int g, int b) {
        mNoDataLinePaint.setARGB(a, r, g, b);
        invalidate();
    }

    /**
     * Keeps a copy of the values and redraws.
     */
    public void drawCurve(List<Integer> rawData) {
        mRawData = new ArrayList<Integer>(rawData);
        invalidate();
    }

    /**
     * Maps value linearly between minValue at bottomY and maxValue at areaHeight above it. When
     * all values are equal they sit halfway up.
     */
    protected int getPositionY(int minValue, int maxValue, int value, int topY, int bottomY, int areaHeight) {
        if (maxValue == minValue) {
            return bottomY - areaHeight / 2;
        }
        return bottomY - (int) ((long) (value - minValue) * areaHeight / (maxValue - minValue));
    }

    /**
     * Draws the labels over the finished curve. maxAndMinPosition holds the point of the maximum
     * at [0] and of the minimum at [1] (the first of equal values).
     */
    public abstract void drawOnCurve(Canvas canvas, Paint paint, List<Integer> rawData, Point[] maxAndMinPosition);

    /**
     * Returns an ascending copy; the given list is left as it is.
     */
    protected ArrayList<Integer> sortRawData(List<Integer> rawData) {
        ArrayList<Integer> sorted = new ArrayList<Integer>(rawData);
        Collections.sort(sorted);
        return sorted;
    }

    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft() + mHorizontalMargin;
        int right = getWidth() - getPaddingRight() - mHorizontalMargin;
        int top = getPaddingTop() + dpToPx(VERTICAL_MARGIN_DP);
        int bottom = getHeight() - getPaddingBottom() - dpToPx(VERTICAL_MARGIN_DP);
        int size = mRawData.size();
        if (size == 0) {
            int middle = getHeight() / 2;
            canvas.drawLine(left, middle, right, middle, mNoDataLinePaint);
            return;
        }

        ArrayList<Integer> sorted = sortRawData(mRawData);
        int minValue = sorted.get(0);
        int maxValue = sorted.get(size - 1);
        Point[] points = new Point[size];
        for (int i = 0; i < size; i++) {
            // A single value is drawn in the middle.
            int x = size == 1 ? (left + right) / 2 : left + (right - left) * i / (size - 1);
            points[i] = new Point(x, getPositionY(minValue, maxValue, mRawData.get(i), top, bottom, bottom - top));
        }

        mPath.reset();
        mPath.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < size; i++) {
            // The tangent at each point runs parallel to the line between its two neighbours (the
            // point itself stands in for a missing neighbour at either end).
            Point before = points[Math.max(i - 2, 0)];
            Point from = points[i - 1];
            Point to = points[i];
            Point after = points[Math.min(i + 1, size - 1)];
            mPath.cubicTo(from.x + (to.x - before.x) / 6f, from.y + (to.y - before.y) / 6f,
                    to.x - (after.x - from.x) / 6f, to.y - (after.y - from.y) / 6f, to.x, to.y);
        }
        canvas.drawPath(mPath, mCurvePaint);

        Point[] maxAndMin = new Point[] {
                points[mRawData.indexOf(maxValue)], points[mRawData.indexOf(minValue)]
        };
        drawOnCurve(canvas, mTextPaint, mRawData, maxAndMin);
    }
}
