package com.landelor.cyberfm;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.ClickListener;
import unnamed.ViewUtils;

/**
 * Binds the referral screen's five text views and routes the share and copy buttons to onClick,
 * which branches on view id.
 */
public class CyberFMReferActivity_ViewBinding extends CyberFMFragmentActivity_ViewBinding {
    private CyberFMReferActivity target;

    private View viewShare;

    private View viewCopyCode;

    public CyberFMReferActivity_ViewBinding(CyberFMReferActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mTvReferCode = ViewUtils.findRequiredViewAsType(source, R.id.tv_refer_code, "field 'mTvReferCode'", AppCompatTextView.class);
        target.mTvInfoYourBounty = ViewUtils.findRequiredViewAsType(source, R.id.tv_info_your_bounty, "field 'mTvInfoYourBounty'", AppCompatTextView.class);
        target.mTvLimitShare = ViewUtils.findRequiredViewAsType(source, R.id.tv_limit_share, "field 'mTvLimitShare'", AppCompatTextView.class);
        target.mTvInfoYourFriend = ViewUtils.findRequiredViewAsType(source, R.id.tv_info_your_friend, "field 'mTvInfoYourFriend'", AppCompatTextView.class);
        target.mTvYourReference = ViewUtils.findRequiredViewAsType(source, R.id.tv_your_reference, "field 'mTvYourReference'", AppCompatTextView.class);

        // Both buttons are kept in fields only so that unbind can detach their listeners.
        viewShare = ViewUtils.findRequiredView(source, R.id.btn_share, "method 'onClick'");
        viewShare.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        viewCopyCode = ViewUtils.findRequiredView(source, R.id.btn_copy_code, "method 'onClick'");
        viewCopyCode.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        CyberFMReferActivity target = this.target;
        // Bindings can be cleared once; a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulled before the field clears, so any later unbind call stops at the guard above.
        this.target = null;

        target.mTvReferCode = null;
        target.mTvInfoYourBounty = null;
        target.mTvLimitShare = null;
        target.mTvInfoYourFriend = null;
        target.mTvYourReference = null;

        viewShare.setOnClickListener(null);

        viewShare = null;

        viewCopyCode.setOnClickListener(null);

        viewCopyCode = null;

        // Superclass bindings are released after this class's own.
        super.unbind();
    }
}
