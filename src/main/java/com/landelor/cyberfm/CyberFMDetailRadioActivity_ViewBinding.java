/*
 * Binds the detail activity's views after the parent binding has run. Each required view is looked
 * up in source and assigned to an activity field, and the close button forwards its clicks to the
 * activity's onClick. unbind undoes this once: it clears the fields and the listener before the
 * parent unbinds, and a second call throws.
 */
package com.landelor.cyberfm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CyberFMDetailRadioActivity_ViewBinding extends CyberFMFragmentActivity_ViewBinding {
    private CyberFMDetailRadioActivity target;

    /**
     * The close button is kept so unbind can detach its click listener.
     */
    private View viewBtnClose;

    public CyberFMDetailRadioActivity_ViewBinding(final CyberFMDetailRadioActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Butterknife fails here if the id is missing or the view has another type, and the quoted
        // text names the field in that error.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_short_desc, "field 'mTvDesc'", TextView.class);
        target.mTvLongDesc = Utils.findRequiredViewAsType(source, R.id.tv_long_desc, "field 'mTvLongDesc'", TextView.class);
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.img_radio, "field 'mImageView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
        viewBtnClose = view;
        // The debouncing listener drops rapid repeat clicks before calling the activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        CyberFMDetailRadioActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first so that a repeated unbind call fails the null check above.
        this.target = null;

        target.mTvTitle = null;
        target.mTvDesc = null;
        target.mTvLongDesc = null;
        target.mImageView = null;

        viewBtnClose.setOnClickListener(null);
        viewBtnClose = null;

        super.unbind();
    }
}
