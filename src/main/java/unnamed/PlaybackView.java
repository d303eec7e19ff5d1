package unnamed;

import android.Manifest;

/**
 * Constants shared by the app's screens and the stream service.
 */
public interface PlaybackView {

    /** Asked for before the QR scanner opens. */
    String[] STORAGE_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Asked for by the driving mode. */
    String[] ACCESS_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** The lucky wheel's slices, in minutes of listening time; 0 is the losing slice. */
    int[] LUCKY_MINUTES = {0, 5, 10, 15, 20, 30, 45, 60};

    /** The sleep countdowns the stream service picks from, in minutes. */
    int[] sleepTimes = {30, 45, 60, 90};
}
