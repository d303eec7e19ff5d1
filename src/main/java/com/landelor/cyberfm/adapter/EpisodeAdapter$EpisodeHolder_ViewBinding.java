/*
 * Fills the five EpisodeHolder fields by finding each view by id in the item view and casting it
 * to the field's type. On unbind it sets them back to null, so the holder no longer holds
 * references to the views.
 */
package com.landelor.cyberfm.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.landelor.cyberfm.R;
import com.landelor.cyberfm.ypylibs.view.MaterialIconView;

import butterknife.internal.Utils;

public class EpisodeAdapter$EpisodeHolder_ViewBinding implements Unbinder {
  private EpisodeAdapter.EpisodeHolder target;

  public EpisodeAdapter$EpisodeHolder_ViewBinding(EpisodeAdapter.EpisodeHolder target,
      View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
    target.mImgEpisode = Utils.findRequiredViewAsType(source, R.id.img_episode, "field 'mImgEpisode'", ImageView.class);
    // The root is looked up as a plain View, so unlike the other fields no type check is made.
    target.mLayoutRoot = Utils.findRequiredView(source, R.id.layout_root, "field 'mLayoutRoot'");
    target.mImgIndicator = Utils.findRequiredViewAsType(source, R.id.img_indicator, "field 'mImgIndicator'", MaterialIconView.class);
  }

  @Override
  public void unbind() {
    EpisodeAdapter.EpisodeHolder target = this.target;
    // A second unbind throws, since the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvDes = null;
    target.mImgEpisode = null;
    target.mLayoutRoot = null;
    target.mImgIndicator = null;
  }
}
