package com.github.mikephil.charting.components;

import android.graphics.Color;

import unnamed.AxisValueFormatter;

/**
 * Replacement for MPAndroidChart's axis (not served). The app calls its members by the library's
 * shrunk names, kept here.
 */
public class AxisBase extends ComponentBase {

    int lineColor = Color.GRAY;
    float max = Float.NaN;
    float min;
    boolean drawGrid = true;
    boolean drawLabels = true;
    int labelCount = 6;
    AxisValueFormatter formatter;

    /** setAxisLineColor. */
    public void D(int color) {
        lineColor = color;
    }

    /** setAxisMaximum. */
    public void E(float max) {
        this.max = max;
    }

    /** setAxisMinimum. */
    public void F(float min) {
        this.min = min;
    }

    /** setDrawGridLines. */
    public void G(boolean draw) {
        drawGrid = draw;
    }

    /** setDrawLabels. */
    public void H(boolean draw) {
        drawLabels = draw;
    }

    /** setLabelCount(count, force). */
    public void J(int count, boolean force) {
        labelCount = count;
    }

    /** setValueFormatter. */
    public void M(AxisValueFormatter formatter) {
        this.formatter = formatter;
    }
}
