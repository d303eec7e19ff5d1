/*
 * Robolectric tests for AppPrefs that cover four things: saving a user parsed from server-style
 * JSON, clearing every sign-in and wallet value, splitting the stored seed phrase into numbered
 * words, and timing intervals from a stored timestamp. Each test works on the application context,
 * whose preferences Robolectric starts empty for every test; the null seed list and the
 * never-marked interval rely on that.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.landelor.cyberfm.model.SeedWordModel;
import com.landelor.cyberfm.model.UserModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gson fills UserModel from the same snake_case JSON keys the tests write, such as user_wallet
     * and wallet_id.
     */
    private UserModel user(String json) {
        return new Gson().fromJson(json, UserModel.class);
    }

    @Test
    public void saveUserDropsTheLeadingXAndKeepsStoredIds() {
        AppPrefs.saveUser(context, user("{\"id\":4,\"user_wallet\":\"xAB12\",\"user_token\":\"t1\",\"wallet_id\":8,"
                + "\"pri_signed_key\":\"k1\",\"user_types\":{\"id\":3,\"name\":\"Silver\",\"image\":\"s.png\"}}"));
        // The stored wallet "xAB12" comes back without its leading x, and the display name comes
        // from the nested user_types name.
        assertEquals("AB12", AppPrefs.getWalletAddress(context));
        assertEquals(4, AppPrefs.getUserId(context));
        assertEquals("Silver", AppPrefs.getDisplayName(context));
        assertTrue(AppPrefs.isWalletSetUp(context));

        // A second save with an empty address, wallet_id 0 and no signed key keeps the address
        // AB12, wallet id 8 and key k1 from the first save, while the token is replaced by t2.
        AppPrefs.saveUser(context, user("{\"id\":4,\"user_wallet\":\"\",\"user_token\":\"t2\",\"wallet_id\":0}"));
        assertEquals("an empty address keeps the stored one", "AB12", AppPrefs.getWalletAddress(context));
        assertEquals(8, AppPrefs.getLong(context, "wallet_id", 0));
        assertEquals("k1", AppPrefs.getPriSignedKey(context));
        assertEquals("t2", AppPrefs.getUserToken(context));
    }

    @Test
    public void clearAllSignsOutAndResetsTheWallet() {
        AppPrefs.saveUser(context, user("{\"id\":4,\"user_wallet\":\"AB\",\"user_token\":\"t\",\"wallet_id\":8}"));
        AppPrefs.putString(context, "wallet_token", "wt");
        AppPrefs.setWalletTypeId(context, 3);
        // A saved user plus a wallet token counts as logged in to the wallet before clearAll runs.
        assertTrue(AppPrefs.isWalletLoggedIn(context));

        AppPrefs.clearAll(context);
        assertFalse(AppPrefs.isWalletSetUp(context));
        assertFalse(AppPrefs.isWalletLoggedIn(context));
        // After clearAll the holder amount reads -1, compared as a double with no tolerance.
        assertEquals(-1, AppPrefs.getCyfmHolder(context), 0);
        assertEquals(0, AppPrefs.getWalletTypeId(context));
        assertFalse(AppPrefs.isFlagSet(context, "has_seeds"));
    }

    @Test
    public void seedWordsAreNumberedInOrder() {
        assertNull(AppPrefs.getSeedWords(context));
        // Runs of spaces and a tab separate the words, so three come back, numbered from 1 in
        // order: cherry is third and has id 3.
        AppPrefs.putString(context, "seeds", "apple  berry\tcherry");
        ArrayList<SeedWordModel> words = AppPrefs.getSeedWords(context);
        assertEquals(3, words.size());
        assertEquals("cherry", words.get(2).getName());
        assertEquals(3, words.get(2).getId());
    }

    @Test
    public void intervalElapsesOnlyAfterItsLength() {
        assertTrue("never marked counts as elapsed", AppPrefs.isIntervalElapsed(context, "mark", 1000));
        AppPrefs.markTimestamp(context, "mark");
        assertFalse(AppPrefs.isIntervalElapsed(context, "mark", 60_000));
        // Right after marking, not even a zero length counts as elapsed.
        assertFalse(AppPrefs.isIntervalElapsed(context, "mark", 0));
        // Backdating the mark by 61 seconds makes a 60-second interval elapsed.
        AppPrefs.setLong(context, "mark", System.currentTimeMillis() - 61_000);
        assertTrue(AppPrefs.isIntervalElapsed(context, "mark", 60_000));
    }
}
