/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry): a set of line points with how the line, its circles, fill and highlight look.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private boolean drawCubic;
    private float cubicIntensity = 0.2f;
    private float circleRadius = 4f;
    private boolean drawCircles = true;
    private int circleColor = Color.rgb(140, 234, 255);
    private int circleColorHole = Color.WHITE;
    private boolean drawFilled;
    private int fillColor = Color.rgb(140, 234, 255);
    private int fillAlpha = 85;
    /**
     * Starts null, and a null argument to setFillFormatter stays null here, while MPAndroidChart's
     * LineDataSet falls back to its default fill formatter in both cases.
     */
    private FillFormatter fillFormatter;
    private int highLightColor = Color.rgb(255, 187, 115);
    private boolean drawHorizontalHighlightIndicator = true;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setDrawCubic(boolean enabled) {
        drawCubic = enabled;
    }

    public boolean isDrawCubicEnabled() {
        return drawCubic;
    }

    public void setCubicIntensity(float intensity) {
        cubicIntensity = Math.max(0.05f, Math.min(intensity, 1f));
    }

    public float getCubicIntensity() {
        return cubicIntensity;
    }

    /** Radius of the point circles in dp. */
    public void setCircleRadius(float radius) {
        // Stored as given, so getCircleRadius returns the dp value; MPAndroidChart converts the
        // radius from dp to pixels here, and its getter returns pixels.
        circleRadius = radius;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColorHole(int color) {
        circleColorHole = color;
    }

    public int getCircleHoleColor() {
        return circleColorHole;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setFillFormatter(FillFormatter formatter) {
        fillFormatter = formatter;
    }

    public FillFormatter getFillFormatter() {
        return fillFormatter;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        drawHorizontalHighlightIndicator = enabled;
    }

    public boolean isHorizontalHighlightIndicatorEnabled() {
        return drawHorizontalHighlightIndicator;
    }
}
