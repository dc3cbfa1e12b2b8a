/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry): the entries, label, colours and value formatter of one set.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    private final List<T> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<Integer>();
    private ValueFormatter valueFormatter;
    private boolean highlightEnabled = true;

    protected DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        colors = new ArrayList<Integer>();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** Colours repeat when there are fewer colours than entries. */
    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        // Null until a formatter is set, whereas MPAndroidChart falls back to a default formatter.
        return valueFormatter;
    }

    @Override
    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
