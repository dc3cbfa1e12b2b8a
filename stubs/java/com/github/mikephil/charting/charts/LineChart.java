/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry; a renderer): a line chart view.
 * Each set is a straight or cubic line through its points, with its fill, circles and values; a
 * tap selects the point nearest in x within half a slot.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    @Override
    protected float xPadding() {
        return 0f;
    }

    @Override
    protected void drawData(Canvas c, RectF r) {
        for (int j = 0; j < data.getDataSets().size(); j++) {
            LineDataSet set = (LineDataSet) data.getDataSets().get(j);
            int n = set.getEntryCount();
            if (n == 0) {
                continue;
            }
            float[] xs = new float[n];
            float[] ys = new float[n];
            for (int i = 0; i < n; i++) {
                xs[i] = xPx(set.getEntryForIndex(i).getXIndex());
                ys[i] = yPx(set.getEntryForIndex(i).getVal());
            }
            Path line = new Path();
            line.moveTo(xs[0], ys[0]);
            float k = set.getCubicIntensity();
            for (int i = 1; i < n; i++) {
                if (set.isDrawCubicEnabled()) {
                    int prev = Math.max(i - 2, 0);
                    int next = Math.min(i + 1, n - 1);
                    line.cubicTo(xs[i - 1] + (xs[i] - xs[prev]) * k, ys[i - 1] + (ys[i] - ys[prev]) * k,
                            xs[i] - (xs[next] - xs[i - 1]) * k, ys[i] - (ys[next] - ys[i - 1]) * k, xs[i], ys[i]);
                } else {
                    line.lineTo(xs[i], ys[i]);
                }
            }
            if (set.isDrawFilledEnabled()) {
                float fillY = yPx(set.getFillFormatter() != null
                        ? set.getFillFormatter().getFillLinePosition(set, this) : yMin);
                Path fill = new Path(line);
                fill.lineTo(xs[n - 1], fillY);
                fill.lineTo(xs[0], fillY);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                c.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            // The line is always 1 dp wide in this stub; MPAndroidChart strokes it at the set's
            // own line width.
            paint.setStrokeWidth(dp(1));
            paint.setColor(set.getColor(0));
            c.drawPath(line, paint);

            float radius = dp(set.getCircleRadius());
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                if (set.isHighlightEnabled() && highlighted != null && highlighted.getDataSetIndex() == j
                        && highlighted.getXIndex() == e.getXIndex()) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(set.getHighLightColor());
                    c.drawLine(xs[i], r.top, xs[i], r.bottom, paint);
                    if (set.isHorizontalHighlightIndicatorEnabled()) {
                        c.drawLine(r.left, ys[i], r.right, ys[i], paint);
                    }
                }
                if (set.isDrawCirclesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getCircleColor());
                    c.drawCircle(xs[i], ys[i], radius, paint);
                    // This stub always punches the circle hole; MPAndroidChart draws it only while
                    // the set's circle hole is enabled.
                    paint.setColor(set.getCircleHoleColor());
                    c.drawCircle(xs[i], ys[i], radius / 2, paint);
                }
                if (data.isDrawValuesEnabled()) {
                    c.drawText(formatValue(set, e, j, e.getVal()), xs[i], ys[i] - radius - dp(3), valuePaint);
                }
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(RectF r, float x, float y) {
        if (!r.contains(x, y)) {
            return null;
        }
        Highlight nearest = null;
        float best = r.width() / visibleRange() / 2;
        for (int j = 0; j < data.getDataSets().size(); j++) {
            LineDataSet set = (LineDataSet) data.getDataSets().get(j);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float d = Math.abs(xPx(set.getEntryForIndex(i).getXIndex()) - x);
                if (d <= best) {
                    best = d;
                    nearest = new Highlight(set.getEntryForIndex(i).getXIndex(), j);
                }
            }
        }
        return nearest;
    }
}
