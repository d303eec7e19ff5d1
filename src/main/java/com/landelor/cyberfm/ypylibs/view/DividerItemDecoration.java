package com.landelor.cyberfm.ypylibs.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Draws the divider between the items of a list: orientation 1 is vertical, 0 horizontal.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        super(context, orientation);
        setDrawable(divider);
    }
}
