/*
 * Binds the NFT detail screen by finding the title, the short and long description text views and
 * the image in the source view and assigning them to the activity. It also attaches a debouncing
 * click listener on btn_buy_now that forwards to the activity's onClick. unbind nulls those
 * fields, removes the listener, then calls the parent unbind; calling it twice throws
 * IllegalStateException.
 */
package com.landelor.cyberfm;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CyberFMDetailNFTActivity_ViewBinding extends CyberFMFragmentActivity_ViewBinding {
  private CyberFMDetailNFTActivity target;

  private View buyNowView;

  public CyberFMDetailNFTActivity_ViewBinding(CyberFMDetailNFTActivity target, View source) {
    super(target, source);
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_short_desc, "field 'mTvDesc'", TextView.class);
    target.mTvLongDesc = Utils.findRequiredViewAsType(source, R.id.tv_long_desc, "field 'mTvLongDesc'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.img_nft, "field 'mImageView'", ImageView.class);
    View view;
    // The buy button has no field on the activity, so its view is kept only in buyNowView, letting
    // unbind detach the listener.
    view = Utils.findRequiredView(source, R.id.btn_buy_now, "method 'onClick'");
    buyNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CyberFMDetailNFTActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvDesc = null;
    target.mTvLongDesc = null;
    target.mImageView = null;

    buyNowView.setOnClickListener(null);
    buyNowView = null;

    super.unbind();
  }
}
