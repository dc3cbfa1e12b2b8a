/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry): one value at an x index, with an optional object of the caller.
 */
package com.github.mikephil.charting.data;

public class Entry {
    /**
     * Value and x index are final here with no setters, unlike MPAndroidChart's Entry, whose value
     * and x index can be changed after creation.
     */
    private final float val;
    private final int xIndex;
    private final Object data;

    public Entry(float val, int xIndex) {
        this(val, xIndex, null);
    }

    public Entry(float val, int xIndex, Object data) {
        this.val = val;
        this.xIndex = xIndex;
        this.data = data;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    public Object getData() {
        return data;
    }
}
