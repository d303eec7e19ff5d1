/*
 * Shows a prize wheel whose slices come from PlaybackView.LUCKY_MINUTES and spins it to the slice
 * equal to the rate stored under temp_lucky_rate. A looping sound plays during the spin, and its
 * playback rate falls as the callback value rises. When the wheel stops, a dialog shows the
 * minutes won. Confirming a non-zero prize sends an earning-timer request for that span, and
 * earnings that come back are saved. The screen then returns to CyberFMMainActivity. The spinning
 * flag blocks a second spin and blocks leaving while the wheel turns.
 */
package com.landelor.cyberfm;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialripple.MaterialRippleLayout;
import com.landelor.cyberfm.dataMng.CyberFMApi;
import com.landelor.cyberfm.model.EarnModel;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

import unnamed.PlaybackView;
import unnamed.AppPrefs;
import unnamed.NetworkUtils;
import unnamed.DateFormatter;
import unnamed.SdkVersion;
import unnamed.AppLog;

public class CyberSpinWheelActivity extends CyberFMFragmentActivity implements View.OnClickListener {

    @BindView(R.id.luckyWheel) LuckyWheelView mLuckWheelView;
    @BindView(R.id.layout_spin) MaterialRippleLayout mLayoutSpin;

    /**
     * Index of the slice whose minutes equal luckyRate; -1 means no slice matches, and the screen
     * closes.
     */
    private int targetIndex = -1;
    private int luckyRate;
    private SoundPool soundPool;
    private int soundId;
    /**
     * Stream of the looping sound started in spin; the wheel callbacks change its rate and stop
     * it.
     */
    private int streamId;
    /**
     * True from spin until the wheel reports its stop; handleBackNavigation refuses to leave in
     * the meantime.
     */
    private boolean spinning;
    private List<LuckyItem> luckyItems;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lucky_wheel;
    }

    @Override
    public void initViews() {
        super.initViews();
        setupToolbarWithHome(0, true);
        setActionBarTitle("");

        // A value of -1 means no spin is owed, so the screen closes at once.
        luckyRate = AppPrefs.getInt(this, "temp_lucky_rate", -1);
        if (luckyRate == -1) {
            showToast(R.string.info_out_of_lucky);
            handleBackNavigation();
        } else {
            setupWheel();
            initSound();
        }
    }

    @Override
    public boolean handleBackNavigation() {
        // Back is always consumed; while the wheel spins it does nothing at all.
        if (!spinning) {
            startActivity(new Intent(this, CyberFMMainActivity.class));
            finish();
        }
        return true;
    }

    @Override
    @OnClick
    public void onClick(View view) {
        if (view.getId() == R.id.btn_play) {
            spin();
        }
    }

    private void setupWheel() {
        luckyItems = new ArrayList<>();
        int count = PlaybackView.LUCKY_MINUTES.length;
        int[] arrColor = getResources().getIntArray(R.array.spin_colors);
        for (int i = 0; i < count; i++) {
            LuckyItem item = new LuckyItem();
            item.secondaryText = PlaybackView.LUCKY_MINUTES[i] + " min";
            // Colours are indexed in step with LUCKY_MINUTES, so spin_colors needs at least as
            // many entries.
            item.color = arrColor[i];
            luckyItems.add(item);
            if (PlaybackView.LUCKY_MINUTES[i] == luckyRate) {
                targetIndex = i;
            }
        }
        AppLog.debug("DCM", "========>targetIndex=" + targetIndex);
        if (targetIndex == -1) {
            showToast(R.string.info_out_of_lucky);
            handleBackNavigation();
            return;
        }
        mLuckWheelView.setData(luckyItems);
        mLuckWheelView.setRound(10);
        // With touch off, the wheel only turns through spin.
        mLuckWheelView.setTouchEnabled(false);
        mLuckWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void a(float percent) {
                // The rate falls from 1.20 at 0: for example, 0.7 gives 0.5, and any value above
                // 1.19 is clamped to 0.01.
                float rate = 1.20f - percent;
                if (rate < 0.01f) {
                    rate = 0.01f;
                }
                try {
                    soundPool.setRate(streamId, rate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void b(int index) {
                // Cleared first so the result dialog's navigation can leave the screen.
                spinning = false;
                showResultDialog(PlaybackView.LUCKY_MINUTES[index]);
                try {
                    if (soundPool != null && soundId != 0) {
                        soundPool.stop(streamId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initSound() {
        try {
            // API 21 added SoundPool.Builder with audio attributes; older releases use the
            // one-stream constructor.
            if (SdkVersion.isAtLeast21()) {
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                soundPool = new SoundPool.Builder()
                        .setAudioAttributes(attributes)
                        .build();
            } else {
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }
            // A zero soundId makes spin skip the sound.
            soundId = soundPool.load(this, R.raw.spin_sound, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLuckyRateDialogAction(int grantedMin, MaterialDialog dialog, DialogAction which) {
        // Zero minutes clears the stored rate and leaves without any request.
        if (grantedMin == 0) {
            AppPrefs.setInt(this, "temp_lucky_rate", -1);
            handleBackNavigation();
            return;
        }
        startSpinRequest(grantedMin);
    }

    private void showResultDialog(int grantedMin) {
        String body;
        int title;
        if (grantedMin != 0) {
            body = String.format(getString(R.string.format_got_lucky_minutes), String.valueOf(grantedMin));
            title = R.string.title_congratulation;
        } else {
            body = getString(R.string.info_out_of_lucky);
            title = R.string.title_oops;
        }
        MaterialDialog.Builder builder = createDialogBuilder(title, R.string.title_ok, 0);
        builder.positiveColorRes(R.color.color_spin_bg);
        builder.cancelable(false);
        builder.keyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        builder.content(body);
        builder.onPositive((dialog, which) -> onLuckyRateDialogAction(grantedMin, dialog, which));
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    private void startSpinRequest(int grantedMin) {
        if (!NetworkUtils.isOnline(this)) {
            showToast(R.string.info_lose_internet);
            AppPrefs.setInt(this, "temp_lucky_rate", -1);
            handleBackNavigation();
            return;
        }
        long currentTime = DateFormatter.now();
        long endTimePivot;
        // Minutes become milliseconds: 5 minutes gives 300000 ms, so the end pivot is now plus
        // 300000.
        long ms = (long) grantedMin * 60 * 1000;
        if (ms > 0) {
            endTimePivot = currentTime + ms;
        } else {
            endTimePivot = System.currentTimeMillis();
        }
        boolean noFakePlay = isSafeEnvironment();
        AppLog.debug("DCM", "====>startPostAPI endTimePivot="
                + endTimePivot + "==>startTIme=" + currentTime);
        // If nothing was won or the environment check fails, no request is sent and the stored
        // rate is left as it is.
        if (ms == 0 || !noFakePlay) {
            handleBackNavigation();
            return;
        }
        // pivots are sent in seconds
        currentTime /= 1000;
        endTimePivot /= 1000;
        AppLog.debug("DCM", "=============>startPostAPI  in lucky wheel pivot=" + currentTime + "==>endTimePivot=" + endTimePivot);
        // After the division, for example, 1234567 ms becomes 1234 s; a non-positive pivot sends
        // nothing.
        if (currentTime > 0 && endTimePivot > 0) {
            requestWithProgress(CyberFMApi.startEarningTimer(this, currentTime, endTimePivot), this::onEarnModelLoaded);
        }
    }

    private void onEarnModelLoaded(ApiResponse response) {
        EarnModel earnings = (EarnModel) response.firstModel();
        // The stored rate is cleared and the earnings saved only when a model comes back; the
        // screen is left either way.
        if (earnings != null) {
            AppPrefs.setInt(this, "temp_lucky_rate", -1);
            AppPrefs.saveEarnings(this, earnings);
        }
        handleBackNavigation();
    }

    private void spin() {
        if (spinning) {
            return;
        }
        if (targetIndex >= 0) {
            // Hiding and disabling the spin layout stops it from being pressed again during the
            // spin.
            mLayoutSpin.setVisibility(View.INVISIBLE);
            mLayoutSpin.setEnabled(false);
            spinning = true;
            mLuckWheelView.e(targetIndex);
            try {
                if (soundPool != null && soundId != 0) {
                    // A loop count of -1 repeats the sound until the stop callback halts it.
                    streamId = soundPool.play(soundId, 1.0f, 1.0f, 1, -1, 1.0f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
            // Nulling the pool makes the stop callback's null check skip it after release.
            soundPool = null;
        }
        if (luckyItems != null) {
            luckyItems.clear();
            luckyItems = null;
        }
    }
}
