/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry): a set of pie slices with the gap between them and the shift of a selected slice.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
    private float sliceSpace;
    private float selectionShift = 18f;

    public PieDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** Gap between slices in degrees. */
    public void setSliceSpace(float degrees) {
        sliceSpace = Math.max(0f, Math.min(degrees, 20f));
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** How far (dp) a selected slice moves out. */
    public void setSelectionShift(float shift) {
        // Kept as given in dp, while MPAndroidChart's PieDataSet converts the shift to pixels when
        // it is set.
        selectionShift = shift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
