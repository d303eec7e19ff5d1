package unnamed;

import android.os.Build;

/**
 * Checks of the platform version the app runs on.
 */
public class SdkVersion {

    public static boolean isAtLeast21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeast23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Notifications show artwork large enough for the 100x100 image from Nougat on. */
    public static boolean supportsLargeArtwork() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
