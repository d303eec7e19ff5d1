package host;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Google account picker that Play services shows on a phone, which Robolectric
 * does not have: the answer the sign-in activity gives when the user picks an account.
 */
public class GoogleAccount {

    public static Intent picked(String id, String email, String displayName) throws Exception {
        JSONObject account = new JSONObject()
                .put("id", id)
                .put("email", email)
                .put("displayName", displayName)
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("obfuscatedIdentifier", id)
                .put("grantedScopes", new JSONArray().put("email").put("profile"));
        // the library reads a stored account back from this JSON form
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()));
    }
}
