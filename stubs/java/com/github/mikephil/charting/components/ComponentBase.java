package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Replacement for MPAndroidChart's chart component (not served). The app calls its members by
 * the library's shrunk names, kept here.
 */
public class ComponentBase {

    boolean enabled = true;
    int textColor = Color.BLACK;

    /** setEnabled. */
    public void g(boolean enabled) {
        this.enabled = enabled;
    }

    /** setTextColor. */
    public void h(int color) {
        textColor = color;
    }
}
