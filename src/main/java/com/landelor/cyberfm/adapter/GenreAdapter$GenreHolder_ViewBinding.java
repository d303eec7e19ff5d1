/*
 * Assigns GenreHolder's name text and image by id from the item view, and sets both to null on
 * unbind.
 */
package com.landelor.cyberfm.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.landelor.cyberfm.R;

import butterknife.internal.Utils;

public class GenreAdapter$GenreHolder_ViewBinding implements Unbinder {
  private GenreAdapter.GenreHolder target;

  public GenreAdapter$GenreHolder_ViewBinding(GenreAdapter.GenreHolder target, View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mImgPodCast = Utils.findRequiredViewAsType(source, R.id.img_genre, "field 'mImgPodCast'", ImageView.class);
  }

  @Override
  public void unbind() {
    GenreAdapter.GenreHolder target = this.target;
    // Unbinding twice throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mImgPodCast = null;
  }
}
