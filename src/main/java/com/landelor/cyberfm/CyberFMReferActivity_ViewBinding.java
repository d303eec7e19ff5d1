/*
 * Binds the referral activity's five text fields to views found under the given root view, and
 * connects the share and copy-code buttons to the activity's onClick. The constructor runs the
 * parent binding first. unbind nulls the activity's fields, detaches both listeners, drops the
 * stored button views and then lets the parent clear its own bindings.
 */
package com.landelor.cyberfm;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CyberFMReferActivity_ViewBinding extends CyberFMFragmentActivity_ViewBinding {
    private CyberFMReferActivity target;

    /**
     * The buttons are not fields on the activity, so these references are what unbind uses to
     * remove their listeners.
     */
    private View viewShare;

    private View viewCopyCode;

    public CyberFMReferActivity_ViewBinding(CyberFMReferActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mTvReferCode = Utils.findRequiredViewAsType(source, R.id.tv_refer_code, "field 'mTvReferCode'", AppCompatTextView.class);
        target.mTvInfoYourBounty = Utils.findRequiredViewAsType(source, R.id.tv_info_your_bounty, "field 'mTvInfoYourBounty'", AppCompatTextView.class);
        target.mTvLimitShare = Utils.findRequiredViewAsType(source, R.id.tv_limit_share, "field 'mTvLimitShare'", AppCompatTextView.class);
        target.mTvInfoYourFriend = Utils.findRequiredViewAsType(source, R.id.tv_info_your_friend, "field 'mTvInfoYourFriend'", AppCompatTextView.class);
        target.mTvYourReference = Utils.findRequiredViewAsType(source, R.id.tv_your_reference, "field 'mTvYourReference'", AppCompatTextView.class);

        // If the button is missing from the layout, the lookup throws, and the description string
        // names the onClick method in the error.
        viewShare = Utils.findRequiredView(source, R.id.btn_share, "method 'onClick'");
        // Both buttons call the same onClick, which tells them apart by view id.
        viewShare.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        viewCopyCode = Utils.findRequiredView(source, R.id.btn_copy_code, "method 'onClick'");
        viewCopyCode.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        CyberFMReferActivity target = this.target;
        // Unbinding twice throws here, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mTvReferCode = null;
        target.mTvInfoYourBounty = null;
        target.mTvLimitShare = null;
        target.mTvInfoYourFriend = null;
        target.mTvYourReference = null;

        // The listener is removed so the button stops referring to the activity after unbinding.
        viewShare.setOnClickListener(null);

        viewShare = null;

        viewCopyCode.setOnClickListener(null);

        viewCopyCode = null;

        super.unbind();
    }
}
