/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry): where the x labels go and which are drawn.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private int labelsToSkip;
    private boolean avoidFirstLastClipping;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /** Labels left out between two drawn ones; 0 draws every label. */
    public void setLabelsToSkip(int count) {
        labelsToSkip = Math.max(0, count);
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }
}
