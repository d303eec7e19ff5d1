package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Replacement for the LikeButton library (not served): a heart that a tap toggles, red when liked
 * and grey when not, reporting each toggle to its listener.
 */
public class LikeButton extends AppCompatTextView {

    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("\u2665");
        setTextSize(22);
        setGravity(Gravity.CENTER);
        setLiked(false);
        setOnClickListener(v -> {
            setLiked(!liked);
            if (listener != null) {
                if (liked) listener.liked(this); else listener.unLiked(this);
            }
        });
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setTextColor(liked ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0xBD, 0xBD, 0xBD));
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }
}
