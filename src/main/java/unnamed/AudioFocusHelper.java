/*
 * Requests lasting focus on the music stream, registering itself as the listener, and turns each
 * later focus change into a listener call. A full loss maps to giveUpAudioFocus, a transient loss
 * to onLostAudioFocus(false) and a duckable transient loss to onLostAudioFocus(true). Regaining
 * focus calls onGainedAudioFocus, and any other code is ignored.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Asks for the music stream's audio focus and tells the listener how it changes.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager audioManager;
    private final AudioFocusListener listener;

    public AudioFocusHelper(Context context, AudioFocusListener listener) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    public boolean requestFocus() {
        // True only when the system grants the request at once; any other answer gives false.
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public boolean abandonFocus() {
        // Passes the same listener object that requestFocus registered, which is how the system
        // finds the request to drop.
        return audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                listener.onGainedAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                listener.giveUpAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                listener.onLostAudioFocus(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                listener.onLostAudioFocus(true);
                break;
            default:
                break;
        }
    }
}
