/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry): the line chart as seen by a FillFormatter.
 */
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {
    LineData getLineData();
}
