/*
 * A text view that pulses through beat, a shared helper that builds and starts an endless
 * ObjectAnimator on scaleX and scaleY; HeartBeatImageView uses the same helper. The view keeps the
 * running animator so stopBeating can cancel it and put the scale back to 1.
 */
package com.landelor.cyberfm.ypylibs.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that pulses like a heartbeat while beating.
 */
public class HeartBeatTextView extends AppCompatTextView {

    private long duration = 300;
    private ObjectAnimator animator;

    public HeartBeatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void startBeating() {
        stopBeating();
        animator = beat(this, duration);
    }

    public void stopBeating() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setScaleX(1f);
        // Cancel leaves the scale wherever the animation stopped, so both axes are set back to
        // full size here.
        setScaleY(1f);
    }

    /** Scales the view up and back without end. */
    static ObjectAnimator beat(Object view, long duration) {
        // Both scales go from 1 to 1.15 together, set through the target's setScaleX and
        // setScaleY. With REVERSE each run of duration ms either grows or shrinks, so one full
        // pulse at 300 ms takes 600 ms.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.15f), PropertyValuesHolder.ofFloat("scaleY", 1f, 1.15f));
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
        return animator;
    }
}
