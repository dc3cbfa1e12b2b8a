/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry; a renderer): a pie chart view.
 * One slice per entry (a ring segment when the hole is on), values, slice labels, centre text
 * and the legend; a tap inside the pie selects the slice at that angle.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private boolean usePercentValues;
    private boolean drawSliceText = true;
    private float rotationAngle = 270f;
    private String centerText;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextSize(dp(12));
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    /** Radius (percent) of the half-transparent ring around the hole. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    public void setCenterText(String text) {
        centerText = text;
        invalidate();
    }

    /** Size in dp. */
    public void setCenterTextSize(float size) {
        centerPaint.setTextSize(dp(size));
        invalidate();
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerPaint.setTypeface(typeface);
        invalidate();
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    /**
     * Here the flag is ignored; in MPAndroidChart, enabling it lets a drag rotate the pie.
     */
    public void setRotationEnabled(boolean enabled) {
        // the stand-in never rotates by touch
    }

    /** Values are drawn as percent of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    /** Draws each slice's x label in the slice. */
    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
        invalidate();
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        PieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            String label = xLabel(set.getEntryForIndex(i));
            labels.add(label == null ? "" : label);
            colors.add(set.getColor(i));
        }
    }

    private String xLabel(Entry e) {
        List<String> xVals = data.getXVals();
        return e.getXIndex() >= 0 && e.getXIndex() < xVals.size() ? xVals.get(e.getXIndex()) : null;
    }

    private float total() {
        float total = 0;
        PieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getVal());
        }
        return total;
    }

    private float sweep(Entry e, float total) {
        return total > 0 ? Math.abs(e.getVal()) / total * 360f : 0f;
    }

    private float radius(RectF r) {
        return Math.max(0f, Math.min(r.width(), r.height()) / 2 - dp(data.getDataSet().getSelectionShift()));
    }

    @Override
    protected void drawChart(Canvas c, RectF r) {
        PieDataSet set = data.getDataSet();
        float total = total();
        float radius = radius(r);
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float sweep = sweep(e, total);
            double mid = Math.toRadians(angle + sweep / 2);
            float shift = highlighted != null && highlighted.getXIndex() == e.getXIndex() && set.isHighlightEnabled()
                    ? dp(set.getSelectionShift()) : 0f;
            float cx = r.centerX() + shift * (float) Math.cos(mid);
            float cy = r.centerY() + shift * (float) Math.sin(mid);
            float gap = sweep > set.getSliceSpace() ? set.getSliceSpace() : 0f;
            float drawn = Math.min(sweep - gap, 359.99f);
            Path slice = new Path();
            slice.arcTo(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), angle + gap / 2, drawn);
            if (inner > 0) {
                slice.arcTo(new RectF(cx - inner, cy - inner, cx + inner, cy + inner), angle + gap / 2 + drawn, -drawn);
            } else {
                slice.lineTo(cx, cy);
            }
            slice.close();
            paint.setColor(set.getColor(i));
            c.drawPath(slice, paint);
            angle += sweep;
        }

        if (drawHole) {
            float ring = radius * transparentCircleRadius / 100f;
            if (ring > inner) {
                Path band = new Path();
                band.setFillType(Path.FillType.EVEN_ODD);
                band.addCircle(r.centerX(), r.centerY(), ring, Path.Direction.CW);
                band.addCircle(r.centerX(), r.centerY(), inner, Path.Direction.CW);
                paint.setColor(Color.argb(100, 255, 255, 255));
                c.drawPath(band, paint);
            }
            paint.setColor(holeColor);
            c.drawCircle(r.centerX(), r.centerY(), inner, paint);
        }

        prepareValuePaint();
        float textRadius = inner > 0 ? (radius + inner) / 2 : radius * 0.7f;
        angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float sweep = sweep(e, total);
            double mid = Math.toRadians(angle + sweep / 2);
            float x = r.centerX() + textRadius * (float) Math.cos(mid);
            float y = r.centerY() + textRadius * (float) Math.sin(mid) + valuePaint.getTextSize() / 3;
            if (data.isDrawValuesEnabled()) {
                float value = usePercentValues && total > 0 ? Math.abs(e.getVal()) / total * 100f : e.getVal();
                c.drawText(formatValue(set, e, 0, value), x, y, valuePaint);
            }
            if (drawSliceText && xLabel(e) != null) {
                c.drawText(xLabel(e), x, y + valuePaint.getTextSize() * 1.1f, valuePaint);
            }
            angle += sweep;
        }

        if (drawCenterText && !TextUtils.isEmpty(centerText)) {
            String[] lines = centerText.split("\n");
            float lineHeight = centerPaint.getTextSize() * 1.2f;
            float y = r.centerY() - lineHeight * (lines.length - 1) / 2 + centerPaint.getTextSize() / 3;
            for (String line : lines) {
                c.drawText(line, r.centerX(), y, centerPaint);
                y += lineHeight;
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(RectF r, float x, float y) {
        float dx = x - r.centerX();
        float dy = y - r.centerY();
        if (Math.hypot(dx, dy) > radius(r)) {
            return null;
        }
        float rel = (((float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle) % 360f + 360f) % 360f;
        float total = total();
        float angle = 0;
        PieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            angle += sweep(set.getEntryForIndex(i), total);
            if (rel < angle) {
                return new Highlight(set.getEntryForIndex(i).getXIndex(), 0);
            }
        }
        return null;
    }
}
