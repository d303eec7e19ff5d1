package unnamed;

/**
 * Replacement for MPAndroidChart's bar data set interface (not served).
 */
public interface ChartDataSet {
}
