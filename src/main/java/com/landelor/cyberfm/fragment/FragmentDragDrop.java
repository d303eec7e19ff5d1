/*
 * Full-screen player panel that shows the state held by the PlayerManager singleton: channel and
 * track text, cover art over a blurred backdrop, play/pause and loading state, earnings, an NFT
 * button and a music-volume seek bar. loadContent caches the host main activity, which most
 * methods check for null before touching views, then reads the current player state once. After
 * that, the public update and show methods refresh single parts of the panel. Transport buttons do
 * not control playback themselves: onClick asks the activity to start a named stream action, after
 * an offline check. Volume set from the seek bar or the volumeDown/volumeUp methods is written to
 * the STREAM_MUSIC stream and mirrored on the bar.
 */
package com.landelor.cyberfm.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.landelor.cyberfm.CyberFMDetailNFTActivity;
import com.landelor.cyberfm.CyberFMMainActivity;
import com.landelor.cyberfm.R;
import com.landelor.cyberfm.model.ChannelModel;
import com.landelor.cyberfm.model.nft.NFTModel;
import com.landelor.cyberfm.ypylibs.fragment.YPYFragment;
import com.landelor.cyberfm.ypylibs.imageloader.GlideImageLoader;
import com.wang.avi.AVLoadingIndicatorView;
import com.warkiz.widget.IndicatorSeekBar;

import eu.gsottbauer.equalizerview.EqualizerView;

import unnamed.AppPrefs;
import unnamed.BlurTransform;
import unnamed.DateFormatter;
import unnamed.NetworkUtils;
import unnamed.PlaybackView;
import unnamed.PlayerManager;
import unnamed.PlaybackEngine.TrackInfo;

public class FragmentDragDrop extends YPYFragment implements PlaybackView, View.OnClickListener {

    // Define properties
    private CyberFMMainActivity activity;
    /**
     * Set only by updateNftButton and only while the activity exists. openNftDetail sends a clone
     * of it, and onDestroy clears it.
     */
    private NFTModel nftModel;

    /**
     * loadContent replaces this with the current four-digit year, which is then inserted into the
     * total-earned text.
     */
    private String currentYear = "2021";

    // Volume management
    private AudioManager audioManager;

    /**
     * Created in loadContent and reused by loadCoverArt for every blurred backdrop.
     */
    private BlurTransform blurTransform;

    // class property
    @BindView(R.id.img_bg_drag_drop)
    ImageView mImgBg;

    @BindView(R.id.img_play_song)
    ImageView mImgCoverArt;

    /**
     * Visible only while cover art from a URL is shown; resetCoverArt hides it again.
     */
    @BindView(R.id.img_overlay)
    ImageView mImgOverlay;

    /**
     * showLoading makes it INVISIBLE and showContent makes it VISIBLE again, so the two must be
     * paired.
     */
    @BindView(R.id.layout_content)
    RelativeLayout mLayoutContent;

    @BindView(R.id.equalizer)
    EqualizerView mEqualizer;

    @BindView(R.id.play_progressBar1)
    AVLoadingIndicatorView mLoadingProgress;

    @BindView(R.id.tv_current_earned)
    TextView mTvCurrentEarned;

    @BindView(R.id.tv_total_earned)
    TextView mTvTotalEarned;

    @BindView(R.id.tv_des_radio)
    TextView mTvDesRadio;

    @BindView(R.id.tv_title_drag_drop)
    TextView mTvRadioName;

    @BindView(R.id.tv_drag_song)
    TextView mTvSong;

    @BindView(R.id.tv_drag_singer)
    TextView mTvSinger;

    @BindView(R.id.btn_fast_rewind)
    AppCompatImageView mBtnFastRewind;

    @BindView(R.id.btn_prev)
    AppCompatImageView mBtnPrev;

    @BindView(R.id.fb_play)
    FloatingActionButton mBtnPlay;

    @BindView(R.id.btn_next)
    AppCompatImageView mBtnNext;

    @BindView(R.id.btn_fast_forward)
    AppCompatImageView mBtnFastForward;

    @BindView(R.id.btn_share)
    LottieAnimationView mBtnShare;

    @BindView(R.id.btn_nft)
    AppCompatImageView mBtnNft;

    @BindView(R.id.layout_drag_drop_bg)
    RelativeLayout mLayoutDragDropBg;

    // Volume
    @BindView(R.id.img_volume_max)
    ImageView mImgVolumeMax;

    @BindView(R.id.img_volume_off)
    ImageView mImgVolumeOff;

    /**
     * Its range is set to the music stream's maximum, so one step of the bar equals one volume
     * step.
     */
    @BindView(R.id.seekBar1)
    IndicatorSeekBar mSeekbar;


    /***
     * mirrorControls
     */
    private void mirrorControls() {
        // For right-to-left layouts, the skip and seek icons are swapped between buttons and the
        // volume bar and icons are flipped with scaleX -1. Only the drawings move: the click ids
        // stay the same, so btn_next still sends the next action.
        try {
            mBtnNext.setImageResource(R.drawable.ic_skip_previous_white_36dp);
            mBtnPrev.setImageResource(R.drawable.ic_skip_next_white_36dp);

            mBtnFastForward.setImageResource(R.drawable.ic_fast_rewind_white_36dp);
            mBtnFastRewind.setImageResource(R.drawable.ic_fast_forward_white_36dp);

            mSeekbar.setScaleX(-1);
            mImgVolumeMax.setScaleX(-1);
            mImgVolumeOff.setScaleX(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetCoverArt() {
        // Only the cover view is checked; the background and overlay views are assumed bound along
        // with it.
        if (mImgCoverArt != null) {
            mImgCoverArt.setImageResource(R.drawable.ic_big_rect_img_default);
            mImgBg.setImageResource(R.drawable.background_transparent);

            mImgOverlay.setVisibility(View.GONE);
        }
    }


    /***
     * updateRadioInfo
     */
    public void updateRadioInfo() {
        try {
            if (activity != null) {
                ChannelModel channel = PlayerManager.getInstance().getCurrentModel();
                if (channel != null) {
                    // Update channel information
                    String channelName = channel.getName();
                    String channelDesc = channel.getDesc();

                    // Shows the channel with the stream-ended title. The subtitle tells being
                    // online apart from a lost connection.
                    mTvRadioName.setText(channelName);
                    mTvDesRadio.setText(channelDesc);

                    mTvSong.setText(R.string.info_radio_ended_title);
                    mTvSinger.setText(NetworkUtils.isOnline(activity) ? R.string.info_radio_ended_sub : R.string.info_connection_lost);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * updateEarnings
     */
    public void updateEarnings(boolean isValid) {
        try {
            if (mTvCurrentEarned != null && mTvTotalEarned != null) {
                // Both money labels are shown with formatted values only when isValid is true;
                // otherwise both are hidden. The total label also shows the year from currentYear.
                if (isValid) {
                    double totalMoney = AppPrefs.getTotalMoney(activity);
                    double currentMoney = AppPrefs.getCurrentMoney(activity);

                    mTvCurrentEarned.setVisibility(View.VISIBLE);
                    mTvTotalEarned.setVisibility(View.VISIBLE);

                    mTvCurrentEarned.setText(String.format(getString(R.string.format_current_earned), currentMoney));
                    mTvTotalEarned.setText(String.format(getString(R.string.format_total_earned), currentYear, totalMoney));
                } else {
                    mTvCurrentEarned.setVisibility(View.GONE);
                    mTvTotalEarned.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * updatePlayState
     */
    public void updatePlayState(boolean isPlaying) {
        if (activity != null) {
            // Showing the play state also reveals the content area that showLoading hid.
            showContent();

            // Show Play/Pause
            mBtnPlay.setImageResource(isPlaying ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp);

            // Show Equalizer
            if (isPlaying) {
                mEqualizer.a();
            } else {
                mEqualizer.h();
            }
        }
    }

    /***
     * Update seek bar volume
     */
    public void updateVolumeSeekBar() {
        try {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                // The maximum is set before the progress so the current value falls within range.
                // For example, max 15 and current 7 put the thumb at 7 of 15.
                mSeekbar.setMax(maxVolume);
                mSeekbar.setProgress(currentVolume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the NFT model, stops the looping share animation and shuts down the equalizer
        // before the fragment goes away.
        nftModel = null;

        // Stop Animation
        if (mBtnShare != null) {
            mBtnShare.pauseAnimation();
        }

        if (mEqualizer != null) {
            mEqualizer.h();
            mEqualizer.f();
        }

        super.onDestroy();
    }

    @Override
    public void loadContent() {
        // Must come first because every later step reads activity. The cast assumes the fragment
        // is hosted by the main activity.
        activity = (CyberFMMainActivity) getActivity();

        // Customize Button Play
        mBtnPlay.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.colorAccent)));

        mBtnPlay.setRippleColor(activity.getResources().getColor(R.color.ripple_button_color));
        mBtnPlay.setSize(FloatingActionButton.SIZE_NORMAL);

        currentYear =  DateFormatter.format(System.currentTimeMillis(), "yyyy");

        // Init blur transform
        blurTransform = new BlurTransform();

        // Setup Equalizer
        mEqualizer.setAnimationDuration(2000);
        mEqualizer.h();

        // Track animation
        mBtnShare.setRepeatCount(ValueAnimator.INFINITE);
        // Loops the share button animation until onDestroy pauses it.
        mBtnShare.playAnimation();

        // Setup volume
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        mSeekbar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress) {
            }

            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // Only changes made by touch write the volume. Calls to setProgress from volumeUp,
                // volumeDown and updateVolumeSeekBar therefore do not feed back into AudioManager.
                // Flag 0 sets the volume without showing the system volume panel.
                if (fromUserTouch) {
                    Log.e("DCM", "=====>onProgressChanged progress=" + progress);

                    // Set volume media
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                    // Report to parent activity
                    if (activity != null) { activity.handleVolumeKey(progress);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int progress, String progressFloat, boolean fromUserTouch) {
            }
        });

        // Setup background
        setupBackground();

        // Update volume seekbar
        updateVolumeSeekBar();

        // Show radio info
        updateTrackInfo();

        // Show earnings
        updateEarnings(activity.isSafeEnvironment());

        // Mirror controls
        if (NetworkUtils.isRtl()) {
            mirrorControls();
        }

        // Bind loading state
        if (PlayerManager.getInstance().isLoading()) {
            showLoading(true);
        } else {
            showContent();

            // Update play state
            updatePlayState(PlayerManager.getInstance().isPlaying());

            // Load cover art
            TrackInfo trackInfo = PlayerManager.getInstance().getTrackInfo();
            String artWorkUrl = trackInfo != null ? trackInfo.artworkUrl: null;
            loadCoverArt(artWorkUrl);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drag_drop_detail, container, false);
    }

    @OnClick
    @Override
    public void onClick(View v) {
        // Read before the switch because the share case sends this channel to openModelLink.
        ChannelModel currentChannel = PlayerManager.getInstance().getCurrentModel();

        switch (v.getId()) {
            // Close
            case R.id.btn_close: activity.collapseBottomSheet(); break;

            // NFT
            case R.id.btn_nft:
                openNftDetail();
                break;

            case R.id.btn_fast_forward:
                // Each transport action stops here when the activity reports that it must be
                // blocked offline.
                if (activity.shouldBlockOffline()) {
                    return;
                }
                // true marks a seek within the current item and false a change of item.
                activity.prepareSkip(true);
                activity.startStreamAction( ".action.ACTION_FAST_FORWARD");
                break;

            case R.id.btn_next:
                if (activity.shouldBlockOffline()) {
                    return;
                }
                activity.prepareSkip(false);
                activity.startStreamAction( ".action.ACTION_NEXT");
                break;

            case R.id.btn_prev:
                if (activity.shouldBlockOffline()) {
                    return;
                }
                activity.prepareSkip(false);
                activity.startStreamAction( ".action.ACTION_PREVIOUS");
                break;

            case R.id.btn_fast_rewind:
                if (activity.shouldBlockOffline()) {
                    return;
                }
                activity.prepareSkip(true);
                activity.startStreamAction( ".action.ACTION_FAST_REWIND");
                break;

            case R.id.fb_play:
                if (activity.shouldBlockOffline()) {
                    return;
                }
                activity.startStreamAction( ".action.ACTION_TOGGLE_PLAYBACK");
                break;

            case R.id.btn_share: activity.openModelLink(currentChannel); break;
        }
    }

    /***
     * Call from key event
     */
    public void volumeDown() {
        try {
            // Lowers by one step and clamps at 0, so at volume 0 it stays 0. The bar is moved to
            // match, and the new level is reported to the activity.
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
            if (volume < 0) {
                volume = 0;
            }

            mSeekbar.setProgress(volume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

            // Report to parent activity
            if (activity != null) { activity.handleVolumeKey(volume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***
     * Open NFT detail
     */
    public void openNftDetail() {
        try {
            if (activity != null && nftModel != null) {
                // A clone is put in the intent instead of the held model.
                NFTModel nftClone = nftModel.cloneObject();
                Log.e("DCM", "=====>nftClone=" + nftClone);

                Intent intent = new Intent(activity, CyberFMDetailNFTActivity.class);
                intent.putExtra("model_data", nftClone);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Call from key event
     */
    public void volumeUp() {
        try {
            // Raises by one step, clamped at the stream maximum. For example, with max 15, volume
            // 15 becomes 16 and is clamped back to 15.
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // Set max volume
            if (volume > maxVolume) {
                volume = maxVolume;
            }

            mSeekbar.setProgress(volume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***
     * updateNftButton
     */
    public void updateNftButton(NFTModel nftModel) {
        try {
            // Cleared first, so if the activity or button is missing the model stays null and
            // openNftDetail does nothing. The model is stored even when the button is hidden by
            // isSafeEnvironment.
            this.nftModel = null;

            if (activity != null && mBtnNft != null) {
                if (nftModel != null && activity.isSafeEnvironment()) {
                    mBtnNft.setVisibility(View.VISIBLE);
                } else {
                    mBtnNft.setVisibility(View.GONE);
                }

                // Update nft model
                this.nftModel = nftModel;
            }
        } catch (Exception e)   {
            e.printStackTrace();
        }
    }

    /***
     * showContent
     */
    public void showContent() {
        if (activity != null) {
            mLayoutContent.setVisibility(View.VISIBLE);
        }
    }

    /***
     * showLoading
     */
    public void showLoading(boolean isLoading) {
        try {
            if (activity != null) {
                // The content is hidden in both branches; a later showContent or updatePlayState
                // call reveals it again.
                mLayoutContent.setVisibility(View.INVISIBLE);

                // Show loading
                if (isLoading) {
                    // Hide previous nftButton
                    updateNftButton(null);

                    mLoadingProgress.setVisibility(View.VISIBLE);
                    mLoadingProgress.show();

                    if (mEqualizer.d()) {
                        mEqualizer.h();
                    }
                } else {
                    // Hides the spinner only if it is currently showing.
                    if (mLoadingProgress.getVisibility() == View.VISIBLE) {
                        mLoadingProgress.hide();
                        mLoadingProgress.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * setupBackground
     */
    public void setupBackground() {
        try {
            if (mLayoutDragDropBg != null) {
                // Set background
                activity.setGradientBackground(mLayoutDragDropBg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * loadCoverArt
     */
    public void loadCoverArt(String artWorkUrl) {
        if (activity != null && mImgCoverArt != null) {
            // An empty or null URL resets the default art and hides the overlay instead of loading
            // an image.
            if (!TextUtils.isEmpty(artWorkUrl)) {
                GlideImageLoader.displayImage(activity, mImgCoverArt, artWorkUrl, R.drawable.ic_big_rect_img_default);

                mImgOverlay.setVisibility(View.VISIBLE);
                GlideImageLoader.displayImage(activity, mImgBg, artWorkUrl, blurTransform, R.drawable.background_transparent);
            } else {
                resetCoverArt();
            }
        }
    }

    /***
     * updateTrackInfo
     */
    public void updateTrackInfo() {
        try {
            if (activity != null) {
                ChannelModel currentChannel = PlayerManager.getInstance().getCurrentModel();
                if (currentChannel != null) {
                    // Update channel information
                    String channelName = currentChannel.getName();
                    String channelDesc = currentChannel.getDesc();

                    mTvRadioName.setText(channelName);
                    mTvDesRadio.setText(channelDesc);

                    // Update buttons info
                    mBtnFastRewind.setImageResource(currentChannel.isPodCast() ? R.drawable.ic_replay_10_24dp : R.drawable.ic_fast_rewind_white_36dp);
                    mBtnFastForward.setImageResource(currentChannel.isPodCast() ? R.drawable.ic_forward_30_24dp : R.drawable.ic_fast_forward_white_36dp);

                    mBtnNext.setImageResource(currentChannel.isPodCast() ? R.drawable.ic_fast_forward_white_36dp : R.drawable.ic_skip_next_white_36dp);
                    mBtnPrev.setImageResource(currentChannel.isPodCast() ? R.drawable.ic_fast_rewind_white_36dp : R.drawable.ic_skip_previous_white_36dp);

                    // Update track info
                    TrackInfo trackInfo = PlayerManager.getInstance().getTrackInfo();
                    if (trackInfo != null) {
                        String artist = trackInfo.artist;
                        String title = trackInfo.title;

                        // Each field falls back to the channel separately. For example, an empty
                        // title with artist "X" shows the channel name as the song and "X" as the
                        // singer.
                        String trackName = TextUtils.isEmpty(title) ? currentChannel.getName() : title;
                        String trackDesc = TextUtils.isEmpty(artist) ? currentChannel.getDesc() : artist;

                        mTvSong.setText(trackName);
                        mTvSinger.setText(trackDesc);
                    } else {
                        mTvSong.setText(currentChannel.getName());
                        mTvSinger.setText(currentChannel.getDesc());
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
