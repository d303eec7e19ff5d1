/*
 * An image view that pulses through HeartBeatTextView.beat. startBeating replaces any running
 * animation, and stopBeating cancels it and puts the scale back to 1.
 */
package com.landelor.cyberfm.ypylibs.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that pulses like a heartbeat while beating.
 */
public class HeartBeatImageView extends AppCompatImageView {

    /**
     * Milliseconds for one scale-up or scale-down; a change takes effect at the next startBeating.
     */
    private long duration = 300;
    private ObjectAnimator animator;

    public HeartBeatImageView(Context context) {
        super(context);
    }

    public HeartBeatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void startBeating() {
        // Stopping first keeps two animators from driving the scale at the same time.
        stopBeating();
        animator = HeartBeatTextView.beat(this, duration);
    }

    public void stopBeating() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setScaleX(1f);
        setScaleY(1f);
    }
}
