/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry; a renderer): what bar and line
 * charts share. One slot per x label; the visible x range follows setVisibleXRangeMinimum/Maximum,
 * a drag scrolls it and a pinch (when x scaling is on) zooms it. Axes, grid and labels are plain.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

import java.text.DecimalFormat;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis leftAxis = new YAxis();
    private final YAxis rightAxis = new YAxis();
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final DecimalFormat axisFormat = new DecimalFormat("###,###,##0.##");
    private final ScaleGestureDetector scaleDetector;
    private boolean drawGridBackground = true;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean drawBorders;
    private boolean scaleXEnabled = true;
    private float rangeMin;
    private float rangeMax = Float.MAX_VALUE;
    private float zoomRange = Float.MAX_VALUE;
    private float viewX = -Float.MAX_VALUE;
    private float lastX;
    protected float yMin, yMax;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        axisPaint.setColor(Color.BLACK);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom keeps the left edge of the view fixed instead of zooming around the
                // pinch point as the library does.
                zoomRange = visibleRange() / detector.getScaleFactor();
                invalidate();
                return true;
            }
        });
    }

    /** Half a slot for bars, none for line points. */
    protected abstract float xPadding();

    @Override
    protected void onDataSet() {
        zoomRange = Float.MAX_VALUE;
        viewX = -Float.MAX_VALUE;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? leftAxis : rightAxis;
    }

    public void setPinchZoom(boolean enabled) {
        // the stand-in only ever zooms x, so there is no x/y pinch to couple
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        // the stand-in never scales y
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
        invalidate();
    }

    /** Fewest x units shown at once (zooming in stops there). */
    public void setVisibleXRangeMinimum(float range) {
        rangeMin = range;
        invalidate();
    }

    /** Most x units shown at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float range) {
        rangeMax = range;
        invalidate();
    }

    /** Scrolls so that x is the left edge (kept inside the data). */
    public void moveViewToX(float x) {
        viewX = x;
        invalidate();
    }

    private float xMin() {
        return xAxis.hasCustomMin() ? xAxis.getAxisMinValue() : -xPadding();
    }

    private float totalRange() {
        return Math.max(data.getXVals().size() - 1 + xPadding() - xMin(), 0.5f);
    }

    protected float visibleRange() {
        return Math.min(totalRange(), Math.max(rangeMin, Math.min(zoomRange, rangeMax)));
    }

    private float viewLeft() {
        return Math.max(xMin(), Math.min(viewX, xMin() + totalRange() - visibleRange()));
    }

    protected float xPx(float x) {
        RectF r = viewPortHandler.getContentRect();
        return r.left + (x - viewLeft()) * r.width() / visibleRange();
    }

    protected float yPx(float y) {
        RectF r = viewPortHandler.getContentRect();
        return r.bottom - (y - yMin) / (yMax - yMin) * r.height();
    }

    @Override
    protected void offsetContent(RectF r) {
        yMin = leftAxis.hasCustomMin() ? leftAxis.getAxisMinValue() : Math.min(0f, data.getYMin());
        float span = data.getYMax() - yMin;
        if (span <= 0) {
            span = 1;
        }
        yMax = yMin + span * (1 + leftAxis.getSpaceTop() / 100f);
        axisPaint.setTextSize(dp(leftAxis.getTextSize()));
        float labelWidth = axisPaint.measureText(axisFormat.format(yMax)) + dp(6);
        if (leftAxis.isEnabled()) {
            r.left += labelWidth;
        }
        if (rightAxis.isEnabled()) {
            r.right -= labelWidth;
        }
        if (xAxis.isEnabled()) {
            float h = dp(xAxis.getTextSize()) + dp(6);
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                r.bottom -= h;
            } else {
                r.top += h;
            }
        }
    }

    private static float niceStep(float raw) {
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / mag;
        return (float) ((n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * mag);
    }

    @Override
    protected void drawChart(Canvas c, RectF r) {
        if (drawGridBackground) {
            gridPaint.setStyle(Paint.Style.FILL);
            gridPaint.setColor(gridBackgroundColor);
            c.drawRect(r, gridPaint);
        }
        gridPaint.setStyle(Paint.Style.STROKE);
        // Grid lines are always light grey here; the library takes their colour from each axis.
        gridPaint.setColor(Color.LTGRAY);

        float step = niceStep((yMax - yMin) / 5f);
        axisPaint.setTextSize(dp(leftAxis.getTextSize()));
        for (float v = (float) Math.ceil(yMin / step) * step; v <= yMax; v += step) {
            float y = yPx(v);
            String label = axisFormat.format(v);
            if (leftAxis.isEnabled()) {
                if (leftAxis.isDrawGridLinesEnabled()) {
                    gridPaint.setStrokeWidth(dp(leftAxis.getGridLineWidth()));
                    c.drawLine(r.left, y, r.right, y, gridPaint);
                }
                axisPaint.setTextAlign(Paint.Align.RIGHT);
                c.drawText(label, r.left - dp(3), y + axisPaint.getTextSize() / 3, axisPaint);
            }
            // The right axis repeats the left axis's values and text size; in the library it has
            // its own range and styling.
            if (rightAxis.isEnabled()) {
                axisPaint.setTextAlign(Paint.Align.LEFT);
                c.drawText(label, r.right + dp(3), y + axisPaint.getTextSize() / 3, axisPaint);
            }
        }

        if (xAxis.isEnabled()) {
            List<String> xVals = data.getXVals();
            axisPaint.setTextSize(dp(xAxis.getTextSize()));
            axisPaint.setTextAlign(Paint.Align.CENTER);
            gridPaint.setStrokeWidth(dp(xAxis.getGridLineWidth()));
            float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? r.bottom + dp(3) + axisPaint.getTextSize() : r.top - dp(3);
            for (int i = 0; i < xVals.size(); i += xAxis.getLabelsToSkip() + 1) {
                float x = xPx(i);
                if (x < r.left - 1 || x > r.right + 1 || xVals.get(i) == null) {
                    continue;
                }
                if (xAxis.isDrawGridLinesEnabled()) {
                    c.drawLine(x, r.top, x, r.bottom, gridPaint);
                }
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    float half = axisPaint.measureText(xVals.get(i)) / 2;
                    x = Math.max(half, Math.min(x, getWidth() - half));
                }
                c.drawText(xVals.get(i), x, labelY, axisPaint);
            }
        }

        c.save();
        c.clipRect(r);
        prepareValuePaint();
        drawData(c, r);
        c.restore();
        if (drawBorders) {
            gridPaint.setColor(Color.BLACK);
            gridPaint.setStrokeWidth(dp(1));
            c.drawRect(r, gridPaint);
        }
    }

    protected abstract void drawData(Canvas c, RectF content);

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isTouchEnabled() && hasData()) {
            if (scaleXEnabled) {
                scaleDetector.onTouchEvent(ev);
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1) {
                RectF r = layout(null);
                viewX = viewLeft() - (ev.getX() - lastX) * visibleRange() / r.width();
                invalidate();
            }
            lastX = ev.getX();
        }
        return super.onTouchEvent(ev);
    }
}
