/*
 * Connects the seed import screen's six view fields to its layout and routes clicks on six views
 * to its onClick. The constructor binds the base class first, then looks up each view in source; a
 * missing view or one of the wrong type fails with the description string passed in. Each
 * clickable view is kept in its own field so unbind can detach its listener. unbind nulls the
 * activity's fields and listeners and may run only once, because a second call finds target null
 * and throws.
 */
package com.landelor.cyberfm;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.balysv.materialripple.MaterialRippleLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CyberFMSeedImportActivity_ViewBinding extends CyberFMFragmentActivity_ViewBinding {
  /**
   * Set in the constructor and cleared in unbind; a null value is what marks the bindings as
   * already cleared.
   */
  private CyberFMSeedImportActivity target;

  private View viewBtnPasteSeeds;

  private View viewTvTicket;

  private View viewTvFaq;

  private View viewBtnContinue;

  private View viewBtnResetSeeds;

  private View viewBtnResetLogin;

  public CyberFMSeedImportActivity_ViewBinding(final CyberFMSeedImportActivity target, View source) {
    // The base binding runs first so the parent class's views are ready before this screen's.
    super(target, source);

    this.target = target;

    View view;
    target.mLayoutPaste = Utils.findRequiredViewAsType(source, R.id.layout_paste, "field 'mLayoutPaste'", MaterialRippleLayout.class);
    target.mLayoutReset = Utils.findRequiredViewAsType(source, R.id.layout_reset, "field 'mLayoutReset'", MaterialRippleLayout.class);
    // btn_paste_seeds is both a field and a click target, so it is found as a plain View, cast for
    // the field, and also kept for its listener.
    view = Utils.findRequiredView(source, R.id.btn_paste_seeds, "field 'mBtnPaste' and method 'onClick'");
    target.mBtnPaste = Utils.castView(view, R.id.btn_paste_seeds, "field 'mBtnPaste'", AppCompatTextView.class);
    viewBtnPasteSeeds = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, so a
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'mTvInfo'", AppCompatTextView.class);
    target.mEdSeedWords = Utils.findRequiredViewAsType(source, R.id.ed_seed_words, "field 'mEdSeedWords'", AppCompatEditText.class);
    target.mLayoutContinue = Utils.findRequiredViewAsType(source, R.id.layout_continue, "field 'mLayoutContinue'", MaterialRippleLayout.class);
    // Views bound only for clicks have no field in the activity; the local field exists just so
    // unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.tv_ticket, "method 'onClick'");
    viewTvTicket = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_faq, "method 'onClick'");
    viewTvFaq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_continue, "method 'onClick'");
    viewBtnContinue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset_seeds, "method 'onClick'");
    viewBtnResetSeeds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset_login, "method 'onClick'");
    viewBtnResetLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CyberFMSeedImportActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference listener fields already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutPaste = null;
    target.mLayoutReset = null;
    target.mBtnPaste = null;
    target.mTvInfo = null;
    target.mEdSeedWords = null;
    target.mLayoutContinue = null;

    // Removing each listener drops the anonymous class that holds the activity, so the views no
    // longer refer to it.
    viewBtnPasteSeeds.setOnClickListener(null);
    viewBtnPasteSeeds = null;
    viewTvTicket.setOnClickListener(null);
    viewTvTicket = null;
    viewTvFaq.setOnClickListener(null);
    viewTvFaq = null;
    viewBtnContinue.setOnClickListener(null);
    viewBtnContinue = null;
    viewBtnResetSeeds.setOnClickListener(null);
    viewBtnResetSeeds = null;
    viewBtnResetLogin.setOnClickListener(null);
    viewBtnResetLogin = null;

    // The parent bindings are released last, after this screen's own.
    super.unbind();
  }
}
