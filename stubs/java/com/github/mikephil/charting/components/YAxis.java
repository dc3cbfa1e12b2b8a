/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry): a value axis, left or right, with head room above the highest value.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private float spaceTop = 10f;

    /** Head room above the highest value, in percent of the value range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }
}
