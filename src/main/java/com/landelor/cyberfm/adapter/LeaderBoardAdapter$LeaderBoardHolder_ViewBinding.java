/*
 * Binds LeaderBoardHolder's single text view by id and clears it on unbind. A missing tv_name
 * view, or one of the wrong type, makes the lookup throw.
 */
package com.landelor.cyberfm.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.landelor.cyberfm.R;

import butterknife.internal.Utils;

public class LeaderBoardAdapter$LeaderBoardHolder_ViewBinding implements Unbinder {
  private LeaderBoardAdapter.LeaderBoardHolder target;

  public LeaderBoardAdapter$LeaderBoardHolder_ViewBinding(LeaderBoardAdapter.LeaderBoardHolder target,
      View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  public void unbind() {
    LeaderBoardAdapter.LeaderBoardHolder target = this.target;
    // A second unbind throws because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
  }
}
