package host;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for Google Play services on the device: under Robolectric no Play services package is
 * installed, so availability would answer "invalid". This shadow answers that they are present;
 * SignInClient answers the sign-in client's sign-out, which would otherwise fail to connect.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServices {

    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * The sign-in client's sign-out, which a phone answers through its Play services connection:
     * the account stored on the device is forgotten and the sign-out succeeds.
     */
    @Implements(GoogleSignInClient.class)
    public static class SignInClient {

        @RealObject
        private GoogleSignInClient client;

        @Implementation
        public Task<Void> signOut() {
            Storage.getInstance(client.getApplicationContext()).clear();
            return Tasks.forResult(null);
        }
    }
}
