package host;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's fused location provider, which Play services gives on a phone and
 * Robolectric does not: a request for updates gets the device's current location, once it has
 * one, on the requested looper.
 */
@Implements(FusedLocationProviderClient.class)
public class FusedLocation {

    private static volatile Location current;

    /** Where the device is, and how fast it moves. */
    public static void setLocation(Location location) {
        current = location;
    }

    @Implementation
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Location location = current;
        if (location != null) {
            new Handler(looper).post(() -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location))));
        }
        return Tasks.forResult(null);
    }

    @Implementation
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return Tasks.forResult(null);
    }
}
