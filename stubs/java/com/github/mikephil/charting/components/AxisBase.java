/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry): grid lines and lowest value of an axis.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private float gridLineWidth = 1f;
    private boolean customMin;
    private float axisMinValue;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** Width in dp. */
    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    /**
     * Returns the dp value as set; MPAndroidChart converts to pixels on set and returns pixels.
     */
    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public void setAxisMinValue(float min) {
        customMin = true;
        axisMinValue = min;
    }

    public boolean hasCustomMin() {
        return customMin;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }
}
