/*
 * Connects the seed words screen's three view fields to its layout and routes clicks on four views
 * to its onClick through debouncing listeners. The constructor binds the base class first, then
 * looks up each view in source, failing with the given description when one is missing or has the
 * wrong type. unbind nulls the activity's fields, detaches every listener and then releases the
 * base bindings; a second call throws because target is already null.
 */
package com.landelor.cyberfm;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.chip.ChipGroup;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CyberFMSeedWordsActivity_ViewBinding extends CyberFMFragmentActivity_ViewBinding {
  /**
   * Cleared in unbind; a null value marks the bindings as already released.
   */
  private CyberFMSeedWordsActivity target;

  private View viewTvTicket;

  private View viewTvFaq;

  private View viewBtnContinue;

  private View viewBtnCopySeeds;

  public CyberFMSeedWordsActivity_ViewBinding(final CyberFMSeedWordsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mChipGroup = Utils.findRequiredViewAsType(source, R.id.chipGroup, "field 'mChipGroup'", ChipGroup.class);
    target.mEdReferCode = Utils.findRequiredViewAsType(source, R.id.ed_refer_code, "field 'mEdReferCode'", AppCompatEditText.class);
    target.mLayoutContinue = Utils.findRequiredViewAsType(source, R.id.layout_continue, "field 'mLayoutContinue'", MaterialRippleLayout.class);
    // These four views have no field in the activity; each is kept here only so unbind can remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.tv_ticket, "method 'onClick'");
    viewTvTicket = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that follow one another too quickly, so
    // a double tap reaches onClick once.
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
    view = Utils.findRequiredView(source, R.id.btn_copy_seeds, "method 'onClick'");
    viewBtnCopySeeds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CyberFMSeedWordsActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference listener fields already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChipGroup = null;
    target.mEdReferCode = null;
    target.mLayoutContinue = null;

    // Removing each listener drops the anonymous class holding the activity, so the views stop
    // referring to it.
    viewTvTicket.setOnClickListener(null);
    viewTvTicket = null;
    viewTvFaq.setOnClickListener(null);
    viewTvFaq = null;
    viewBtnContinue.setOnClickListener(null);
    viewBtnContinue = null;
    viewBtnCopySeeds.setOnClickListener(null);
    viewBtnCopySeeds = null;

    super.unbind();
  }
}
