/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry): the area of the chart view the data is drawn in.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    /**
     * Always an empty rect here, unlike MPAndroidChart, which sizes it from the chart's dimensions
     * and offsets.
     */
    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
