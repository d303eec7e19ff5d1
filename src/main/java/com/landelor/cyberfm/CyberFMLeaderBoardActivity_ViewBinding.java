/*
 * Binds the leaderboard activity's fields to views found under the given root view, and sends
 * clicks on the wallet-selection button to the activity's onClick. The constructor runs the parent
 * binding first, so inherited fields are bound before these. unbind clears these fields, detaches
 * the listener and then hands off to the parent. Each binding can be unbound only once.
 */
package com.landelor.cyberfm;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landelor.cyberfm.ypylibs.view.YPYRecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CyberFMLeaderBoardActivity_ViewBinding extends CyberFMFragmentActivity_ViewBinding {
    private CyberFMLeaderBoardActivity target;

    private View viewSelectWallet;

    public CyberFMLeaderBoardActivity_ViewBinding(CyberFMLeaderBoardActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", YPYRecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mTvSelectedWallet = Utils.findRequiredViewAsType(source, R.id.tv_drop_down_wallet, "field 'mTvSelectedWallet'", AppCompatTextView.class);
        target.mLayoutTotal = Utils.findRequiredViewAsType(source, R.id.layout_total, "field 'mLayoutTotal'", LinearLayout.class);

        // The button is not stored on the activity, so this field is the only reference unbind has
        // for detaching its listener.
        viewSelectWallet = Utils.findRequiredView(source, R.id.btn_select_wallet, "method 'onClick'");
        viewSelectWallet.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        CyberFMLeaderBoardActivity target = this.target;
        // A second unbind finds target already null and throws, so callers must unbind exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mRecyclerView = null;
        target.mRefreshLayout = null;
        target.mTvSelectedWallet = null;
        target.mLayoutTotal = null;

        // Removing the listener stops the view from holding the anonymous listener, and through it
        // the activity, after unbinding.
        viewSelectWallet.setOnClickListener(null);

        viewSelectWallet = null;

        super.unbind();
    }
}
