package eu.gsottbauer.equalizerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Replacement for the EqualizerView library (not served): three bars that bounce while animating.
 * The app calls its members by the library's shrunk names, kept here.
 */
public class EqualizerView extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] heights = {0.3f, 0.3f, 0.3f};
    private ValueAnimator animator;
    private long duration = 2000;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
    }

    public void setAnimationDuration(int duration) {
        this.duration = duration;
    }

    /** animateBars: starts the bars. */
    public void a() {
        if (d()) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            float t = (float) a.getAnimatedValue();
            for (int i = 0; i < heights.length; i++) {
                heights[i] = 0.2f + 0.8f * (float) Math.abs(Math.sin((t + i * 0.3f) * Math.PI * 2));
            }
            invalidate();
        });
        animator.start();
    }

    /** isAnimating. */
    public boolean d() {
        return animator != null && animator.isRunning();
    }

    /** resetView: bars back to rest. */
    public void f() {
        for (int i = 0; i < heights.length; i++) heights[i] = 0.3f;
        invalidate();
    }

    /** stopBars. */
    public void h() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = getWidth() / (heights.length * 2f - 1);
        for (int i = 0; i < heights.length; i++) {
            float left = i * barWidth * 2;
            canvas.drawRect(left, getHeight() * (1 - heights[i]), left + barWidth, getHeight(), paint);
        }
    }
}
