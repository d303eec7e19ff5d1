/*
 * Looks up PodCastHolder's name, description and podcast image by id in the item view and casts
 * each to its field type. On unbind it sets them to null, so the holder drops its view references.
 */
package com.landelor.cyberfm.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.landelor.cyberfm.R;

import butterknife.internal.Utils;

public class PodcastAdapter$PodCastHolder_ViewBinding implements Unbinder {
  private PodcastAdapter.PodCastHolder target;

  public PodcastAdapter$PodCastHolder_ViewBinding(PodcastAdapter.PodCastHolder target,
      View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'mTvDes'", TextView.class);
    target.mImgPodCast = Utils.findRequiredViewAsType(source, R.id.img_podcast, "field 'mImgPodCast'", ImageView.class);
  }

  @Override
  public void unbind() {
    PodcastAdapter.PodCastHolder target = this.target;
    // Calling unbind again throws, because the target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvDes = null;
    target.mImgPodCast = null;
  }
}
