package com.behavior.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The player's bottom sheet, named in the main layout.
 */
public class YPYBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public YPYBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
