package com.landelor.cyberfm.ypylibs.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A button or mark drawn as text: its text is one of the icon_* glyph strings.
 */
public class MaterialIconView extends AppCompatTextView {

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
