package unnamed;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Replacement for MPAndroidChart's axis value formatter (not served): the label of a value.
 */
public interface AxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
