/*
 * Wires the sign-in layout to its activity. The sign-in button is stored in the activity's field,
 * and the button, ticket and FAQ views get debounced listeners that forward to the activity's
 * onClick. unbind may run once; it clears the field and detaches the three listeners before the
 * parent cleanup.
 */
package com.landelor.cyberfm;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class CyberFMSignInActivity_ViewBinding extends CyberFMFragmentActivity_ViewBinding {
  private CyberFMSignInActivity target;

  private View signInButtonView;
  private View tvTicketView;
  private View tvFaqView;

  public CyberFMSignInActivity_ViewBinding(final CyberFMSignInActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.sign_in_button, "field 'signInButton' and method 'onClick'");
    target.signInButton = Utils.castView(view, R.id.sign_in_button, "field 'signInButton'", RelativeLayout.class);
    signInButtonView = view;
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
  }

  @Override
  public void unbind() {
    CyberFMSignInActivity target = this.target;
    // A null target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signInButton = null;

    // The listeners capture the activity, so removing them stops the views from holding it after
    // unbind.
    signInButtonView.setOnClickListener(null);
    signInButtonView = null;
    tvTicketView.setOnClickListener(null);
    tvTicketView = null;
    tvFaqView.setOnClickListener(null);
    tvFaqView = null;

    super.unbind();
  }
}
