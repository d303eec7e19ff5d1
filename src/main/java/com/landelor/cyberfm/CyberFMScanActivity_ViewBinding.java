/*
 * Connects CyberFMScanActivity's scanner view, buttons, barcode text and result panel to views in
 * its layout, and sends clicks on back, flash, scan-again and check-now to the activity's onClick.
 * unbind reverses this and can run only once, since a second call finds target null and throws. A
 * layout missing any of these ids fails in the constructor, because every lookup is a required
 * one.
 */
package com.landelor.cyberfm;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landelor.cyberfm.ypylibs.view.MaterialIconView;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CyberFMScanActivity_ViewBinding extends com.landelor.cyberfm.CyberFMFragmentActivity_ViewBinding {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private com.landelor.cyberfm.CyberFMScanActivity target;

    /**
     * The four clickable views are kept so unbind can remove their listeners.
     */
    private View viewBack;
    private View viewFlash;
    private View viewScanAgain;
    private View viewCheckNow;

    public CyberFMScanActivity_ViewBinding(final com.landelor.cyberfm.CyberFMScanActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.mScannerView = Utils.findRequiredViewAsType(source, R.id.scan_view, "field 'mScannerView'", ZXingScannerView.class);
        // Back and flash are both fields and click targets, so each is found once, cast for its
        // field, and then given the listener.
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
        target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", MaterialIconView.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_flash, "field 'mBtnFlash' and method 'onClick'");
        target.mBtnFlash = Utils.castView(view, R.id.btn_flash, "field 'mBtnFlash'", MaterialIconView.class);
        viewFlash = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mTvBarCodeInfo = Utils.findRequiredViewAsType(source, R.id.tv_barcode_info, "field 'mTvBarCodeInfo'", TextView.class);
        target.mLayoutCheckResult = Utils.findRequiredViewAsType(source, R.id.layout_check_result, "field 'mLayoutCheckResult'", LinearLayout.class);
        // Scan-again and check-now are click targets only, so they get no field on the activity.
        view = Utils.findRequiredView(source, R.id.btn_scan_again, "method 'onClick'");
        viewScanAgain = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_check_now, "method 'onClick'");
        viewCheckNow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    /**
     * Clears the activity's fields and all four listeners before the parent binding clears its
     * own.
     */
    @Override
    public void unbind() {
        final com.landelor.cyberfm.CyberFMScanActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mScannerView = null;
        target.mBtnBack = null;
        target.mBtnFlash = null;
        target.mTvBarCodeInfo = null;
        target.mLayoutCheckResult = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
        viewFlash.setOnClickListener(null);
        viewFlash = null;
        viewScanAgain.setOnClickListener(null);
        viewScanAgain = null;
        viewCheckNow.setOnClickListener(null);
        viewCheckNow = null;

        super.unbind();
    }
}
