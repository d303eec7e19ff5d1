/*
 * Extends the Material app bar behaviour. After the normal nested-scroll handling, it stops the
 * scrolling view's non-touch nested scroll as soon as part of it goes unconsumed.
 */
package com.behavior.model;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The app bar's behaviour, with a fling that has left the list no longer moving the bar.
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        // TYPE_NON_TOUCH marks a fling rather than a finger drag, so drags pass through unchanged.
        // A non-zero dyUnconsumed means the view could take no more of that fling.
        if (type == ViewCompat.TYPE_NON_TOUCH && dyUnconsumed != 0) {
            ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        }
    }
}
