/*
 * Runs radio and podcast playback as a started foreground service, driven by intent actions in
 * onStartCommand and reporting every state change back as broadcasts that carry an action suffix
 * under KEY_ACTION and an optional payload under KEY_DATA. Starting a channel asks PlayerManager
 * for the current model, resolves its stream link on a disk thread and hands it to a
 * PlaybackEngine on the main thread. The engine's callbacks move playerState forward and trigger
 * cover art and NFT lookups whenever track info arrives. A sleep countdown of randomly chosen
 * length ticks on mainHandler, while a location check can cancel it once driving speed is seen.
 * Audio focus changes pause, duck or resume the engine.
 */
package com.landelor.cyberfm.stream.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.landelor.cyberfm.CyberFMMainActivity;
import com.landelor.cyberfm.R;
import com.landelor.cyberfm.dataMng.NftApiProvider;
import com.landelor.cyberfm.dataMng.WalletApiHelper;
import com.landelor.cyberfm.model.ChannelModel;
import com.landelor.cyberfm.model.nft.NFTModel;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import unnamed.AppPrefs;
import unnamed.AppLog;
import unnamed.AudioFocusHelper;
import unnamed.AudioFocusListener;
import unnamed.BitmapDecoder;
import unnamed.ImageLoader;
import unnamed.LocationPermissions;
import unnamed.NetworkUtils;
import unnamed.NftRepository;
import unnamed.PlaybackEngine;
import unnamed.PlaybackView;
import unnamed.PlayerManager;
import unnamed.SdkVersion;
import unnamed.ThreadPools;

public class YPYStreamService extends Service implements AudioFocusListener {

    /**
     * Extra key holding which player event a broadcast reports; every broadcast goes out under the
     * single intent action package name plus ".action.ACTION_BROADCAST_PLAYER".
     */
    private static final String KEY_ACTION = "KEY_ACTION";
    /**
     * Extra key for the payload: a cover URL string, an NFTModel, or a long such as the remaining
     * sleep time in milliseconds.
     */
    private static final String KEY_DATA = "value";

    /**
     * These suffixes travel as extra values in outgoing broadcasts; incoming commands are matched
     * against package name plus the same kind of literal in onStartCommand.
     */
    private static final String ACTION_PLAY = ".action.ACTION_PLAY";
    private static final String ACTION_PAUSE = ".action.ACTION_PAUSE";
    private static final String ACTION_STOP = ".action.ACTION_STOP";
    private static final String ACTION_NEXT = ".action.ACTION_NEXT";
    private static final String ACTION_CONNECTION_LOST = ".action.ACTION_CONNECTION_LOST";


    private static final String ACTION_UPDATE_INFO = ".action.ACTION_UPDATE_INFO";
    private static final String ACTION_RESET_INFO = ".action.ACTION_RESET_INFO";
    private static final String ACTION_UPDATE_COVER_ART = ".action.ACTION_UPDATE_COVER_ART";
    private static final String ACTION_ERROR = ".action.ACTION_ERROR";
    private static final String ACTION_COMPLETE = ".action.ACTION_COMPLETE";
    private static final String ACTION_VOLUME_MUTED = ".action.ACTION_VOLUME_MUTED";
    private static final String ACTION_UPDATE_SLEEP_MODE = ".action.ACTION_UPDATE_SLEEP_MODE";
    private static final String ACTION_LOADING = ".action.ACTION_LOADING";
    private static final String ACTION_DIMINISH_LOADING = ".action.ACTION_DIMINISH_LOADING";
    private static final String ACTION_UPDATE_NFT = ".action.ACTION_UPDATE_NFT";

    /**
     * The sleep countdown subtracts this many milliseconds per tick, so a 15 minute timer takes
     * 900 ticks.
     */
    private static final int SLEEP_TICK_MS = 1000;
    /**
     * Delay before re-requesting location after a fix below driving speed.
     */
    private static final int LOCATION_RECHECK_5_SECS = 5 * 1000;
    /**
     * Delay before checking again when location permissions are missing.
     */
    private static final int LOCATION_RETRY_10_SECS = 10 * 1000;
    /**
     * Used as the location request interval, fastest interval and max wait, and as the timeout
     * after which an unanswered request is restarted.
     */
    private static final int LAST_LOCATION_MAX_TIME = 15 * 1000;
    /**
     * Compared in km/h, because the callback multiplies the m/s speed by 3.6; 1 m/s becomes 3.6
     * km/h and already counts as driving.
     */
    private static final float MIN_DRIVING_SPEED_KHU = 3.0f;

    //state
    private static final int STATE_PAUSED = 3;
    /**
     * Player states; only PAUSED and IDLE let a toggle resume, and STOPPED makes stopPlayback
     * report an error instead of a plain stop.
     */
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_IDLE = 4;
    private static final int STATE_STOPPED = 5;
    private static final int STATE_NO_DATA = 6;
    private static final int STATE_STREAM_UNAVAILABLE = 7;
    /**
     * Fixed id, so every startForeground call replaces the same notification.
     */
    private static final int NOTIFICATION_ID = 1000;

    /**
     * Set in onDestroy so a location callback that arrives afterwards returns without acting.
     */
    private boolean destroyed;
    /**
     * True while a channel load is in flight; startChannel ignores new requests until
     * startPlaybackUrl, stopPlayback or onConnectionLost clears it.
     */
    private boolean preparing;
    /**
     * Channel being played, refreshed from PlayerManager on each play, next or previous command.
     */
    private ChannelModel channel;
    /**
     * Bitmap owned by the service; it is recycled before being replaced and whenever playback is
     * released.
     */
    private Bitmap coverArt;
    /**
     * Runs NFT lookups on the IO scheduler and delivers results on the main thread; disposed in
     * onDestroy.
     */
    public NftRepository nftRepository;


    //=============================================
    // Player notification
    private NotificationManager notificationManager;

    /**
     * Null between releasePlayer and the next createPlayer; most callers check it first.
     */
    private PlaybackEngine player;

    /**
     * One of the STATE_ codes; onStartCommand, togglePlayback, playOrResume and the focus
     * callbacks all branch on it.
     */
    private int playerState = STATE_IDLE;

    /**
     * Milliseconds left on the sleep timer; zero or less means no countdown is scheduled.
     */
    private long sleepTimeRemaining;

    /**
     * Only onSleepTick is posted here, so removeCallbacksAndMessages(null) on it cancels the sleep
     * countdown.
     */
    private final Handler mainHandler = new Handler();
    private FusedLocationProviderClient locationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * Carries permission retries and speed rechecks, and its looper receives location callbacks.
     */
    private final Handler locationHandler = new Handler();
    /**
     * Holds only the pending onLocationTimeout, kept apart so it can be cancelled on its own.
     */
    private final Handler locationTimeoutHandler = new Handler();
    /**
     * True from requesting location updates until stopLocationUpdates; onLocationTimeout acts only
     * while it is set.
     */
    private boolean locationActive;

    //AUDIO FOCUS
    private enum AudioFocus {
        NO_FOCUS_NO_DUCK,    // we don't have audio focus, and can't duck
        NO_FOCUS_CAN_DUCK,   // we don't have focus, but can duck (play at a low volume)
        FOCUSED,             // we have full audio focus
    }

    /**
     * Requests and abandons audio focus and reports changes back through the AudioFocusListener
     * methods below.
     */
    private AudioFocusHelper audioFocusHelper;
    private AudioFocus audioFocus = AudioFocus.NO_FOCUS_NO_DUCK;

    /**
     * Picks the sleep duration in applySleepTimer.
     */
    private Random random = new Random();

    /**
     * Returning null makes this a started-only service; clients talk to it through intents and
     * broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Gets the system and location clients once; later methods assume notificationManager and
     * nftRepository are set here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        nftRepository = new NftRepository(Schedulers.io(), AndroidSchedulers.mainThread());
    }

    /**
     * destroyed is set before releaseService stops location updates, so a callback already queued
     * does nothing; by the time giveUpAudioFocus runs the player is released, so it only abandons
     * focus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nftRepository != null) {
            nftRepository.dispose();
        }
        destroyed = true;
        releaseService();
        giveUpAudioFocus();
    }

    /**
     * Each playback command first calls showNotification, which calls startForeground, so the
     * service is in the foreground before any work starts. A toggle from NO_DATA or
     * STREAM_UNAVAILABLE restarts the channel instead of pausing, since there is no player to
     * pause. The fast rewind and fast forward actions pass -1 and 1, which seek podcasts and
     * otherwise reload the channel with that index. START_NOT_STICKY means the system does not
     * recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                final String pkgName = getPackageName();
                if (action.equalsIgnoreCase(pkgName + ".action.ACTION_TOGGLE_PLAYBACK") ) {
                    if (playerState == STATE_NO_DATA || playerState == STATE_STREAM_UNAVAILABLE) {
                        applySleepTimer();
                        resumeOrSkip();
                    } else {
                        togglePlayback();
                    }
                } else if (action.equalsIgnoreCase(pkgName + ".action.ACTION_PLAY")) {
                    showNotification(null);
                    applySleepTimer();
                    resumeOrSkip();
                } else if (action.equalsIgnoreCase(pkgName + ".action.ACTION_NEXT")) {
                    showNotification(null);
                    playNextChannel(0);
                } else if (action.equalsIgnoreCase(pkgName + ".action.ACTION_PREVIOUS")) {
                    showNotification(null);
                    playPreviousChannel(0);
                } else if (action.equalsIgnoreCase(pkgName + ".action.ACTION_FAST_REWIND")) {
                    showNotification(null);
                    playPreviousChannel(-1);
                } else if (action.equalsIgnoreCase(pkgName + ".action.ACTION_FAST_FORWARD")) {
                    showNotification(null);
                    playNextChannel(1);
                } else if (action.equalsIgnoreCase(pkgName + ".action.ACTION_STOP")) {
                    showNotification(null);
                    stopPlayback();
                } else if (action.equals(pkgName + ".action.ACTION_CONNECTION_LOST")) {
                    playerState = STATE_STREAM_UNAVAILABLE;
                    onConnectionLost();
                    broadcastAction(ACTION_CONNECTION_LOST);
                }
            }
        }


        return START_NOT_STICKY;
    }

    /**
     * Releases the player after the connection is lost and resets the notification
     */
    private void onConnectionLost() {
        // Clearing preparing lets the next play command start a fresh load, and clearing
        // mainHandler stops the sleep countdown.
        preparing = false;
        mainHandler.removeCallbacksAndMessages(null);
        try {
            if (player != null) {
                releasePlayer(false);
            }
            showNotification(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Play next channel (same station) or play next station base on @param stationMode
     * stationMode = 0 : next station.
     * stationMode = 1 : jump to next position of stream station
     *
     * @param stationMode
     */
    private void playNextChannel(int stationMode) {
        // For mode 0 PlayerManager advances to the next channel; for 1, a podcast seeks 30 seconds
        // forward and any other channel is reloaded with startChannel(1). A null channel sets
        // STOPPED so stopPlayback broadcasts ACTION_ERROR.
        try {
            if (stationMode == 0) {
                channel = PlayerManager.getInstance().nextChannel();
            } else {
                channel = PlayerManager.getInstance().getCurrentModel();
            }
            if (channel != null) {
                if (channel.isPodCast() && stationMode != 0)
                    seekBy(stationMode);
                else startChannel(stationMode);
            } else {
                playerState = STATE_STOPPED;
                stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Always restarts the current channel, even from PAUSED, and is used for explicit play
     * commands.
     */
    private void resumeOrSkip() {
        playOrResume(true);
    }

    /**
     * Play previous channel (same station) or play previous station base on @param stationMode
     * stationMode = 0 : previous station
     * stationMode = -1 : jump back to previous position of stream channel
     *
     * @param stationMode
     */
    private void playPreviousChannel(int stationMode) {
        // Mirrors playNextChannel: mode 0 moves to the previous channel, while -1 seeks a podcast
        // 10 seconds back or reloads another channel with startChannel(-1).
        try {
            if (stationMode == 0) {
                channel = PlayerManager.getInstance().previousChannel();
            } else {
                channel = PlayerManager.getInstance().getCurrentModel();
            }
            if (channel != null) {
                if (channel.isPodCast() && stationMode != 0)
                    seekBy(stationMode);
                else
                    startChannel(stationMode);
            } else {
                playerState = STATE_STOPPED;
                stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopPlayback() {
        preparing = false;
        // Read before releaseService because releasePlayer(true) resets playerState to IDLE, which
        // would turn every error into a plain ACTION_STOP.
        boolean isError = playerState == STATE_STOPPED;
        try {
            releaseService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isError)
            broadcastAction(ACTION_ERROR);
        else broadcastAction(ACTION_STOP);
    }

    /**
     * PAUSED and IDLE resume; every other state, including PREPARING and STOPPED, goes to
     * pausePlayback, which changes something only when PLAYING or when there is nothing to pause.
     */
    private void togglePlayback() {
        try {
            if (playerState == STATE_PAUSED || playerState == STATE_IDLE) {
                playOrResume(false);
            } else {
                pausePlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pausePlayback() {
        // Without a channel or engine there is nothing to pause, so the service shuts down and
        // reports an error.
        if (channel == null || player == null) {
            playerState = STATE_STOPPED;
            stopPlayback();
            return;
        }
        try {
            if (playerState == STATE_PLAYING) {
                playerState = STATE_PAUSED;
                player.pause();
                // Cancelling the sleep ticks freezes the countdown while paused; resuming through
                // playOrResume picks a new duration.
                mainHandler.removeCallbacksAndMessages(null);
                showNotification(coverArt);
                broadcastAction(ACTION_PAUSE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If pausing throws, the service moves on to the next channel rather than staying in
            // an unknown state.
            playNextChannel(0);
        }

    }

    /**
     * With shouldSkip false, IDLE and PLAYING reload the channel from scratch and broadcast
     * ACTION_NEXT, PAUSED resumes the existing engine, and other states such as PREPARING do
     * nothing. With shouldSkip true the channel is always reloaded.
     */
    private void playOrResume(boolean shouldSkip) {
        channel = PlayerManager.getInstance().getCurrentModel();
        if (channel == null) {
            playerState = STATE_STOPPED;
            stopPlayback();
            return;
        }
        if (playerState == STATE_IDLE || playerState == STATE_PLAYING || shouldSkip) {
            startChannel(0);
            broadcastAction(ACTION_NEXT);
        } else if (playerState == STATE_PAUSED) {
            // PLAYING is set first so resumeAfterFocus, which acts only on PLAYING or PAUSED,
            // starts the engine.
            playerState = STATE_PLAYING;
            updateAudioFocus();
            resumeAfterFocus();
            showNotification(coverArt);
            applySleepTimer();
        }
    }


    /**
     * Cancels sleep ticks, frees the cover art and releases the engine before leaving the
     * foreground; stopForeground(true) also removes the notification. Location updates stop last
     * so no driving check outlives the service.
     */
    private void releaseService() {
        mainHandler.removeCallbacksAndMessages(null);
        recycleCoverArt();
        releasePlayer(true);
        try {
            stopForeground(true);
            stopSelf();
            PlayerManager.getInstance().onServiceStopped();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopLocationUpdates();
    }


    /**
     * reset false keeps the state the caller set, as onConnectionLost does with
     * STREAM_UNAVAILABLE; true returns the service to IDLE.
     */
    private void releasePlayer(boolean reset) {
        try {
            if (player != null) {
                player.release();
                PlayerManager.getInstance().onPlayerReleased();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (reset)
            playerState = STATE_IDLE;
    }

    //only for podcasts and when the player manager allows seeking
    private void seekBy(int stationMode) {
        try {
            if (!PlayerManager.getInstance().canSeek() || stationMode == 0) return;
            if (player != null) {
                // Back steps are 10 s and forward steps 30 s; at 50 000 ms a forward step gives 80
                // 000, a back step 40 000. A target below zero becomes 0, and one past the
                // duration becomes duration minus 1000 ms.
                long currentPosition = player.getCurrentPosition();
                long duration = player.getDuration();
                long seekAmount = 10000;
                if (stationMode > 0)
                    seekAmount = 30000;
                long seekTo = currentPosition + stationMode * seekAmount;
                if (seekTo <= 0)
                    seekTo = 0;
                if (seekTo > duration)
                    seekTo = duration - 1000;
                AppLog.debug("DCM", "===>seek to=" + seekTo + "==>duration=" + duration);
                player.seekTo(seekTo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL goes out as soon as it is known, before the bitmap is downloaded, so listeners can
     * load it themselves.
     */
    private void broadcastCoverArt(String url) {
        Intent broadCastIntent = new Intent(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
        broadCastIntent.putExtra(KEY_ACTION, ACTION_UPDATE_COVER_ART);
        broadCastIntent.putExtra(KEY_DATA, url);
        sendBroadcast(broadCastIntent);
    }

    /**
     * A null model is sent to clear NFT info when a track has no keyword or the metadata is reset.
     */
    private void broadcastNft(NFTModel nftModel) {
        Intent broadCastIntent = new Intent(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
        broadCastIntent.putExtra(KEY_ACTION, ACTION_UPDATE_NFT);
        broadCastIntent.putExtra(KEY_DATA, nftModel);
        sendBroadcast(broadCastIntent);

    }

    private void broadcastAction(final String action) {
        broadcastActionWithValue(action, -1);
    }

    /**
     * -1 means no payload, so KEY_DATA is added only for other values; broadcastAction uses this
     * to send events without data.
     */
    private void broadcastActionWithValue(final String action, long value) {
        try {
            Intent broadCastIntent = new Intent(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
            broadCastIntent.putExtra(KEY_ACTION, action);
            if (value != -1)
                broadCastIntent.putExtra(KEY_DATA, value);
            sendBroadcast(broadCastIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PREPARING lasts until the engine calls onPrepared, which switches to PLAYING. If
     * createPlayer failed, it has already stopped the service and player is null, so nothing is
     * started.
     */
    private void startPlayer(String streamUrl) {
        createPlayer();
        try {
            if (player != null) {
                playerState = STATE_PREPARING;
                player.playUrl(streamUrl);
            }
        } catch (Exception ex) {
            String message = "IOException playing next song: " + ex.getMessage();
            ex.printStackTrace();
            stopPlayback();
        }
    }


    /**
     * Rebuilds the whole notification on every call and posts it through startForeground; bitmap
     * is the cover to show, and null or recycled bitmaps fall back to the default image. On
     * Android 8 and later the low-importance channel is created first, because the builder refers
     * to its id.
     */
    private void showNotification(Bitmap bitmap) {
        try {
            final String pkgName = getPackageName();
            Intent nextIntent;
            final Intent notificationIntent = new Intent(getApplicationContext(), CyberFMMainActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            final PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1000, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            String NOTIFICATION_CHANNEL_ID = getPackageName() + ".N2";
            String channelName = getPackageName() + "XRadioChannel";
            if (SdkVersion.isOreoOrLater()) {
                try {
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.setShowBadge(true);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    notificationManager.createNotificationChannel(notificationChannel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setSmallIcon(R.drawable.ic_notification_24dp);
            builder.setColor(getResources().getColor(R.color.color_noti_background));
            builder.setShowWhen(false);
            boolean isPodCast = channel != null && channel.isPodCast();
            nextIntent = new Intent(this, YPYIntentReceiver.class);
            // For podcasts the button skips to the next channel; for other streams it sends fast
            // forward, which reloads the channel with index 1.
            nextIntent.setAction(pkgName + (isPodCast ? ".action.ACTION_NEXT" : ".action.ACTION_FAST_FORWARD"));

            // The three PendingIntents share request code 100 but carry different actions, so they
            // remain separate and each button fires its own command.
            final PendingIntent nextService = PendingIntent.getBroadcast(this, 100, nextIntent, 0);
            Intent stopIntent = new Intent(this, YPYIntentReceiver.class);
            stopIntent.setAction(pkgName + ".action.ACTION_STOP");
            final PendingIntent stopService = PendingIntent.getBroadcast(this, 100, stopIntent, 0);

            Intent playToggleIntent = new Intent(this, YPYIntentReceiver.class);
            playToggleIntent.setAction(pkgName + ".action.ACTION_TOGGLE_PLAYBACK");

            final PendingIntent playToggleService = PendingIntent.getBroadcast(this, 100, playToggleIntent, 0);

            RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.item_multi_notification_music);
            remoteView.setOnClickPendingIntent(R.id.btn_stop, stopService);
            remoteView.setOnClickPendingIntent(R.id.btn_next, nextService);
            remoteView.setOnClickPendingIntent(R.id.btn_play, playToggleService);

            remoteView.setTextViewText(R.id.tv_radio_name, channel != null ? channel.getName() : getString(R.string.app_name));
            // In right-to-left layouts the next button shows the rewind icon.
            if (isRtl())
                remoteView.setImageViewResource(R.id.btn_next, R.drawable.ic_fast_rewind_white_36dp);

            // Channel description by default, its metadata once a song title is known, and the app
            // name if both are empty.
            String desc = channel != null ? channel.getDesc() : getString(R.string.app_name);
            if (channel != null && !TextUtils.isEmpty(channel.getSong()))
                desc = channel.getMetaData();
            if (TextUtils.isEmpty(desc))
                desc = getString(R.string.app_name);
            remoteView.setTextViewText(R.id.tv_info, desc);

            // The icon follows PlayerManager's playing flag, not playerState, so it matches what
            // the engine reports.
            if (PlayerManager.getInstance().isPlaying()) {
                remoteView.setImageViewResource(R.id.btn_play, R.drawable.ic_pause_white_36dp);
            } else
                remoteView.setImageViewResource(R.id.btn_play, R.drawable.ic_play_arrow_white_36dp);
            if (bitmap == null || bitmap.isRecycled()) {
                remoteView.setImageViewResource(R.id.img_play, R.drawable.ic_rect_img_default);
            } else {
                remoteView.setImageViewBitmap(R.id.img_play, bitmap);
            }
            builder.setCustomContentView(remoteView);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            Notification notification = builder.build();
            notification.contentIntent = pendingIntent;
            // FLAG_NO_CLEAR keeps the notification from being swiped or cleared while playback
            // runs.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            startForeground(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the new remaining time on each tick and stops playback at zero. If the music volume is
     * 0 while playback is allowed and playing, ACTION_VOLUME_MUTED is sent and no further tick is
     * scheduled, so the countdown halts there; a failed volume read returns -1 and just continues
     * the countdown.
     */
    private void onSleepTick() {
        sleepTimeRemaining -= SLEEP_TICK_MS;
        broadcastActionWithValue(ACTION_UPDATE_SLEEP_MODE, sleepTimeRemaining);
        if (sleepTimeRemaining <= 0)
            stopPlayback();
        else if (getStreamVolume() == 0 && isPlaybackAllowed()) {
            if (PlayerManager.getInstance().isPlaying()) {
                broadcastAction(ACTION_VOLUME_MUTED);
            } else
                scheduleSleepTick();
        } else
            scheduleSleepTick();
    }

    /**
     * The new bitmap is shown before the old one is recycled, so the notification never points at
     * a freed bitmap, then the service takes ownership of the new one.
     */
    private void applyCoverArt(Bitmap bitmap) {
        showNotification(bitmap);
        recycleCoverArt();
        this.coverArt = bitmap;
    }

    /**
     * Runs on a network thread and writes the found URL into trackInfo before loading it. An empty
     * URL gives a null bitmap, which resets the notification to the default image and frees the
     * old cover. Anything that touches coverArt is posted to the main thread so only that thread
     * changes it.
     */
    private void fetchCoverArt(final String title, final String artist, PlaybackEngine.TrackInfo trackInfo) {
        try {
            String url = WalletApiHelper.searchItunesPreview(title, artist);
            if (!TextUtils.isEmpty(url)) {
                trackInfo.artworkUrl = url;
                broadcastCoverArt(url);
            }
            Bitmap bitmap = loadCoverBitmap(url);
            // The service may have stopped while the lookup ran. In that case the new bitmap is
            // freed rather than shown, and the shown one is freed on the main thread.
            if (playerState == STATE_STOPPED || playerState == STATE_IDLE) {
                if (bitmap != null)
                    bitmap.recycle();
                ThreadPools.getInstance().mainThread().execute(this::recycleCoverArt);
            } else
                ThreadPools.getInstance().mainThread().execute(() -> {
                    applyCoverArt(bitmap);
                });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * preparing is cleared on the main thread once the engine is asked to play, so startChannel
     * accepts the next load request.
     */
    private void startPlaybackUrl(String streamUrl) {
        startPlayer(streamUrl);
        preparing = false;
    }


    /**
     * Runs on a disk thread because resolving the link may block; the index goes to changeIndexURl
     * before the link is read, and the URL is handed back to the main thread.
     */
    private void fetchStreamUrl(int pos) {
        try {
            channel.changeIndexURl(pos);
            String mUrl = channel.getLinkRadio(this);
            ThreadPools.getInstance().mainThread().execute(() -> startPlaybackUrl(mUrl));
        } catch (Exception e) {
            e.printStackTrace();
            // STOPPED makes stopPlayback clear preparing and loading and broadcast ACTION_ERROR.
            ThreadPools.getInstance().mainThread().execute(() -> {
                playerState = STATE_STOPPED;
                stopPlayback();
            });
        }
    }

    /**
     * Fires 15 s after a request; if no fix has ended the check by then, updates are stopped and a
     * new check starts.
     */
    private void onLocationTimeout() {
        try {
            if (locationActive) {
                stopLocationUpdates();
                checkLocationSpeed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one tick is pending at a time, because each tick schedules the next; callers clear
     * mainHandler before starting a new countdown.
     */
    private void scheduleSleepTick() {
        try {
            if (sleepTimeRemaining > 0) {
                mainHandler.postDelayed(this::onSleepTick, SLEEP_TICK_MS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped when offline or when playback is not allowed. An empty keyword clears the NFT
     * display right away. Errors are only logged, so the last broadcast NFT stays in place; onNext
     * sends the first model of the response.
     */
    private void fetchNftInfo(final PlaybackEngine.TrackInfo trackInfo) {
        if (!NetworkUtils.isOnline(this) || !isPlaybackAllowed())
            return;
        final String keyword = trackInfo.getKeyword();
        if (keyword == null || TextUtils.isEmpty(keyword)) {
            broadcastNft(null);
            return;
        }
        Observable<ApiResponse<NFTModel>> nftFlow = NftApiProvider.getNftTags(this, keyword);
        nftRepository.subscribe(nftFlow, new DisposableObserver<ApiResponse<NFTModel>>() {
            @Override
            public void onError(Throwable e) {
                AppLog.debug("DCM", "====NFT error=" + e.getLocalizedMessage());
            }

            @Override
            public void onNext(ApiResponse<NFTModel> result) {
                AppLog.debug("DCM", "====found NFTModel=" + result.isResultOk());
                broadcastNft(result.firstModel());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Rewrites iTunes-style artwork URLs to a smaller size: "600x600bb.jpg" becomes
     * "100x100bb.jpg" where large artwork is supported, otherwise "60x60bb.jpg". The image is then
     * sampled to about 250 by 250, and the stream is closed even if decoding fails. Any failure
     * yields null.
     */
    private Bitmap loadCoverBitmap(String url) {
        Bitmap bitmap = null;
        try {
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("600x600bb.jpg")) {
                    if (SdkVersion.supportsLargeArtwork()) {
                        url = url.replace("600x600", "100x100");
                    } else
                        url = url.replace("600x600", "60x60");
                }
                InputStream mInputStream = ImageLoader.openStream(url);
                if (mInputStream != null) {
                    try {
                        bitmap = BitmapDecoder.decodeSampled(mInputStream, 250, 250);
                    } finally {
                        mInputStream.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Needs a connection, a trackInfo to store the URL in, and at least one of title or artist to
     * search by.
     */
    private void fetchCoverArtAsync(final String title, final String artist, final PlaybackEngine.TrackInfo trackInfo) {
        if (!NetworkUtils.isOnline(this) || trackInfo == null || (TextUtils.isEmpty(title) && TextUtils.isEmpty(artist)))
            return;
        ThreadPools.getInstance().networkIO().execute(() -> {
            fetchCoverArt(title, artist, trackInfo);
        });
    }

    /**
     * Synchronized and guarded by preparing, so a second request while a load is in flight only
     * refreshes audio focus and is otherwise ignored. pos is passed on to changeIndexURl: 0 for a
     * normal start, 1 or -1 for fast forward and rewind.
     */
    private synchronized void startChannel(int pos) {
        updateAudioFocus();
        if (!preparing) {
            playerState = STATE_IDLE;
            preparing = true;
            if (channel == null) {
                playerState = STATE_STOPPED;
                stopPlayback();
                return;
            }
            if (player != null)
                releasePlayer(true);
            loadChannel(pos);
        }
    }

    /**
     * Runs only when playback is allowed. It picks a random entry of PlaybackView.sleepTimes,
     * saves it as the sleep preference and converts minutes to milliseconds, for example 30 to 1
     * 800 000. Old ticks are cleared first so only one countdown runs, and a fresh driving check
     * starts with it. A zero entry broadcasts 0 to show no timer.
     */
    private void applySleepTimer() {
        try {
            if (!isPlaybackAllowed()) return;
            if (random == null)
                random = new Random();
            int index = random.nextInt(PlaybackView.sleepTimes.length);
            AppPrefs.setTimeSleep(this, PlaybackView.sleepTimes[index]);
            long minutes = PlaybackView.sleepTimes[index];
            mainHandler.removeCallbacksAndMessages(null);
            if (minutes > 0) {
                sleepTimeRemaining = minutes * 60 * 1000;
                if (sleepTimeRemaining > 0) {
                    scheduleSleepTick();
                    stopLocationUpdates();
                    checkLocationSpeed();
                }

            } else {
                broadcastActionWithValue(ACTION_UPDATE_SLEEP_MODE, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets everything tied to the previous stream, marks loading, and resolves the new URL off
     * the main thread through fetchStreamUrl.
     */
    private synchronized void loadChannel(final int pos) {
        if (channel != null) {
            recycleCoverArt();
            releasePlayer(true);
            broadcastAction(ACTION_LOADING);
            showNotification(null);
            PlayerManager.getInstance().setLoading(true);
            ThreadPools.getInstance().diskIO().execute(() -> {
                fetchStreamUrl(pos);
            });
        }

    }


    /**
     * Runs only in driving mode with playback allowed, and needs both fine and coarse permission;
     * without them it retries every 10 seconds. A check already running is cancelled instead of
     * stacked. Because stopLocationUpdates clears locationCallback, a new request and callback are
     * built on every check. The first fix reaching MIN_DRIVING_SPEED_KHU ends the check; a slower
     * fix schedules another in 5 seconds. The final stopLocationUpdates runs only when the try
     * block throws or the callback branch is skipped.
     */
    @SuppressLint("MissingPermission")
    private void checkLocationSpeed() {
        try {
            boolean speedEnabled = AppPrefs.isDrivingMode(this);
            if (!isPlaybackAllowed() || !speedEnabled) {
                stopLocationUpdates();
                return;
            }
            boolean fineLocationProgressAllowed = LocationPermissions.hasFineLocation(this);

            boolean coarseLocationProgressAllowed = LocationPermissions.hasCoarseLocation(this);
            if (!fineLocationProgressAllowed || !coarseLocationProgressAllowed) {
                stopLocationUpdates();
                //check in 10 seconds if user granted permission
                locationHandler.postDelayed(this::checkLocationSpeed, LOCATION_RETRY_10_SECS);
                return;
            }
            if (locationClient == null || locationActive) {
                stopLocationUpdates();
                return;
            }
            //make sure to cancel all location checking
            stopLocationUpdates();

            if (locationCallback == null) {
                buildLocationRequest();
                locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        super.onLocationResult(locationResult);
                        try {
                            if (destroyed) return;
                            List<Location> locations = locationResult.getLocations();
                            if (locations.size() > 0) {
                                float speed = locations.get(0).getSpeed(); //unit is m/s
                                speed = speed * 3.6f;
                                Log.e("DCM", "===>speed =" + speed);
                                if (speed >= MIN_DRIVING_SPEED_KHU) {
                                    onDrivingDetected();
                                    return;
                                }
                            }
                            //check again shortly with a new callback
                            stopLocationUpdates();
                            locationHandler.postDelayed(() -> {
                                checkLocationSpeed();
                            }, LOCATION_RECHECK_5_SECS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                locationActive = true;
                locationClient.requestLocationUpdates(locationRequest, locationCallback, locationHandler.getLooper());
                locationTimeoutHandler.removeCallbacksAndMessages(null);
                locationTimeoutHandler.postDelayed(this::onLocationTimeout, LAST_LOCATION_MAX_TIME);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        stopLocationUpdates();
    }

    /**
     * Cancels the sleep countdown without stopping playback, so a detected drive keeps the radio
     * on; zero remaining time also keeps scheduleSleepTick from posting again.
     */
    private void onDrivingDetected() {
        mainHandler.removeCallbacksAndMessages(null);
        sleepTimeRemaining = 0; //set sleep counter to 0
        stopLocationUpdates();
    }


    /**
     * Cancels both pending retries and the timeout, unregisters the callback, and drops the
     * request and callback so the next check builds new ones. Safe to call repeatedly, since the
     * removal is skipped when nothing is registered.
     */
    private void stopLocationUpdates() {
        try {
            locationActive = false;
            locationTimeoutHandler.removeCallbacksAndMessages(null);
            locationHandler.removeCallbacksAndMessages(null);
            if (locationClient != null && locationCallback != null)
                locationClient.removeLocationUpdates(locationCallback);

        } catch (Exception e) {
            e.printStackTrace();
        }
        locationCallback = null;
        locationRequest = null;
    }

    /**
     * Focus is requested only while not held; a refused request leaves the current state
     * unchanged.
     */
    private void updateAudioFocus() {
        try {
            // Request audio focus if we don't hold it yet
            if (audioFocus != AudioFocus.FOCUSED && audioFocusHelper != null && audioFocusHelper.requestFocus()) {
                audioFocus = AudioFocus.FOCUSED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the current focus state to a playing or paused engine: full focus plays at volume
     * 1.0, duckable loss at 0.1, and other states start the engine if it is stopped and broadcast
     * ACTION_PLAY.
     */
    private void resumeAfterFocus() {
        try {
            if (player == null) return;
            if (playerState == STATE_PLAYING || playerState == STATE_PAUSED) {
                // Without focus and unable to duck, a running player is paused and never started
                // here; the state stays, so that regaining the focus resumes it.
                if (audioFocus == AudioFocus.NO_FOCUS_NO_DUCK) {
                    if (player.isPlaying())
                        player.pause();
                    return;
                } else if (audioFocus == AudioFocus.NO_FOCUS_CAN_DUCK)
                    player.setVolume(0.1f);
                else
                    player.setVolume(1.0f);

                if (!player.isPlaying())
                    player.start();
                broadcastAction(ACTION_PLAY);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configure the location request parameters
     */
    private void buildLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setMaxWaitTime(LAST_LOCATION_MAX_TIME);
        locationRequest.setSmallestDisplacement(10);
        locationRequest.setInterval(LAST_LOCATION_MAX_TIME);
        locationRequest.setPriority(102);
        locationRequest.setFastestInterval(LAST_LOCATION_MAX_TIME);
    }


    /**
     * Creates the playback engine and registers its callbacks.
     */
    private void createPlayer() {
        try {
            player = new PlaybackEngine(this);
            player.setPlaybackListener(new PlaybackEngine.PlaybackListener() {
                @Override
                public void onCompletion() {
                    playerState = STATE_IDLE;
                    // The end is reported first; then completion moves to the next station. With
                    // none left, playNextChannel stops with ACTION_ERROR.
                    broadcastAction(ACTION_COMPLETE);
                    playNextChannel(0);
                }

                @Override
                public void onError() {
                    try {
                        PlayerManager.getInstance().setLoading(false);
                        broadcastAction(ACTION_DIMINISH_LOADING);
                        playerState = STATE_STOPPED;
                        stopPlayback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTrackInfo(PlaybackEngine.TrackInfo trackInfo) {
                    // PlayerManager gets the info, null included, before the channel and the
                    // listeners are updated.
                    PlayerManager.getInstance().setTrackInfo(trackInfo);
                    if (trackInfo != null) {
                        String title = trackInfo.title;
                        String artist = trackInfo.artist;
                        if (channel != null){
                            channel.setSong(title);
                            channel.setArtist(artist);
                        }
                        broadcastAction(ACTION_UPDATE_INFO);
                        fetchNftInfo(trackInfo);
                        fetchCoverArtAsync(title, artist, trackInfo);
                    } else {
                        if (channel != null){
                            channel.setSong(null);
                            channel.setArtist(null);
                        }
                        showNotification(null);
                        broadcastNft(null);
                        broadcastAction(ACTION_RESET_INFO);
                    }
                }

                @Override
                public void onPrepared() {
                    broadcastAction(ACTION_DIMINISH_LOADING);
                    playerState = STATE_PLAYING;
                    PlayerManager.getInstance().setLoading(false);
                    // resumeAfterFocus starts the engine only if focus allows; without focus the
                    // state stays PLAYING so a later focus gain starts it.
                    resumeAfterFocus();
                    showNotification(coverArt);
                }
            });
            PlayerManager.getInstance().setPlayer(player);

        } catch (Exception e) {
            e.printStackTrace();
            playerState = STATE_STOPPED;
            stopPlayback();
        }
    }


    /**
     * Recycling frees the bitmap's memory at once; the field is cleared so later code does not
     * show a recycled bitmap.
     */
    private void recycleCoverArt() {
        try {
            if (coverArt != null) {
                coverArt.recycle();
                coverArt = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //================
    // audio manager
    private int getStreamVolume() {
        try {
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return -1;
    }

    /**
     * True only when the crypto flag is set and a wallet address is stored; it gates the sleep
     * timer, the driving check, NFT lookups and the muted check.
     */
    private boolean isPlaybackAllowed() {
        try {
            boolean cryptoPurchased = AppPrefs.isCryptoEnabled(this);
            String ypyWallet = AppPrefs.getWalletAddress(this);
            return cryptoPurchased && !TextUtils.isEmpty(ypyWallet);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isRtl() {
        try {
            int directionality = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
            return directionality == View.LAYOUT_DIRECTION_RTL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void giveUpAudioFocus() {
        try {
            // Give up Audiofocus
            if (audioFocusHelper != null)
                audioFocusHelper.abandonFocus();
            audioFocus = AudioFocus.NO_FOCUS_NO_DUCK;
            if (player != null && player.isPlaying())
                togglePlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGainedAudioFocus() {
        try {
            audioFocus = AudioFocus.FOCUSED;
            if (playerState == STATE_PLAYING) {
                resumeAfterFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        try {
            audioFocus = canDuck ? AudioFocus.NO_FOCUS_CAN_DUCK : AudioFocus.NO_FOCUS_NO_DUCK;

            // update the player state based on the change
            if (player != null && player.isPlaying())
                resumeAfterFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
