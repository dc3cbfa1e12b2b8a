/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry): the data of a bar chart; several sets make groups of bars.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    private float groupSpace = 80f;

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    /** Gap between groups, in percent of one bar's slot. */
    public void setGroupSpace(float percent) {
        groupSpace = percent;
    }

    /**
     * Returns the percent (80 by default); MPAndroidChart stores and returns a fraction, 0.8.
     */
    public float getGroupSpace() {
        return groupSpace;
    }
}
