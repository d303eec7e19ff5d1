/*
 * A progress bar that can only be built from XML attributes and forces indeterminate mode, so it
 * spins without a progress value.
 */
package com.landelor.cyberfm.ypylibs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A round, endless progress spinner.
 */
public class CircularProgressBar extends ProgressBar {

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
