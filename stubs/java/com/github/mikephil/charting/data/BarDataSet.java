package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

import unnamed.ChartDataSet;

/**
 * Replacement for MPAndroidChart's bar data set (not served): bars with a label and a colour. The
 * app calls its setters by the library's shrunk names, kept here.
 */
public class BarDataSet implements ChartDataSet {

    public final List<BarEntry> entries;
    public final String label;
    public int color = Color.GRAY;
    public int valueTextColor = Color.BLACK;
    public float valueTextSize = 10f;
    public boolean drawValues = true;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** setBarBorderColor. */
    public void g1(int color) {
    }

    /** setColor. */
    public void S0(int color) {
        this.color = color;
    }

    /** setValueTextColor. */
    public void U0(int color) {
        valueTextColor = color;
    }

    /** setHighLightColor. */
    public void c1(int color) {
    }

    /** setBarBorderWidth. */
    public void h1(float width) {
    }

    /** setValueTextSize. */
    public void V0(float size) {
        valueTextSize = size;
    }

    /** setDrawValues. */
    public void T0(boolean draw) {
        drawValues = draw;
    }
}
