/*
 * Binds the drag-and-drop player screen's views to the fields of a FragmentDragDrop instance and
 * routes the clicks of eight controls to its single onClick method. The constructor must run once
 * against the inflated root view before the fragment touches any bound field. Each clickable view
 * is kept in a field of this class so that unbind can detach its listener later. unbind clears
 * every bound field and listener and can succeed only once per instance.
 */
package com.landelor.cyberfm.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.landelor.cyberfm.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.warkiz.widget.IndicatorSeekBar;

import eu.gsottbauer.equalizerview.EqualizerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentDragDrop_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is set to null by unbind, which is how a second
   * unbind call is detected.
   */
  private FragmentDragDrop target;

  /**
   * Views that have click listeners are held here as well as in the fragment, because unbind nulls
   * the fragment's fields before it removes the listeners.
   */
  private View viewPlay;

  private View viewNext;

  private View viewPrev;

  private View viewFastForward;

  private View viewFastRewind;

  private View viewNft;

  private View viewShare;

  /**
   * The close button has no matching fragment field; this reference is the only one kept for it.
   */
  private View viewClose;

  /**
   * Each required lookup fails with an exception if the id is missing from source or the view has
   * the wrong type, and the quoted text names the field in that error. So a layout without any of
   * these ids cannot be bound at all.
   */
  public FragmentDragDrop_ViewBinding(final FragmentDragDrop target, View source) {
    this.target = target;

    View view;
    target.mEqualizer = Utils.findRequiredViewAsType(source, R.id.equalizer, "field 'mEqualizer'", EqualizerView.class);
    target.mLayoutDragDropBg = Utils.findRequiredViewAsType(source, R.id.layout_drag_drop_bg, "field 'mLayoutDragDropBg'", RelativeLayout.class);
    target.mLoadingProgress = Utils.findRequiredViewAsType(source, R.id.play_progressBar1, "field 'mLoadingProgress'", AVLoadingIndicatorView.class);
    // A view that is both a field and a click target is looked up once as a plain View. It is then
    // cast for the field and reused for the listener, so both refer to the same instance.
    view = Utils.findRequiredView(source, R.id.fb_play, "field 'mBtnPlay' and method 'onClick'");
    target.mBtnPlay = Utils.castView(view, R.id.fb_play, "field 'mBtnPlay'", FloatingActionButton.class);
    viewPlay = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous one is
    // handled. Every button here forwards to the same target.onClick, which must tell the buttons
    // apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onClick'");
    target.mBtnNext = Utils.castView(view, R.id.btn_next, "field 'mBtnNext'", AppCompatImageView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_prev, "field 'mBtnPrev' and method 'onClick'");
    target.mBtnPrev = Utils.castView(view, R.id.btn_prev, "field 'mBtnPrev'", AppCompatImageView.class);
    viewPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fast_forward, "field 'mBtnFastForward' and method 'onClick'");
    target.mBtnFastForward = Utils.castView(view, R.id.btn_fast_forward, "field 'mBtnFastForward'", AppCompatImageView.class);
    viewFastForward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fast_rewind, "field 'mBtnFastRewind' and method 'onClick'");
    target.mBtnFastRewind = Utils.castView(view, R.id.btn_fast_rewind, "field 'mBtnFastRewind'", AppCompatImageView.class);
    viewFastRewind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSeekbar = Utils.findRequiredViewAsType(source, R.id.seekBar1, "field 'mSeekbar'", IndicatorSeekBar.class);
    target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mLayoutContent'", RelativeLayout.class);
    target.mImgOverlay = Utils.findRequiredViewAsType(source, R.id.img_overlay, "field 'mImgOverlay'", ImageView.class);
    target.mTvSong = Utils.findRequiredViewAsType(source, R.id.tv_drag_song, "field 'mTvSong'", TextView.class);
    target.mTvSinger = Utils.findRequiredViewAsType(source, R.id.tv_drag_singer, "field 'mTvSinger'", TextView.class);
    target.mTvRadioName = Utils.findRequiredViewAsType(source, R.id.tv_title_drag_drop, "field 'mTvRadioName'", TextView.class);
    target.mTvDesRadio = Utils.findRequiredViewAsType(source, R.id.tv_des_radio, "field 'mTvDesRadio'", TextView.class);
    target.mImgCoverArt = Utils.findRequiredViewAsType(source, R.id.img_play_song, "field 'mImgCoverArt'", ImageView.class);
    target.mImgVolumeMax = Utils.findRequiredViewAsType(source, R.id.img_volume_max, "field 'mImgVolumeMax'", ImageView.class);
    target.mImgVolumeOff = Utils.findRequiredViewAsType(source, R.id.img_volume_off, "field 'mImgVolumeOff'", ImageView.class);
    target.mImgBg = Utils.findRequiredViewAsType(source, R.id.img_bg_drag_drop, "field 'mImgBg'", ImageView.class);
    target.mTvTotalEarned = Utils.findRequiredViewAsType(source, R.id.tv_total_earned, "field 'mTvTotalEarned'", TextView.class);
    target.mTvCurrentEarned = Utils.findRequiredViewAsType(source, R.id.tv_current_earned, "field 'mTvCurrentEarned'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_nft, "field 'mBtnNft' and method 'onClick'");
    target.mBtnNft = Utils.castView(view, R.id.btn_nft, "field 'mBtnNft'", AppCompatImageView.class);
    viewNft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'mBtnShare' and method 'onClick'");
    target.mBtnShare = Utils.castView(view, R.id.btn_share, "field 'mBtnShare'", LottieAnimationView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only the listener is bound here, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentDragDrop target = this.target;
    // A second call fails here instead of hitting a null listener field below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEqualizer = null;
    target.mLayoutDragDropBg = null;
    target.mLoadingProgress = null;
    target.mBtnPlay = null;
    target.mBtnNext = null;
    target.mBtnPrev = null;
    target.mBtnFastForward = null;
    target.mBtnFastRewind = null;
    target.mSeekbar = null;
    target.mLayoutContent = null;
    target.mImgOverlay = null;
    target.mTvSong = null;
    target.mTvSinger = null;
    target.mTvRadioName = null;
    target.mTvDesRadio = null;
    target.mImgCoverArt = null;
    target.mImgVolumeMax = null;
    target.mImgVolumeOff = null;
    target.mImgBg = null;
    target.mTvTotalEarned = null;
    target.mTvCurrentEarned = null;
    target.mBtnNft = null;
    target.mBtnShare = null;

    // Listeners are removed so the views no longer hold the anonymous listeners, which reference
    // the fragment. The view references are then dropped.
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewPrev.setOnClickListener(null);
    viewPrev = null;
    viewFastForward.setOnClickListener(null);
    viewFastForward = null;
    viewFastRewind.setOnClickListener(null);
    viewFastRewind = null;
    viewNft.setOnClickListener(null);
    viewNft = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
