/*
 * Drives a new MediaPlayer for each playUrl call. In parallel it opens a second HTTP connection to
 * the same URL that asks for ICY metadata, read on a daemon thread. Every listener call goes
 * through post, which moves it to the main looper and drops it once released is set. release also
 * clears queued messages and cancels the metadata call. The prepared flag, set when preparation
 * finishes, gates every player call except setVolume, so calls before onPrepared are ignored or
 * return 0.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plays a stream or a file on the platform's MediaPlayer and reads the stream's ICY metadata on
 * its own connection: each new StreamTitle arrives as a TrackInfo, and a stream without metadata
 * gives a null one. Every callback comes on the main thread, and none after release().
 */
public class PlaybackEngine {

    public interface PlaybackListener {
        void onPrepared();

        void onCompletion();

        void onError();

        void onTrackInfo(TrackInfo trackInfo);
    }

    /**
     * What a stream says is playing. The artwork is found later, from another thread.
     */
    public static class TrackInfo {
        public String title;
        public String artist;
        /**
         * Volatile so a value set on the lookup thread is visible to readers on other threads.
         */
        public volatile String artworkUrl;
        private final String streamTitle;

        TrackInfo(String streamTitle) {
            this.streamTitle = streamTitle;
            // Splits at the first " - ": "Artist - Song" gives artist "Artist" and title "Song". A
            // dash at index 0, or none at all, leaves artist null and the whole trimmed text as
            // the title.
            int dash = streamTitle.indexOf(" - ");
            artist = dash > 0 ? streamTitle.substring(0, dash).trim() : null;
            title = dash > 0 ? streamTitle.substring(dash + 3).trim() : streamTitle.trim();
        }

        /** The text the NFT lookup searches for: the whole stream title. */
        public String getKeyword() {
            return streamTitle;
        }
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private PlaybackListener listener;
    /**
     * Volatile because the metadata thread reads it in its loop while release sets it from another
     * thread.
     */
    private volatile boolean released;
    /**
     * Written by the reader thread so release can cancel the blocking request from another thread.
     */
    private volatile Call metadataCall;
    private boolean prepared;

    public PlaybackEngine(Context context) {
        // Keeps the application context so the engine holds no reference to an activity.
        this.context = context.getApplicationContext();
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /** Starts preparing the stream; it plays once start() is called after onPrepared. */
    public void playUrl(String url) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Holds a partial wake lock while playing so the CPU keeps running with the screen
            // off; this needs the WAKE_LOCK permission.
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnPreparedListener(mp -> {
                // Set on the player's callback thread before the listener hears of it, so a
                // start() called from onPrepared passes its check.
                prepared = true;
                post(() -> listener.onPrepared());
            });
            mediaPlayer.setOnCompletionListener(mp -> post(() -> listener.onCompletion()));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                post(() -> listener.onError());
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            // The metadata connection starts at once, whether or not preparation later succeeds.
            readMetadata(url);
        } catch (Exception e) {
            e.printStackTrace();
            // A bad URL or a setup failure throws here, on the caller's thread, but the listener
            // still hears of it on the main thread.
            post(() -> listener.onError());
        }
    }

    public void start() {
        if (prepared && !released) mediaPlayer.start();
    }

    public void pause() {
        if (prepared && !released && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    public boolean isPlaying() {
        return prepared && !released && mediaPlayer.isPlaying();
    }

    public void setVolume(float volume) {
        if (mediaPlayer != null && !released) mediaPlayer.setVolume(volume, volume);
    }

    public long getCurrentPosition() {
        return prepared && !released ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared && !released ? mediaPlayer.getDuration() : 0;
    }

    public void seekTo(long position) {
        if (prepared && !released) mediaPlayer.seekTo((int) position);
    }

    public void release() {
        // Later calls return at once. After release the engine stays unusable, because released is
        // never cleared.
        if (released) return;
        released = true;
        // Drops callbacks still in the queue; the released check in post covers any that are
        // posted after this.
        handler.removeCallbacksAndMessages(null);
        Call call = metadataCall;
        // Cancelling makes the reader's blocking read throw, which ends its thread through the
        // catch.
        if (call != null) call.cancel();
        if (mediaPlayer != null) mediaPlayer.release();
    }

    private void post(Runnable callback) {
        handler.post(() -> {
            // Checked when the callback runs rather than when it is posted, so nothing reaches the
            // listener after release.
            if (!released && listener != null) callback.run();
        });
    }

    /**
     * Asks the stream for its metadata and reads a StreamTitle block after every icy-metaint
     * bytes of audio, until the stream ends or the engine is released.
     */
    private void readMetadata(String url) {
        Thread reader = new Thread(() -> {
            String lastTitle = null;
            try {
                // The Icy-MetaData: 1 header asks the server to interleave metadata blocks. The
                // server answers with icy-metaint, the number of audio bytes between blocks.
                metadataCall = CLIENT.newCall(new Request.Builder().url(url).header("Icy-MetaData", "1").build());
                try (Response response = metadataCall.execute()) {
                    String metaInt = response.header("icy-metaint");
                    if (!response.isSuccessful() || metaInt == null) {
                        // No icy-metaint header means no metadata, which is reported once as a
                        // null TrackInfo.
                        post(() -> listener.onTrackInfo(null));
                        return;
                    }
                    int interval = Integer.parseInt(metaInt.trim());
                    InputStream body = response.body().byteStream();
                    DataInputStream in = new DataInputStream(body);
                    byte[] skip = new byte[interval];
                    while (!released) {
                        in.readFully(skip);
                        // The length byte counts 16-byte units, so a byte of 2 means 32 bytes of
                        // metadata. At end of stream read gives -1, and times 16 that is negative,
                        // which ends the loop. A 0 means no metadata in this interval.
                        int length = in.read() * 16;
                        if (length < 0) break;
                        if (length == 0) continue;
                        byte[] meta = new byte[length];
                        in.readFully(meta);
                        String title = streamTitle(new String(meta, StandardCharsets.UTF_8));
                        // Only a changed title is posted, and an empty StreamTitle clears the
                        // track with null.
                        if (title != null && !title.equals(lastTitle)) {
                            lastTitle = title;
                            TrackInfo info = title.isEmpty() ? null : new TrackInfo(title);
                            post(() -> listener.onTrackInfo(info));
                        }
                    }
                }
            } catch (Exception e) {
                // the stream ended or the engine was released
            }
        }, "icy-metadata");
        // A daemon thread, so a reader blocked on the network does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    private static String streamTitle(String meta) {
        // The value ends at the first "';" after the key, so "StreamTitle='A - B';StreamUrl='';"
        // gives "A - B". A missing key or a missing terminator gives null.
        int start = meta.indexOf("StreamTitle='");
        if (start < 0) return null;
        start += "StreamTitle='".length();
        int end = meta.indexOf("';", start);
        return end >= 0 ? meta.substring(start, end) : null;
    }
}
