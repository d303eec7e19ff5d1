package unnamed;

/**
 * What a player does when its audio focus changes.
 */
public interface AudioFocusListener {
    void onGainedAudioFocus();

    /** Focus lost for a while; with canDuck the player may go on quietly. */
    void onLostAudioFocus(boolean canDuck);

    /** Focus lost for good. */
    void giveUpAudioFocus();
}
