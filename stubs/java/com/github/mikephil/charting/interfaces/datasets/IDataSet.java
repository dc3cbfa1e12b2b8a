/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry): what a chart reads from any data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    int getColor(int index);

    boolean isHighlightEnabled();

    ValueFormatter getValueFormatter();

    void setValueFormatter(ValueFormatter formatter);
}
