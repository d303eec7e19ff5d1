/*
 * A view that draws bar data itself: each bar's height is scaled to the largest entry value across
 * all data sets. The axis, legend and description objects are kept but never read while drawing,
 * unlike MPAndroidChart, which renders them.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import unnamed.ChartDataSet;

/**
 * Replacement for MPAndroidChart's bar chart (not served): draws each data set's bars at their x
 * on a 0..10 axis, scaled to the left axis maximum, with the value above and the label below. The
 * app calls two members by the library's shrunk names, kept here.
 */
public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    /** clear. */
    public void g() {
        data = null;
        invalidate();
    }

    /** notifyDataSetChanged: redraws with the current data. */
    public void t() {
        // In this stub this only redraws, while MPAndroidChart's notifyDataSetChanged also
        // recomputes axis ranges and the legend from the data.
        invalidate();
    }

    /**
     * This setter and setPinchZoom ignore their argument in this stub, whereas MPAndroidChart uses
     * them to toggle the grid background and pinch zoom.
     */
    public void setDrawGridBackground(boolean draw) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        float max = 0;
        for (ChartDataSet set : data.dataSets) {
            for (BarEntry entry : ((BarDataSet) set).entries) max = Math.max(max, entry.y);
        }
        float height = getHeight() * 0.8f, unit = getWidth() / 10f;
        for (ChartDataSet set : data.dataSets) {
            BarDataSet bars = (BarDataSet) set;
            for (BarEntry entry : bars.entries) {
                float top = height - (max > 0 ? entry.y / max * height * 0.9f : 0);
                paint.setColor(bars.color);
                canvas.drawRect(entry.x * unit - unit * 0.45f, top, entry.x * unit + unit * 0.45f, height, paint);
                paint.setColor(bars.valueTextColor);
                paint.setTextSize(bars.valueTextSize * getResources().getDisplayMetrics().density);
                paint.setTextAlign(Paint.Align.CENTER);
                if (bars.drawValues) canvas.drawText(String.valueOf(entry.y), entry.x * unit, top - 4, paint);
                canvas.drawText(bars.label, entry.x * unit, getHeight() * 0.95f, paint);
            }
        }
    }
}
