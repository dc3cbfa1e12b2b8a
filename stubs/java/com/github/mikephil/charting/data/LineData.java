/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry): the data of a line chart.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Collections;
import java.util.List;

public class LineData extends ChartData<ILineDataSet> {
    public LineData(List<String> xVals, ILineDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }
}
