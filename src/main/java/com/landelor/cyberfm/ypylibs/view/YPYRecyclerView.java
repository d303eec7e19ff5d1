/*
 * A RecyclerView that adds nothing, built from XML attributes through its only constructor.
 */
package com.landelor.cyberfm.ypylibs.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class YPYRecyclerView extends RecyclerView {

    public YPYRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
