/*
 * Static helpers with no state that ask platform services about connectivity, permissions, the
 * camera flash, locale direction and the app version, and that produce a SHA-256 hex digest and
 * hide the keyboard. Several turn failures into a fallback value instead of throwing: isOnline
 * gives false, getVersionName an empty string and hash the original text.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Connectivity and device helpers.
 */
public class NetworkUtils {

    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, which counts as
            // offline. A network still connecting also counts as offline, because isConnected must
            // be true.
            NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing service, reads as offline.
            return false;
        }
    }

    /** True when the user's language is written right to left. */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** True when every permission is held; a null or empty list needs none. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                // Stops at the first missing permission; an empty array skips the loop and returns
                // true.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isAllGranted(int[] grantResults) {
        // Unlike hasPermissions, an empty result array counts as not granted, since the platform
        // returns one when the request was interrupted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Empty string when the package info cannot be read.
            return "";
        }
    }

    /** The SHA-256 of the text, in hex. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            // BigInteger with sign 1 reads the digest as a positive number. %064x pads with
            // leading zeros to 64 hex digits, so a digest that starts with zero bytes still prints
            // at full length.
            return String.format("%064x", new BigInteger(1, digest));
        } catch (Exception e) {
            // On failure the text comes back unhashed; a null text throws inside the try and so
            // returns null.
            return text;
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing without the service or a view. The view's window token tells the system
        // which window's keyboard to hide.
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
