package com.github.mikephil.charting.data;

import java.util.List;

import unnamed.ChartDataSet;

/**
 * Replacement for MPAndroidChart's bar data (not served): the data sets a chart shows.
 */
public class BarData {

    public final List<ChartDataSet> dataSets;

    public BarData(List<ChartDataSet> dataSets) {
        this.dataSets = dataSets;
    }
}
