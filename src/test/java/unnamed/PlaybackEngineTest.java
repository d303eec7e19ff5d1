/*
 * Robolectric tests that play audio through PlaybackEngine against the local BackendServer and
 * record each listener callback as a string in events. AudioDevice.install makes MediaPlayer's
 * shadow probe each URL over HTTP, so a live stream with ICY titles, an episode without them and a
 * missing file behave differently. waitFor pumps the main looper until the expected callbacks
 * arrive. The tests check the order of prepared and title events, the playing state through start
 * and pause, that release stops further callbacks, and that an unreachable URL reports only an
 * error.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import host.AudioDevice;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaybackEngineTest {

    /**
     * One server on a free port (port 0) serves every test in the class and is stopped after the
     * last one.
     */
    private static BackendServer backend;
    /**
     * Callbacks may add entries from other threads while the test thread reads, which a
     * CopyOnWriteArrayList allows without locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private PlaybackEngine engine() {
        // The provider is installed before the engine is made, so MediaPlayer can ask it about the
        // URL that playUrl sets. A null TrackInfo is recorded as "no title"; otherwise the entry
        // is artist, title and keyword joined by bars.
        AudioDevice.install();
        PlaybackEngine engine = new PlaybackEngine(RuntimeEnvironment.getApplication());
        engine.setPlaybackListener(new PlaybackEngine.PlaybackListener() {
            @Override
            public void onPrepared() {
                events.add("prepared");
            }

            @Override
            public void onCompletion() {
                events.add("completed");
            }

            @Override
            public void onError() {
                events.add("error");
            }

            @Override
            public void onTrackInfo(PlaybackEngine.TrackInfo info) {
                events.add(info == null ? "no title" : info.artist + "|" + info.title + "|" + info.getKeyword());
            }
        });
        return engine;
    }

    /**
     * Polls for up to ten seconds, idling the main looper each round so posted callbacks run, and
     * sleeping 20 ms between checks. It fails neither on timeout nor on interruption; it just
     * returns, and the assertions that follow report what is missing.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void streamIsPreparedAndReportsItsChangingTitles() throws Exception {
        PlaybackEngine engine = engine();
        engine.playUrl(backend.getBaseUrl() + "stream/1.mp3");
        // The backend's stream sends ICY titles that move to the next track every four metadata
        // blocks, so prepared is followed by two different tracks, each with the keyword "artist -
        // title".
        waitFor(() -> events.size() >= 3);
        assertEquals("prepared", events.get(0));
        assertEquals("The Lanterns|Night Train|The Lanterns - Night Train", events.get(1));
        assertEquals("Mara Lee|Paper Moon|Mara Lee - Paper Moon", events.get(2));

        // Preparing alone does not start playback; start and pause switch isPlaying on and off.
        assertFalse(engine.isPlaying());
        engine.start();
        assertTrue(engine.isPlaying());
        engine.pause();
        assertFalse(engine.isPlaying());
        engine.start();
        assertTrue(engine.isPlaying());

        engine.release();
        int seen = events.size();
        // After release the test waits 2.5 seconds, long enough for the stream to change title
        // more than once, then runs pending main-looper work; the event count must not grow.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("nothing after release", seen, events.size());
        assertFalse(engine.isPlaying());
    }

    @Test
    public void episodeWithoutMetadataHasNoTitleAndABadUrlFails() {
        PlaybackEngine episode = engine();
        // The backend answers an episode path with plain silent frames and no ICY metadata, so the
        // engine is expected to report prepared and a null track info.
        episode.playUrl(backend.getBaseUrl() + "episode/1/3.mp3");
        waitFor(() -> events.size() >= 2);
        assertTrue(events.contains("prepared"));
        assertTrue(events.contains("no title"));
        episode.release();

        events.clear();
        // The backend has no route for this path and answers 404, so AudioDevice gives MediaPlayer
        // no media info and only an error is expected.
        engine().playUrl(backend.getBaseUrl() + "nothing-here.mp3");
        waitFor(() -> events.contains("error"));
        assertTrue(events.contains("error"));
        assertFalse(events.contains("prepared"));
    }

}
