/*
 * Answers separate yes-or-no questions before location is used. It checks whether either location
 * permission is held, each permission on its own, whether GPS or network location is on, and
 * whether the Google location settings screen resolves on this device. None of the checks requests
 * anything; callers combine the answers.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * Location permission and settings checks for the driving mode.
 */
public class LocationPermissions {

    public static boolean hasLocationPermission(Context context) {
        // Coarse permission alone is enough here, so a true result does not promise precise
        // location.
        return hasFineLocation(context) || hasCoarseLocation(context);
    }

    public static boolean hasFineLocation(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCoarseLocation(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // False when the location service is missing; either the GPS or the network provider being
        // on is enough.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** True when Google's location settings screen can be opened. */
    public static boolean hasGoogleLocationSettings(Context context) {
        // resolveActivity returns null when no installed activity handles this action.
        return new Intent("com.google.android.gsf.GOOGLE_LOCATION_SETTINGS").resolveActivity(context.getPackageManager()) != null;
    }
}
