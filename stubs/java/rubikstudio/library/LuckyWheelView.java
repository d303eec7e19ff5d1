package rubikstudio.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.model.LuckyItem;

/**
 * Replacement for the LuckyWheel library (not served): a wheel of coloured slices that spins a
 * number of rounds and stops with the target slice under the pointer at the top. Its listener
 * keeps the fork's two shrunk names.
 */
public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        /** The spin's progress, from 0 to 1. */
        void a(float percent);

        /** The wheel stopped on this slice. */
        void b(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private List<LuckyItem> items = new ArrayList<>();
    private LuckyRoundItemSelectedListener listener;
    private int rounds = 5;
    private boolean touchEnabled = true;
    private float rotation;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<LuckyItem> items) {
        this.items = items;
        invalidate();
    }

    public void setRound(int rounds) {
        this.rounds = rounds;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /** startLuckyWheelWithTargetIndex: spins and stops on the slice. */
    public void e(final int index) {
        float slice = 360f / Math.max(1, items.size());
        // slice i is drawn from -90 + i * slice; its middle comes under the pointer at the top
        float target = rounds * 360f + (360f - (index * slice + slice / 2)) % 360f;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(rounds * 400L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            float t = (float) a.getAnimatedValue();
            rotation = target * t;
            if (listener != null) listener.a(t);
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.b(index);
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A drag never turns the wheel in this stub: it only passes the event to View, unlike the
        // library, which lets the user spin the wheel by touch when touch is enabled.
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) return;
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        box.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        float slice = 360f / items.size();
        paint.setTextSize(size / 16);
        canvas.save();
        canvas.rotate(rotation, cx, cy);
        for (int i = 0; i < items.size(); i++) {
            paint.setColor(items.get(i).color);
            canvas.drawArc(box, -90 + i * slice, slice, true, paint);
            double middle = Math.toRadians(-90 + i * slice + slice / 2);
            paint.setColor(Color.BLACK);
            // Only secondaryText is drawn in this stub, unlike the library, which also draws each
            // slice's top text and icon.
            canvas.drawText(String.valueOf(items.get(i).secondaryText), cx + (float) Math.cos(middle) * size / 3,
                    cy + (float) Math.sin(middle) * size / 3, paint);
        }
        canvas.restore();
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, box.top + size / 30, size / 30, paint);
    }
}
