package com.github.mikephil.charting.components;

/**
 * Replacement for MPAndroidChart's x axis (not served).
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition { TOP, BOTTOM }

    XAxisPosition position = XAxisPosition.TOP;

    /** setPosition. */
    public void Q(XAxisPosition position) {
        this.position = position;
    }
}
