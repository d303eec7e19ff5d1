package unnamed;

import android.util.Log;

/**
 * Debug logging that the app can switch off.
 */
public class AppLog {

    private static boolean enabled = true;

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
