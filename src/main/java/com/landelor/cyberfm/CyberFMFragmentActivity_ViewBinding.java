/*
 * Connects CyberFMFragmentActivity's mLayoutBg to the layout_bg view found under the source view
 * and clears it on unbind. A second unbind throws because the first one drops the target
 * reference.
 */
package com.landelor.cyberfm;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class CyberFMFragmentActivity_ViewBinding implements Unbinder {
  private CyberFMFragmentActivity target;

  public CyberFMFragmentActivity_ViewBinding(CyberFMFragmentActivity target, View source) {
    this.target = target;

    target.mLayoutBg = Utils.findRequiredViewAsType(source, R.id.layout_bg, "field 'mLayoutBg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CyberFMFragmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutBg = null;
  }
}
