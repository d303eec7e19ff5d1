/*
 * Shows an earnings report screen: it loads wallet types from a cache or the network, lists a live
 * price row for each wallet, and draws a bar chart of paid versus pending earnings for the
 * selected wallet. initViews styles the chart and calls loadWalletTypes, which either passes
 * cached models straight to showWalletTypes or requests them, saves them to the cache and then
 * shows them. showWalletTypes adds one price row per wallet, selects the first one and calls
 * loadReport, whose response reaches drawEarningChart through onReportLoaded; the wallet picker
 * dialog repeats that last step for another wallet. walletTypes, selectedWallet and
 * walletPriceViews are shared across these steps, and onDestroy stops every price ticker before
 * dropping the lists.
 */
package com.landelor.cyberfm;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialripple.MaterialRippleLayout;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.landelor.cyberfm.dataMng.CyberFMApi;
import com.landelor.cyberfm.model.WalletTypeModel;
import com.landelor.cyberfm.model.report.ReportModel;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.AxisValueFormatter;
import unnamed.ChartDataSet;
import unnamed.ExternalLinkOpener;
import unnamed.NetworkUtils;
import unnamed.PriceTicker;

public class CyberFMReportActivity extends com.landelor.cyberfm.CyberFMFragmentActivity implements View.OnClickListener {
    /**
     * Activity that handleBackNavigation opens. It is read from the "key_class" extra in
     * initViews, and CyberFMMainActivity is used when it is null.
     */
    private Class<? extends Activity> returnClass;

    /**
     * Wallet whose report is shown. showWalletTypes sets it to the first wallet and the picker
     * replaces it. Its id decides which item the picker dialog preselects.
     */
    private WalletTypeModel selectedWallet;
    private ArrayList<WalletTypeModel> walletTypes;
    /**
     * One PriceTicker per added row, kept so onDestroy can stop each one; it is set to null
     * afterwards.
     */
    private ArrayList<PriceTicker> walletPriceViews = new ArrayList<>();

    @BindView(R.id.layout_price)
    LinearLayout mLayoutPrice;
    @BindView(R.id.layout_ripple_wallet)
    MaterialRippleLayout mLayoutRippleWallet;
    @BindView(R.id.tv_drop_down_wallet)
    AppCompatTextView mTvSelectedWallet;

    @BindView(R.id.tv_title_chart)
    AppCompatTextView mTvTitleChart;
    @BindView(R.id.layout_total_chart)
    LinearLayout mLayoutTotalChart;

    @BindView(R.id.bar_chart)
    BarChart barEarningChart;

    /**
     * Inflates one item_report row for the wallet into mLayoutPrice, wires its trade button and
     * attaches a PriceTicker that writes into the row's price text. The row starts hidden and only
     * becomes visible once the ticker reports a positive price, so wallets without a price never
     * show.
     */
    private void addWalletRow(WalletTypeModel walletType) {
        //Add wallet row to list
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The false flag lets the row take mLayoutPrice's layout param rules without attaching it
        // yet; it is attached a few lines later with explicit params.
        View view = layoutInflater.inflate(R.layout.item_report, mLayoutPrice, false);

        AppCompatTextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(walletType.getName());

        AppCompatTextView tvPrice = view.findViewById(R.id.tv_price);
        tvPrice.setText("");

        String tradeUrl = walletType.getTradeUrl();
        // Only a link starting with "http" enables trading. A null url gives false here, which
        // hides the trade button area.
        final boolean enableTrade = tradeUrl != null && tradeUrl.startsWith("http");
        view.findViewById(R.id.layout_ripple_trade).setVisibility(enableTrade ? View.VISIBLE : View.GONE);
        // The click still checks enableTrade, so a rejected url opens nothing even if the button
        // is reached.
        view.findViewById(R.id.btn_trade).setOnClickListener(v -> onTradeClick(enableTrade, tradeUrl, v));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutPrice.addView(view, lp);

        RelativeLayout rowView = view.findViewById(R.id.layout_root);
        // The whole row stays hidden until the ticker's listener below reports a price above zero.
        rowView.setVisibility(View.GONE);

        // The ticker is tied to this row's price text and the wallet id. Adding it to
        // walletPriceViews is what lets onDestroy stop it later.
        PriceTicker rb = new PriceTicker(this, tvPrice, walletType.getId(), 0.0, R.string.format_price);
        walletPriceViews.add(rb);
        // Only show the row once a price above zero is known
        rb.setOnPriceChangedListener(price -> rowView.setVisibility(price > 0 ? View.VISIBLE : View.GONE));
        rb.start();
    }

    private void onTradeClick(boolean enableTrade, String tradeUrl, View v) {
        if (enableTrade) {
            ExternalLinkOpener.openUrl(this, tradeUrl);
        }
    }

    /**
     * Runs from the picker's positive button. It reads the chosen index, updates the label and
     * loads that wallet's report. Any exception, such as one from an index outside walletTypes, is
     * printed and ignored, and selectedWallet then keeps its earlier value.
     */
    private void onWalletSelected(MaterialDialog dialog, DialogAction which) {
        try {
            int walletTypeIndex = dialog.getSelectedIndex();
            selectedWallet = walletTypes.get(walletTypeIndex);
            mTvSelectedWallet.setText(selectedWallet.getName());

            loadReport(walletTypes.get(walletTypeIndex).getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The first model of the response is treated as the report. If it is null, the container is
     * still made visible, but drawEarningChart returns early and the chart is left as it was.
     */
    private void onReportLoaded(ApiResponse response) {
        ReportModel reportModel = (ReportModel) response.firstModel();

        mLayoutTotalChart.setVisibility(View.VISIBLE);
        drawEarningChart(reportModel);
    }

    /**
     * Runs in doOnNext, so it finishes before onWalletTypesLoaded sees the same response. Null or
     * failed responses are skipped. Otherwise the list is stored under cache key 27, the same key
     * loadWalletTypes reads.
     */
    private void saveWalletTypes(ApiResponse response) throws Exception {
        if (response == null || !response.isResultOk()) return;

        if (response.hasListModel()) {
            dataManager.saveCache(27, response.getListModels());
        }
    }

    /**
     * The list goes straight to showWalletTypes, which itself handles a null or empty list.
     */
    private void onWalletTypesLoaded(ApiResponse response) {

        ArrayList<WalletTypeModel> models = response.getListModels();
        showWalletTypes(models);
    }

    /**
     * Builds at most two bars from the report, one for the total paid and one for the current
     * earnings. Each bar is added only when its value is positive, and each becomes its own data
     * set with its own color and label. When the total exceeds one billion, both values are scaled
     * down and the axis labels gain a "B" suffix.
     */
    private void drawEarningChart(ReportModel reportModel) {
        if (reportModel == null) return;

        barEarningChart.g();

        final double totalPaidAmount = reportModel.getTotalPaid();
        final double currentEarn = reportModel.getCurrentEarn();

        float totalEarnConvert = (float) totalPaidAmount;
        float currentEarnConvert = (float) currentEarn;

        //if >1 000 000 000 --> convert sang tỉ (B - Billion)
        if (totalPaidAmount > 1e9) {
            // Only the total decides the scaling, so current earnings are divided as well. For
            // example, a total of 2.5e9 with current earnings of 3e8 gives bars of 2.5 and 0.3.
            totalEarnConvert = (float) (totalPaidAmount / 1e9);
            currentEarnConvert = (float) (currentEarn / 1e9);
        }

        final YAxis leftAxis = barEarningChart.getAxisLeft();
        leftAxis.M(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // This repeats the same total > 1e9 test, so the labels always match the bar
                // scaling; for example, an axis value of 2.0 becomes "2.0B".
                return (totalPaidAmount > 1e9) ? (value + "B") : String.valueOf(value);
            }
        });
        // Y axis max = 120% of the highest value
        float maxAxisValue = (float) Math.ceil(Math.max(totalEarnConvert, currentEarnConvert) * 1.2f);
        leftAxis.E(maxAxisValue);

        Log.e("DCM", "=====>currentEarnConvert=" + currentEarnConvert + "==>totalEarnConvert=" + totalEarnConvert);

        List<ChartDataSet> dataSets = new ArrayList<>();
        // With both values positive, the paid bar sits at x 3 and the pending bar at x 6. With
        // only pending earnings, that bar moves to x 3.
        if (totalEarnConvert > 0) {
            ArrayList<BarEntry> entries = new ArrayList<>();
            entries.add(new BarEntry(3, totalEarnConvert));

            int barColor = ContextCompat.getColor(this, R.color.chart_color_total_paid);
            BarDataSet barDataSet = new BarDataSet(entries, getString(R.string.title_already_paid));
            barDataSet.g1(barColor);
            barDataSet.S0(barColor);
            barDataSet.U0(barColor);
            barDataSet.c1(barColor);
            barDataSet.h1(0.9f);
            barDataSet.V0(12f);
            barDataSet.T0(true);
            dataSets.add(barDataSet);
        }

        if (currentEarnConvert > 0) {
            ArrayList<BarEntry> entries2 = new ArrayList<>();
            entries2.add(new BarEntry(dataSets.size() > 0 ? 6 : 3, currentEarnConvert)); // ít nhất đã có 1 bar ở index 3

            int barColor = ContextCompat.getColor(this, R.color.chart_color_current_earning);
            BarDataSet barDataSet = new BarDataSet(entries2, getString(R.string.title_to_be_paid));
            barDataSet.g1(barColor);
            barDataSet.S0(barColor);
            barDataSet.U0(barColor);
            barDataSet.c1(barColor);
            barDataSet.h1(0.9f);
            barDataSet.V0(12f);
            barDataSet.T0(true);
            dataSets.add(barDataSet);
        }
        // When both values are zero or negative, dataSets is empty and the chart receives data
        // with no bars.
        BarData barData = new BarData(dataSets);

        barEarningChart.setData(barData);
        barEarningChart.t();
    }

    /**
     * Applies one-time settings before any data arrives. It runs from initViews only when the
     * device is online. The text color is read once and then passed to the axis and legend
     * settings.
     */
    private void setupChart() {
        barEarningChart.setDrawGridBackground(false);
        barEarningChart.setPinchZoom(false);

        int textColor = ContextCompat.getColor(this, R.color.main_color_text);

        final XAxis xAxis = barEarningChart.getXAxis();
        xAxis.Q(XAxis.XAxisPosition.BOTTOM);
        xAxis.G(false);
        xAxis.H(false);
        xAxis.D(textColor);
        xAxis.F(0f);
        xAxis.E(10f);

        // Customize Y axis
        final YAxis leftAxis = barEarningChart.getAxisLeft();
        leftAxis.J(5, false);
        leftAxis.D(textColor);
        leftAxis.G(true);
        leftAxis.h(textColor);

        leftAxis.c0(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.F(0f);

        final AxisBase rightAxis = barEarningChart.getAxisRight();
        rightAxis.D(textColor);
        rightAxis.G(false);
        rightAxis.H(false);

        barEarningChart.getLegend().h(textColor);

        barEarningChart.getDescription().g(false);
    }

    /**
     * Stores the list even when it is null or empty, so the picker and the leader board see the
     * same state; in that case nothing else happens. Otherwise it shows the price panel, adds one
     * row per wallet, selects the first wallet and requests its report.
     */
    private void showWalletTypes(final ArrayList<WalletTypeModel> walletTypes) {
        this.walletTypes = walletTypes;
        if (walletTypes == null || walletTypes.size() <= 0) {
            return;
        }

        mLayoutPrice.setVisibility(View.VISIBLE);

        for (WalletTypeModel walletType : walletTypes) {
            addWalletRow(walletType);
        }
        //Select default wallet
        selectedWallet = walletTypes.get(0);
        mTvSelectedWallet.setText(selectedWallet.getName());

        // A wallet with an id of 0 or less is still shown and selected, but no report is requested
        // for it.
        if (selectedWallet != null && selectedWallet.getId() > 0) {
            loadReport(selectedWallet.getId());
        }
    }

    /**
     * Builds a single-choice dialog of wallet names. The report only loads when the positive
     * button calls onWalletSelected; tapping an item just moves the selection. Errors while
     * building the dialog are printed and no dialog appears.
     */
    private void showWalletPicker() {
        try {
            if (walletTypes == null || walletTypes.size() == 0) return;

            MaterialDialog.Builder builder = createDialogBuilder(R.string.title_wallet_types, R.string.title_change, 0);

            String[] items = new String[walletTypes.size()];
            int length = walletTypes.size();
            // With no selection, id 0 is searched for. If no wallet matches, index 0 is
            // preselected. If several wallets share the id, the last match wins, because the loop
            // keeps overwriting findItemIndex.
            long selectedWalletTypeID = selectedWallet != null ? selectedWallet.getId() : 0;

            int findItemIndex = 0;
            for (int i = 0; i < length; i++) {
                items[i] = walletTypes.get(i).getName();

                if (walletTypes.get(i).getId() == selectedWalletTypeID) {
                    findItemIndex = i;
                }
            }
            builder.items(items);
            builder.itemsCallbackSingleChoice(findItemIndex, (dialog, view, which, text) -> true);
            builder.autoDismiss(true);
            builder.onPositive((dialog, which) -> onWalletSelected(dialog, which));

            MaterialDialog dialog = builder.build();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When offline, it shows a toast and never checks the id. When online, ids of 0 or less are
     * skipped. Otherwise the report is requested with a progress indicator and the response goes
     * to onReportLoaded.
     */
    private void loadReport(long walletTypeID) {
        if (!NetworkUtils.isOnline(this)) {
            showToast(R.string.info_lose_internet);
        } else {
            if (walletTypeID <= 0) return;

            requestWithProgress(CyberFMApi.getEarningReport(this, walletTypeID), response -> onReportLoaded(response));
        }
    }

    /**
     * A non-empty cache under key 27 is shown with no network call. Otherwise the request saves
     * the response to the cache before the callback shows it, so the next visit reads from the
     * cache.
     */
    private void loadWalletTypes() {
        ArrayList cachedModels = dataManager.getCachedList(27);

        if (cachedModels != null && cachedModels.size() != 0) {
            showWalletTypes(cachedModels);
        } else {
            requestWithProgress(CyberFMApi.getWalletTypes(this).doOnNext(response -> saveWalletTypes(response)),
                    response -> onWalletTypesLoaded(response));
        }
    }


    /**
     * Reads the return class first, so that going back immediately when offline still reaches the
     * caller. When offline, setupChart and loadWalletTypes never run.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void initViews() {
        super.initViews();
        setupToolbarWithHome(0, true);
        setActionBarTitle(R.string.title_earning_report);

        if (getIntent() != null) {
            returnClass = (Class<? extends Activity>) getIntent().getSerializableExtra("key_class");
        }
        Log.e("DCM", "====>clazz=" + returnClass);
        if (!NetworkUtils.isOnline(this)) {
            showToast(R.string.info_lose_internet);
            handleBackNavigation();
        } else {
            setupChart();
            loadWalletTypes();
        }
    }

    /**
     * Starts returnClass, or the main screen when it is unset, and finishes this screen. It always
     * returns true, so the back event is consumed.
     */
    @Override
    public boolean handleBackNavigation() {
        if (returnClass == null) {
            returnClass = CyberFMMainActivity.class;
        }

        Intent intent = new Intent(this, returnClass);
        startActivity(intent);
        finish();
        return true;
    }

    /**
     * The leader board receives a shallow copy of walletTypes as "model_data", or null if the
     * wallets have not loaded yet.
     */
    @Override
    @OnClick
    public void onClick(View v) {
        if (v.getId() == R.id.btn_select_wallet) {
            showWalletPicker();
        } else if (v.getId() == R.id.btn_leader_board) {
            Intent intent = new Intent(this, com.landelor.cyberfm.CyberFMLeaderBoardActivity.class);
            intent.putParcelableArrayListExtra("model_data", walletTypes != null ? (ArrayList<WalletTypeModel>) walletTypes.clone() : null);
            startActivity(intent);
        }
    }

    /**
     * Every ticker is stopped before the lists are cleared and set to null. The null checks keep
     * this from failing when a list was never filled.
     */
    @Override
    protected void onDestroy() {
        if (walletPriceViews != null) {
            for (PriceTicker rb : walletPriceViews) {
                rb.stop();
            }
            walletPriceViews.clear();
            walletPriceViews = null;
        }

        if (walletTypes != null) {
            walletTypes.clear();
            walletTypes = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report;
    }
}
