package host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Google Play services on the device: under Robolectric no Play services package is
 * installed, so availability would answer "invalid". This shadow answers that they are present.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServices {

    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
