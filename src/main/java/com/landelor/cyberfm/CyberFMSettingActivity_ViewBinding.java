/*
 * Connects the settings screen's layout to its activity. The constructor looks up each required
 * view by id and stores typed references in the activity's fields. It also attaches click
 * listeners that forward to the activity's single onClick, and unbind reverses all of this. The
 * views that carry listeners are also kept in this object's own fields, so unbind can detach them
 * even when the activity holds no field for them. The constructor runs once on an inflated layout,
 * and unbind may run only once after it; a second call throws.
 */
package com.landelor.cyberfm;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.landelor.cyberfm.ypylibs.view.HeartBeatTextView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class CyberFMSettingActivity_ViewBinding extends CyberFMFragmentActivity_ViewBinding {
  /**
   * Activity being bound. It is set in the constructor and nulled in unbind, where a null value
   * marks the bindings as already cleared.
   */
  private CyberFMSettingActivity target;

  /**
   * Views that received a click listener, kept only so unbind can remove those listeners. Seven of
   * them (close, wallet layout, ticket, FAQ, fab, buy and report) have no matching field on the
   * activity.
   */
  private View tvMemberView;
  private View tvInfoMemberView;
  private View imgMemberView;
  private View btnShareWalletView;
  private View btnResetAllView;
  private View btnReferFriendView;
  private View btnCreateWalletView;
  private View btnCloseView;
  private View layoutWalletView;
  private View tvTicketView;
  private View tvFaqView;
  private View tvFabView;
  private View btnBuyWalletView;
  private View btnReportView;

  public CyberFMSettingActivity_ViewBinding(final CyberFMSettingActivity target, View source) {
    // The parent binding runs first, so the base activity's members are bound before this class
    // adds the settings-specific ones.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType looks up the id and casts in one step. If the id is absent from the
    // layout it throws, and the quoted description names the field in that error.
    target.mTvWalletAddress = Utils.findRequiredViewAsType(source, R.id.tv_wallet, "field 'mTvWalletAddress'", TextView.class);
    // Reused for each view that needs both a field and a listener: it is looked up once, cast into
    // the activity field, remembered here, then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_member, "field 'mTvMemberName' and method 'onClick'");
    target.mTvMemberName = Utils.castView(view, R.id.tv_member, "field 'mTvMemberName'", TextView.class);
    tvMemberView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks and forwards to the activity's
    // shared onClick, which must tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_info_member, "field 'mTvInfoMember' and method 'onClick'");
    // Cast to HeartBeatTextView, so the layout element with this id must be of that type or the
    // cast fails at bind time.
    target.mTvInfoMember = Utils.castView(view, R.id.tv_info_member, "field 'mTvInfoMember'", HeartBeatTextView.class);
    tvInfoMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvCurrentEarned = Utils.findRequiredViewAsType(source, R.id.tv_current_earn, "field 'mTvCurrentEarned'", TextView.class);
    target.mTvTotalEarned = Utils.findRequiredViewAsType(source, R.id.tv_total_earn, "field 'mTvTotalEarned'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_member, "field 'mImageMember' and method 'onClick'");
    target.mImageMember = Utils.castView(view, R.id.img_member, "field 'mImageMember'", ImageView.class);
    imgMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share_wallet, "field 'mBtnShareWallet' and method 'onClick'");
    target.mBtnShareWallet = Utils.castView(view, R.id.btn_share_wallet, "field 'mBtnShareWallet'", Button.class);
    btnShareWalletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset_all, "field 'mBtnResetAll' and method 'onClick'");
    target.mBtnResetAll = Utils.castView(view, R.id.btn_reset_all, "field 'mBtnResetAll'", Button.class);
    btnResetAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_refer_friend, "field 'mBtnReferFriend' and method 'onClick'");
    target.mBtnReferFriend = Utils.castView(view, R.id.btn_refer_friend, "field 'mBtnReferFriend'", Button.class);
    btnReferFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_create_wallet, "field 'mBtnCreateWallet' and method 'onClick'");
    target.mBtnCreateWallet = Utils.castView(view, R.id.btn_create_wallet, "field 'mBtnCreateWallet'", Button.class);
    btnCreateWalletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These two are stored as plain View with no cast, so any view type in the layout satisfies
    // them.
    target.mLayoutRippleWallet = Utils.findRequiredView(source, R.id.layout_ripple_wallet, "field 'mLayoutRippleWallet'");
    target.mLayoutRippleReport = Utils.findRequiredView(source, R.id.layout_report, "field 'mLayoutRippleReport'");
    target.mSwitchCompat = Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'mSwitchCompat'", SwitchCompat.class);
    target.mLayoutDrivingMode = Utils.findRequiredViewAsType(source, R.id.layout_driving_mode, "field 'mLayoutDrivingMode'", RelativeLayout.class);
    target.mTvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'mTvAppVersion'", AppCompatTextView.class);
    target.mAnimView = Utils.findRequiredViewAsType(source, R.id.animView, "field 'mAnimView'", LottieAnimationView.class);
    // From here on the views only get a listener and no activity field receives them, which is why
    // the description mentions just the method.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_wallet, "method 'onClick'");
    layoutWalletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ticket, "method 'onClick'");
    tvTicketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_faq, "method 'onClick'");
    tvFaqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fab, "method 'onClick'");
    tvFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_buy_wallet, "method 'onClick'");
    btnBuyWalletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_report, "method 'onClick'");
    btnReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies and clears target before anything else, so a second unbind call hits the null check
    // and throws instead of clearing again.
    CyberFMSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's view references lets the view hierarchy be released while the
    // activity object may still be alive.
    target.mTvWalletAddress = null;
    target.mTvMemberName = null;
    target.mTvInfoMember = null;
    target.mTvCurrentEarned = null;
    target.mTvTotalEarned = null;
    target.mTvPrice = null;
    target.mImageMember = null;
    target.mBtnShareWallet = null;
    target.mBtnResetAll = null;
    target.mBtnReferFriend = null;
    target.mBtnCreateWallet = null;
    target.mLayoutRippleWallet = null;
    target.mLayoutRippleReport = null;
    target.mSwitchCompat = null;
    target.mLayoutDrivingMode = null;
    target.mTvAppVersion = null;
    target.mAnimView = null;

    // Each anonymous listener captures the activity, so it is removed before the reference is
    // dropped; left set, the view would keep the activity reachable.
    tvMemberView.setOnClickListener(null);
    tvMemberView = null;
    tvInfoMemberView.setOnClickListener(null);
    tvInfoMemberView = null;
    imgMemberView.setOnClickListener(null);
    imgMemberView = null;
    btnShareWalletView.setOnClickListener(null);
    btnShareWalletView = null;
    btnResetAllView.setOnClickListener(null);
    btnResetAllView = null;
    btnReferFriendView.setOnClickListener(null);
    btnReferFriendView = null;
    btnCreateWalletView.setOnClickListener(null);
    btnCreateWalletView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    layoutWalletView.setOnClickListener(null);
    layoutWalletView = null;
    tvTicketView.setOnClickListener(null);
    tvTicketView = null;
    tvFaqView.setOnClickListener(null);
    tvFaqView = null;
    tvFabView.setOnClickListener(null);
    tvFabView = null;
    btnBuyWalletView.setOnClickListener(null);
    btnBuyWalletView = null;
    btnReportView.setOnClickListener(null);
    btnReportView = null;

    // Parent cleanup runs last, mirroring the constructor, where the parent bound first.
    super.unbind();
  }
}
