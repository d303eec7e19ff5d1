package com.github.mikephil.charting.data;

/**
 * Replacement for MPAndroidChart's bar entry (not served): one bar at x with height y.
 */
public class BarEntry {

    public final float x;
    public final float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
