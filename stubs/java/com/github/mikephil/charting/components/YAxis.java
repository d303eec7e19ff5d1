package com.github.mikephil.charting.components;

/**
 * Replacement for MPAndroidChart's y axis (not served).
 */
public class YAxis extends AxisBase {

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    YAxisLabelPosition labelPosition = YAxisLabelPosition.OUTSIDE_CHART;

    /** setPosition. */
    public void c0(YAxisLabelPosition position) {
        labelPosition = position;
    }
}
