package com.github.mikephil.charting.components;

/** Replacement for MPAndroidChart's legend (not served). */
public class Legend extends ComponentBase {
}
