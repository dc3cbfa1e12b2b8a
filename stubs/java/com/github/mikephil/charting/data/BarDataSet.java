/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry): a set of bars with its shadow colour and bar spacing.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private int barShadowColor = Color.rgb(215, 215, 215);
    private float barSpace = 0.15f;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setBarShadowColor(int color) {
        barShadowColor = color;
    }

    public int getBarShadowColor() {
        return barShadowColor;
    }

    /** Percent of each bar's slot left empty, 0 to 100. */
    public void setBarSpacePercent(float percent) {
        // This stub clamps to 0–100; MPAndroidChart divides by 100 without clamping.
        barSpace = Math.max(0f, Math.min(percent, 100f)) / 100f;
    }

    public float getBarSpace() {
        return barSpace;
    }
}
