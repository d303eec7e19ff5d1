/*
 * Binds the wheel and spin-layout fields of CyberSpinWheelActivity and routes clicks on btn_play
 * to its onClick, on top of the bindings of the parent binding class. Unbind clears its own fields
 * and listener first, then calls the parent's unbind.
 */
package com.landelor.cyberfm;

import android.view.View;

import com.balysv.materialripple.MaterialRippleLayout;

import rubikstudio.library.LuckyWheelView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CyberSpinWheelActivity_ViewBinding extends CyberFMFragmentActivity_ViewBinding {
    private CyberSpinWheelActivity target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View playView;

    public CyberSpinWheelActivity_ViewBinding(CyberSpinWheelActivity target, View source) {
        super(target, source);
        this.target = target;

        target.mLuckWheelView = Utils.findRequiredViewAsType(source, R.id.luckyWheel, "field 'mLuckWheelView'", LuckyWheelView.class);
        target.mLayoutSpin = Utils.findRequiredViewAsType(source, R.id.layout_spin, "field 'mLayoutSpin'", MaterialRippleLayout.class);

        playView = Utils.findRequiredView(source, R.id.btn_play, "method 'onClick'");
        // The debouncing listener drops rapid repeat clicks before forwarding a click to onClick.
        playView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        CyberSpinWheelActivity target = this.target;
        if (target == null) {
            // A second unbind is rejected with an exception rather than ignored.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mLuckWheelView = null;
        target.mLayoutSpin = null;

        playView.setOnClickListener(null);
        playView = null;

        // The parent's bindings are released last, after this class's own fields and listener.
        super.unbind();
    }
}
