/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry): where the legend goes and how its entries are spaced.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendPosition { RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER }

    /**
     * MPAndroidChart defaults to BELOW_CHART_LEFT, a position this stub's enum lacks.
     */
    private LegendPosition position = LegendPosition.RIGHT_OF_CHART;
    private float xEntrySpace = 6f;
    private float yEntrySpace;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    /** Space (dp) between a colour form and its label. */
    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    /** Space (dp) between two legend rows. */
    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }
}
