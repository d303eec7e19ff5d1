/*
 * Connects CyberFMReportActivity's fields to views in its inflated layout and sends clicks on the
 * select-wallet and leader-board buttons to the activity's onClick; unbind undoes both. Each
 * lookup is a required one, so a layout missing any of these ids fails here in the constructor.
 * unbind can run only once: a second call finds target null and throws.
 */
package com.landelor.cyberfm;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.github.mikephil.charting.charts.BarChart;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CyberFMReportActivity_ViewBinding extends com.landelor.cyberfm.CyberFMFragmentActivity_ViewBinding {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private com.landelor.cyberfm.CyberFMReportActivity target;

    /**
     * The two clickable views are kept so unbind can remove their listeners without looking them
     * up again.
     */
    private View viewSelectWallet;
    private View viewLeaderBoard;

    public CyberFMReportActivity_ViewBinding(final com.landelor.cyberfm.CyberFMReportActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.mLayoutPrice = Utils.findRequiredViewAsType(source, R.id.layout_price, "field 'mLayoutPrice'", LinearLayout.class);
        target.mLayoutRippleWallet = Utils.findRequiredViewAsType(source, R.id.layout_ripple_wallet, "field 'mLayoutRippleWallet'", MaterialRippleLayout.class);
        target.mTvSelectedWallet = Utils.findRequiredViewAsType(source, R.id.tv_drop_down_wallet, "field 'mTvSelectedWallet'", AppCompatTextView.class);
        target.mTvTitleChart = Utils.findRequiredViewAsType(source, R.id.tv_title_chart, "field 'mTvTitleChart'", AppCompatTextView.class);
        target.mLayoutTotalChart = Utils.findRequiredViewAsType(source, R.id.layout_total_chart, "field 'mLayoutTotalChart'", LinearLayout.class);
        target.barEarningChart = Utils.findRequiredViewAsType(source, R.id.bar_chart, "field 'barEarningChart'", BarChart.class);
        view = Utils.findRequiredView(source, R.id.btn_select_wallet, "method 'onClick'");
        viewSelectWallet = view;
        // The debouncing listener ignores a click that arrives in quick succession after another
        // one, so a double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_leader_board, "method 'onClick'");
        viewLeaderBoard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    /**
     * Clears this class's fields and listeners first, then lets the parent binding clear its own.
     */
    @Override
    public void unbind() {
        final com.landelor.cyberfm.CyberFMReportActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutPrice = null;
        target.mLayoutRippleWallet = null;
        target.mTvSelectedWallet = null;
        target.mTvTitleChart = null;
        target.mLayoutTotalChart = null;
        target.barEarningChart = null;

        viewSelectWallet.setOnClickListener(null);
        viewSelectWallet = null;
        viewLeaderBoard.setOnClickListener(null);
        viewLeaderBoard = null;

        super.unbind();
    }
}
