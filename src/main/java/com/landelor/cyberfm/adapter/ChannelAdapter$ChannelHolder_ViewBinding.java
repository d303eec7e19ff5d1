/*
 * Looks up the four ChannelHolder views by id in the item view, casts each to its field type and
 * assigns it, then clears the fields again on unbind.
 */
package com.landelor.cyberfm.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.landelor.cyberfm.R;
import com.like.LikeButton;

import butterknife.internal.Utils;

public class ChannelAdapter$ChannelHolder_ViewBinding implements Unbinder {
  private ChannelAdapter.ChannelHolder target;

  public ChannelAdapter$ChannelHolder_ViewBinding(ChannelAdapter.ChannelHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or belongs to a view
    // of another type.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
    target.mImgRadio = Utils.findRequiredViewAsType(source, R.id.img_radio, "field 'mImgRadio'", ImageView.class);
    target.mBtnLike = Utils.findRequiredViewAsType(source, R.id.btn_favourite, "field 'mBtnLike'", LikeButton.class);
  }

  @Override
  public void unbind() {
    ChannelAdapter.ChannelHolder target = this.target;
    // unbind works once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvDes = null;
    target.mImgRadio = null;
    target.mBtnLike = null;
  }
}
