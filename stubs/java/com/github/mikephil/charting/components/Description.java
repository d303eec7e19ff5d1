package com.github.mikephil.charting.components;

/** Replacement for MPAndroidChart's description (not served). */
public class Description extends ComponentBase {
}
