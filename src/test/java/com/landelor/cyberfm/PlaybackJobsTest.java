/*
 * Drives playback the way a user would, through a Phone running under Robolectric. Each test taps
 * channels, podcast episodes or search results, then checks the result in four places: the mini
 * player, the full-player fragment, the foreground notification of YPYStreamService and the
 * PlayerManager singleton. Time passes only through Phone.run and runUntil, which advance the main
 * looper in 50 ms steps and start whatever activities or services the app asks for. Every wait is
 * therefore bounded by the app's own time. Tests that need the wallet gate close the default Phone
 * and build a new one, so the gate's preferences and signed-in user exist before the launcher
 * activity is created.
 */
package com.landelor.cyberfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.landelor.cyberfm.fragment.CyberFMNewListFragment;
import com.landelor.cyberfm.model.ChannelModel;
import com.landelor.cyberfm.model.PodCastModel;
import com.landelor.cyberfm.stream.service.YPYStreamService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import host.FusedLocation;
import unnamed.AppPrefs;
import unnamed.PlaybackEngine;
import unnamed.PlayerManager;

@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {

    /**
     * Some tests replace this with a new instance partway through; tearDown closes whichever one
     * is current.
     */
    private Phone phone;
    /**
     * The activity returned by openMain. The helpers below look up views in it, so it must be
     * reassigned whenever phone is replaced.
     */
    private CyberFMMainActivity main;

    /**
     * openMain returns only after every tab has shown its first page, so rows of phone.list(20)
     * are bound and can be tapped as soon as a test begins.
     */
    @Before
    public void setUp() throws Exception {
        phone = new Phone();
        main = phone.openMain();
    }

    /**
     * Stops the backend server that Phone started on a free port, so tests do not leave servers
     * running behind them.
     */
    @After
    public void tearDown() {
        phone.close();
    }

    /**
     * Looks only in the main activity's own views; views inside the full-player panel go through
     * drag() instead.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id that the ImageView's current drawable was created from, read through
     * Robolectric's shadow, so icons can be compared with R.drawable constants.
     */
    private int image(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Inflates the RemoteViews of the service's last foreground notification into a throwaway
     * FrameLayout, so its texts and buttons can be read and clicked like ordinary views. The
     * stream service must be running in the foreground.
     */
    private View notificationView() {
        Notification notification = shadowOf(phone.service(YPYStreamService.class)).getLastForegroundNotification();
        return notification.contentView.apply(phone.app, new FrameLayout(phone.app));
    }

    /**
     * The scroll and the 300 ms run come first because a RecyclerView binds holders only for
     * positions on screen. Without them, findViewHolderForAdapterPosition could return null for a
     * row further down.
     */
    private void tapChannel(int position) {
        phone.list(20).mRecyclerView.scrollToPosition(position);
        phone.run(300);
        phone.list(20).mRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_radio).performClick();
    }

    @Test
    public void tappedChannelPlaysWithMiniPlayerAndNotification() {
        tapChannel(1);
        // The mini player becomes visible before playback starts, so visibility and playing are
        // awaited separately, each with its own budget.
        assertTrue(phone.runUntil(() -> main.findViewById(R.id.layout_total_drag_drop).getVisibility() == View.VISIBLE, 5_000));
        assertEquals("Smooth Jazz Radio", text(R.id.tv_radio_name));
        assertTrue(phone.runUntil(() -> PlayerManager.getInstance().isPlaying(), 10_000));
        // The extra 500 ms lets the play button and the notification catch up with the playing
        // state before they are read.
        phone.run(500);
        assertEquals(R.drawable.ic_pause_white_36dp, image(R.id.btn_small_play));
        View notification = notificationView();
        assertEquals("Smooth Jazz Radio", ((TextView) notification.findViewById(R.id.tv_radio_name)).getText().toString());
        assertNotNull(notification.findViewById(R.id.btn_stop));

        // serviceActions counts every start command the app sends to its services. If the count is
        // unchanged after tapping the playing channel again, no new start was issued.
        int starts = phone.serviceActions.size();
        tapChannel(1);
        phone.run(500);
        assertEquals("the same channel is not restarted", starts, phone.serviceActions.size());
    }

    /**
     * Returns only once playback is running, which later steps in every caller depend on.
     */
    private void playChannel(int position) {
        tapChannel(position);
        assertTrue(phone.runUntil(() -> PlayerManager.getInstance().isPlaying(), 10_000));
    }

    /**
     * Searches the fragment hosted in R.id.fragment_drag_drop, the full-player panel, rather than
     * the activity.
     */
    private View drag(int id) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_drag_drop).getView().findViewById(id);
    }

    /**
     * Clicks a freshly inflated copy of the notification layout. The 500 ms run gives Phone time
     * to pass whatever that click started on to the service.
     */
    private void notificationClick(int id) {
        notificationView().findViewById(id).performClick();
        phone.run(500);
    }

    @Test
    public void streamTitlesAndArtworkReachEveryPlayer() {
        playChannel(1);
        // Waits until the track info carries an artwork URL, so the checks below see complete
        // metadata. The 200 ms run then lets the views pick it up.
        assertTrue(phone.runUntil(() -> PlayerManager.getInstance().getTrackInfo() != null
                && PlayerManager.getInstance().getTrackInfo().artworkUrl != null, 10_000));
        PlaybackEngine.TrackInfo track = PlayerManager.getInstance().getTrackInfo();
        phone.run(200);
        // The mini player and the notification show "title - artist" on one line, while the full
        // player shows title and artist in separate fields.
        assertEquals(track.title + " - " + track.artist, text(R.id.tv_info));
        assertEquals(track.title, ((TextView) drag(R.id.tv_drag_song)).getText().toString());
        assertEquals(track.artist, ((TextView) drag(R.id.tv_drag_singer)).getText().toString());
        assertEquals(track.title + " - " + track.artist, ((TextView) notificationView().findViewById(R.id.tv_info)).getText().toString());
        assertTrue(track.artworkUrl.endsWith("/600x600bb.jpg"));
    }

    /**
     * The NFT button appears only when the wallet gate is open and the channel at position 5 is
     * playing. The buy link targets another app, so it ends up in phone.external.
     */
    @Test
    public void knownTrackShowsTheNftBehindTheWalletGate() throws Exception {
        phone.close();
        phone = new Phone();
        phone.openWalletGate("0x7777777777777777777777777777777777777777");
        main = phone.openMain();
        playChannel(5);
        assertTrue(phone.runUntil(() -> drag(R.id.btn_nft).getVisibility() == View.VISIBLE, 10_000));
        drag(R.id.btn_nft).performClick();
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMDetailNFTActivity, 5_000));
        assertTrue(phone.describe().contains("[Blue Sky #1]"));
        phone.current.findViewById(R.id.btn_buy_now).performClick();
        phone.run(200);
        assertEquals("https://market.example/nft/blue-sky", phone.external.get(phone.external.size() - 1).getDataString());
    }

    /**
     * Each control is tried against the state it should flip: the mini player pauses, the full
     * player resumes, and the notification pauses again.
     */
    @Test
    public void playPauseFromEveryPlayerAndHeadphonesOut() {
        playChannel(0);
        main.findViewById(R.id.btn_small_play).performClick();
        assertTrue(phone.runUntil(() -> !PlayerManager.getInstance().isPlaying(), 5_000));
        drag(R.id.fb_play).performClick();
        assertTrue(phone.runUntil(() -> PlayerManager.getInstance().isPlaying(), 5_000));
        notificationClick(R.id.btn_play);
        assertTrue(phone.runUntil(() -> !PlayerManager.getInstance().isPlaying(), 5_000));

        // setPackage limits the broadcast to the app's own receivers. The first broadcast, sent
        // while paused, must not resume the stream; the second, sent while playing, must pause it.
        phone.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY).setPackage(phone.app.getPackageName()));
        phone.run(500);
        assertFalse("a paused stream stays paused", PlayerManager.getInstance().isPlaying());
        drag(R.id.fb_play).performClick();
        assertTrue(phone.runUntil(() -> PlayerManager.getInstance().isPlaying(), 5_000));
        phone.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY).setPackage(phone.app.getPackageName()));
        assertTrue(phone.runUntil(() -> !PlayerManager.getInstance().isPlaying(), 5_000));
    }

    @Test
    public void radioSkipsStreamsAndPodcastsSkipAndSeekEpisodes() {
        playChannel(1);
        ChannelModel jazz = PlayerManager.getInstance().getCurrentModel();
        main.findViewById(R.id.btn_small_next).performClick();
        // indexUrl, read by reflection, tracks which of the channel's stream URLs is playing. On a
        // radio channel, next moves to 1 and fast-rewind goes back to 0.
        assertTrue(phone.runUntil(() -> PlayerManager.getInstance().isPlaying() && ((int) ReflectionHelpers.getField(jazz, "indexUrl")) == 1, 10_000));
        drag(R.id.btn_fast_rewind).performClick();
        assertTrue(phone.runUntil(() -> PlayerManager.getInstance().isPlaying() && ((int) ReflectionHelpers.getField(jazz, "indexUrl")) == 0, 10_000));

        // The podcast comes from the podcast tab (screen type 21), and its episodes open in the
        // fragment tagged TAG_FRAGMENT_DETAIL_PODCAST.
        main.openPodCast((PodCastModel) phone.list(21).mListModels.get(1));
        phone.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_PODCAST") != null, 5_000);
        CyberFMNewListFragment<?> episodes = (CyberFMNewListFragment<?>) main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_PODCAST");
        assertTrue(phone.runUntil(() -> episodes.mListModels.size() == 3, 10_000));
        episodes.rootView.findViewById(R.id.btn_play_all).performClick();
        // Play all starts on the item ending "episode 3". From there, prev wraps round to "episode
        // 1", and next from "episode 1" wraps back to "episode 3".
        assertTrue(phone.runUntil(() -> PlayerManager.getInstance().isPlaying()
                && PlayerManager.getInstance().getCurrentModel().getName().endsWith("episode 3"), 10_000));
        drag(R.id.btn_prev).performClick();
        assertTrue("wraps to the last", phone.runUntil(() -> PlayerManager.getInstance().isPlaying()
                && PlayerManager.getInstance().getCurrentModel().getName().endsWith("episode 1"), 10_000));
        drag(R.id.btn_next).performClick();
        assertTrue(phone.runUntil(() -> PlayerManager.getInstance().isPlaying()
                && PlayerManager.getInstance().getCurrentModel().getName().endsWith("episode 3"), 10_000));

        // The engine is read from the service's private player field, so positions can be checked
        // directly.
        PlaybackEngine engine = ReflectionHelpers.getField(phone.service(YPYStreamService.class), "player");
        long before = engine.getCurrentPosition();
        drag(R.id.btn_fast_forward).performClick();
        phone.run(200);
        // On a podcast, the same buttons seek instead of switching URLs: fast-forward adds 30 s
        // and fast-rewind takes off 10 s. For example, from 5 000 ms forward gives 35 000 and
        // rewind gives 25 000, which is before + 20 000. The tolerances allow for playback during
        // the 200 ms runs.
        assertEquals(before + 30_000, engine.getCurrentPosition(), 1_000);
        drag(R.id.btn_fast_rewind).performClick();
        phone.run(200);
        assertEquals(before + 20_000, engine.getCurrentPosition(), 1_500);
    }

    @Test
    public void stopFromTheNotificationEndsEverything() {
        playChannel(0);
        notificationClick(R.id.btn_stop);
        // Once a service stops itself, Phone destroys it and forgets it, so service() returning
        // null shows that stopping from the notification ended the service.
        assertTrue(phone.runUntil(() -> phone.service(YPYStreamService.class) == null, 5_000));
        assertFalse(PlayerManager.getInstance().isPlayerActive());
        assertEquals(View.GONE, main.findViewById(R.id.layout_total_drag_drop).getVisibility());
    }

    @Test
    public void failingStreamToastsAndHidesThePlayer() {
        // Clicking the search button expands the SearchView; setQuery with submit true then opens
        // the results fragment tagged TAG_FRAGMENT_DETAIL_SEARCH.
        main.searchView.findViewById(R.id.search_button).performClick();
        main.searchView.setQuery("dead air", true);
        phone.run(1000);
        CyberFMNewListFragment<?> results = (CyberFMNewListFragment<?>) main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_SEARCH");
        assertTrue(phone.runUntil(() -> results.mListModels.size() == 1, 5_000));
        results.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_radio).performClick();
        // This result is not asserted on purpose: if the toast never appears, the assertEquals
        // below fails and reports the text that did show.
        phone.runUntil(() -> "This stream cannot be played".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals("This stream cannot be played", ShadowToast.getTextOfLatestToast());
        phone.run(500);
        assertEquals(View.GONE, main.findViewById(R.id.layout_total_drag_drop).getVisibility());
    }

    @Test
    public void lostConnectionStopsAndTheReturnedNetworkResumes() {
        playChannel(0);
        // setOnline clears the active network and broadcasts CONNECTIVITY_ACTION. Restoring wifi
        // must resume playback without any tap.
        phone.setOnline(false);
        assertTrue(phone.runUntil(() -> "Connection lost".equals(text(R.id.tv_info)) && !PlayerManager.getInstance().isPlaying(), 5_000));
        phone.setOnline(true);
        assertTrue(phone.runUntil(() -> PlayerManager.getInstance().isPlaying(), 10_000));
    }

    @Test
    public void fullPlayerPanelOpensChangesVolumeAndCloses() {
        playChannel(0);
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(main.findViewById(R.id.layout_total_drag_drop));
        // Tapping the collapsed control expands the bottom sheet. The volume is then set to 5,
        // replacing the 8 that Phone set, so one volume-up press gives 6 on both the stream and
        // the panel's seek bar.
        main.findViewById(R.id.layout_small_control).performClick();
        phone.run(1000);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        AudioManager audio = (AudioManager) phone.app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, ((android.widget.SeekBar) drag(R.id.seekBar1)).getProgress());

        // Back delivered to onKeyDown collapses the sheet instead of leaving the screen; the close
        // button collapses it the same way.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        phone.run(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        main.findViewById(R.id.layout_small_control).performClick();
        phone.run(1000);
        drag(R.id.btn_close).performClick();
        phone.run(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
    }

    @Test
    public void audioFocusLossPausesOrDucksAndGainResumes() {
        playChannel(0);
        AudioManager audio = (AudioManager) phone.app.getSystemService(Context.AUDIO_SERVICE);
        // Calls the listener from the app's last audio-focus request directly, as if another app
        // had taken focus. A loss that can duck keeps playing, a transient loss pauses, and
        // regaining focus resumes.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        phone.run(200);
        assertTrue("ducking keeps playing", PlayerManager.getInstance().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        phone.run(200);
        assertFalse(PlayerManager.getInstance().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(phone.runUntil(() -> PlayerManager.getInstance().isPlaying(), 5_000));
    }

    @Test
    public void sleepCountdownEndsPlaybackUnlessDriving() throws Exception {
        // The sleep countdown needs the wallet gate, so a new Phone is built with the gate open
        // before the main screen starts.
        phone.close();
        phone = new Phone();
        phone.openWalletGate("0x7777777777777777777777777777777777777777");
        main = phone.openMain();
        playChannel(0);
        phone.run(2000);
        // Idles the looper directly. In phone.run, 91 minutes would be 109 200 steps of 50 ms,
        // each with a 10 ms sleep, or about 18 minutes of wall time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(91));
        assertTrue(phone.runUntil(() -> phone.service(YPYStreamService.class) == null, 5_000));
        assertTrue(phone.describe().contains("[Do you want to continue listening?]"));
        ((MaterialDialog) phone.dialog()).dismiss();

        // With driving mode on, location granted and a location moving at 20 m/s, the same 91
        // minutes must leave playback running.
        AppPrefs.setDrivingMode(phone.app, true);
        shadowOf(phone.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location moving = new Location("gps");
        moving.setSpeed(20f);
        FusedLocation.setLocation(moving);
        tapChannel(1);
        assertTrue(phone.runUntil(() -> PlayerManager.getInstance().isPlaying(), 10_000));
        phone.run(2000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(91));
        phone.run(500);
        assertTrue("driving cancels the countdown", PlayerManager.getInstance().isPlaying());
    }
}
