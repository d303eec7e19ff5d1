/*
 * Shows a leaderboard for one wallet type at a time. When offline, initViews leaves the screen.
 * Otherwise it takes wallet types from the launching intent or fetches them, selects the first and
 * loads its board. The picker dialog and pull-to-refresh reload the board for the chosen type.
 * Each load replaces the list and adapter in showReports, and onDestroy clears the stored lists.
 */
package com.landelor.cyberfm;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.landelor.cyberfm.adapter.LeaderBoardAdapter;
import com.landelor.cyberfm.dataMng.CyberFMApi;
import com.landelor.cyberfm.model.WalletTypeModel;
import com.landelor.cyberfm.model.report.ReportModel;
import com.landelor.cyberfm.ypylibs.view.YPYRecyclerView;

import java.util.ArrayList;

import unnamed.NetworkUtils;

public class CyberFMLeaderBoardActivity extends CyberFMFragmentActivity
    implements View.OnClickListener {

  @BindView(R.id.recyclerView)
  YPYRecyclerView mRecyclerView;
  @BindView(R.id.tv_drop_down_wallet)
  AppCompatTextView mTvSelectedWallet;
  @BindView(R.id.layout_total)
  LinearLayout mLayoutTotal;
  /**
   * The list backing the current adapter, replaced on every load.
   */
  private ArrayList<ReportModel> reports;

  @BindView(R.id.swipe_refresh)
  SwipeRefreshLayout mRefreshLayout;
  /**
   * Comes from the intent or from the server, and picker indices refer to this list.
   */
  private ArrayList<WalletTypeModel> walletTypes;
  /**
   * Stays null until a wallet type list with at least one entry is available.
   */
  private WalletTypeModel selectedWallet;

  @Override
  public int getLayoutId() {
    return R.layout.activity_leader_board;
  }

  @Override
  public void initViews() {
    super.initViews();
    setupToolbarWithHome(0, true);
    setActionBarTitle(R.string.title_leader_board);
    // Offline at start, the screen shows a toast and finishes at once.
    if (!NetworkUtils.isOnline(this)) {
      showToast(R.string.info_lose_internet);
      handleBackNavigation();
    }
    else {
      if (getIntent() != null) {
        walletTypes = getIntent().getParcelableArrayListExtra("model_data");
      }

      setupLinearRecyclerView(mRecyclerView, null);
      // A pull reloads the chosen wallet type's board; its progress dialog shows the loading.
      mRefreshLayout.setOnRefreshListener(() -> {
        // The spinner is stopped at once, because the request shows its own progress dialog.
        mRefreshLayout.setRefreshing(false);
        // With no selection this passes 0, which loadLeaderBoard ignores.
        loadLeaderBoard(selectedWallet != null ? selectedWallet.getId() : 0);
      });
      initWalletSelection();
    }
  }

  @Override
  public boolean handleBackNavigation() {
    // Going back always finishes this screen and reports the event as handled.
    finish();
    return true;
  }

  @OnClick(R.id.btn_select_wallet)
  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_select_wallet) {
      showWalletPicker();
    }
  }

  @Override
  protected void onDestroy() {
    // Both lists are cleared and released before the base class tears down.
    if (reports != null) {
      reports.clear();
      reports = null;
    }
    if (walletTypes != null) {
      walletTypes.clear();
      walletTypes = null;
    }
    super.onDestroy();
  }

  /**
   * init wallet selection
   */
  private void initWalletSelection() {
    // Intent-supplied types skip the network request, and the first type is selected by default.
    if (walletTypes != null && walletTypes.size() > 0) {
      selectedWallet = walletTypes.get(0);
      mTvSelectedWallet.setText(selectedWallet.getName());

      loadLeaderBoard(selectedWallet.getId());
    }
    else {
      requestWithProgress(CyberFMApi.getWalletTypes(this)
              , apiResponse -> {
                // A null or empty list leaves nothing selected and loads no board.
                walletTypes = apiResponse.getListModels();
                if (walletTypes != null && walletTypes.size() > 0) {
                  selectedWallet = walletTypes.get(0);
                  mTvSelectedWallet.setText(selectedWallet.getName());

                  loadLeaderBoard(selectedWallet.getId());
                }
              });
    }
  }

  /**
   * load for leader board data
   */
  private void loadLeaderBoard(final long walletType) {
    if (!NetworkUtils.isOnline(this)) {
      showToast(R.string.info_lose_internet);
      return;
    }
    // Ids of zero or below load nothing.
    if (walletType <= 0) return;

    requestWithProgress(CyberFMApi.getLeaderBoards(CyberFMLeaderBoardActivity.this, walletType)
    , apiResponse -> {
      // load reports
      showReports(apiResponse.getListModels());
    });
  }

  /**
   * show reports list
   */
  private void showReports(ArrayList<ReportModel> datas) {
    mLayoutTotal.setVisibility(View.VISIBLE);
    // The old adapter is detached before its list is cleared.
    mRecyclerView.setAdapter(null);
    if (reports != null) {
      reports.clear();
      reports = null;
    }

    this.reports = datas;
    // Null or empty data shows a toast and leaves the list without an adapter.
    if (this.reports == null || this.reports.size() <= 0) {
      showLongToast(R.string.info_no_leader_board);
    }
    else {
      LeaderBoardAdapter adapter = new LeaderBoardAdapter(this, reports);
      mRecyclerView.setAdapter(adapter);
    }
  }

  /**
   * show wallet types to select
   */
  private void showWalletPicker() {
    try {
      // The picker opens only when wallet types exist.
      if (walletTypes == null || walletTypes.size() == 0) return;
      MaterialDialog.Builder builder = createDialogBuilder(R.string.title_wallet_types,
              R.string.title_change, 0);
      int selectedIndex = 0;
      String[] names = new String[walletTypes.size()];
      int len = walletTypes.size();
      // The row whose id matches the current selection is preselected, and row 0 is used when
      // nothing matches.
      long selectedWalletType = selectedWallet != null ? selectedWallet.getId() : 0;
      for (int i = 0; i < len; i++) {
        names[i] = walletTypes.get(i).getName();
        if (walletTypes.get(i).getId() == selectedWalletType) {
          selectedIndex = i;
        }
      }
      builder.items(names);
      // Returning true accepts each tap, so the choice is read later through getSelectedIndex.
      builder.itemsCallbackSingleChoice(selectedIndex, (dialog, view, which, text) -> true);

      builder.autoDismiss(true);
      builder.onPositive((dialog, which) -> {
        try {
          // retrieve selected index
          int index = dialog.getSelectedIndex();
          selectedWallet = walletTypes.get(index);
          mTvSelectedWallet.setText(selectedWallet.getName());

          //load new leader board when select a new wallet type
          loadLeaderBoard(walletTypes.get(index).getId());
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      });

      MaterialDialog dialog = builder.build();
      dialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
