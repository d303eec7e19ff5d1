/*
 * Connects CyberFMSplashActivity's two view fields to views found by id in the given source view,
 * and nulls them again on unbind.
 */
package com.landelor.cyberfm;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.wang.avi.AVLoadingIndicatorView;

import butterknife.internal.Utils;

public class CyberFMSplashActivity_ViewBinding implements Unbinder {
    private CyberFMSplashActivity target;

    public CyberFMSplashActivity_ViewBinding(CyberFMSplashActivity target, View source) {
        this.target = target;

        // The quoted text names the field in the error raised when a required view is missing or
        // of the wrong type.
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'mProgressBar'", AVLoadingIndicatorView.class);
        target.mLayoutBg = Utils.findRequiredViewAsType(source, R.id.layout_bg, "field 'mLayoutBg'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CyberFMSplashActivity target = this.target;
        if (target == null) {
            // A second unbind is rejected with an exception rather than ignored.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mProgressBar = null;
        target.mLayoutBg = null;
    }
}
