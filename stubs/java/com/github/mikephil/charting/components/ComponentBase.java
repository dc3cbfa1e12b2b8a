/*
 * Stand-in for MPAndroidChart 2.2.x (not served by any registry): whether a chart part is shown and its text size.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Size in dp. */
    public void setTextSize(float size) {
        // Stored as given; MPAndroidChart clamps to 6–24 dp and keeps pixels.
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
