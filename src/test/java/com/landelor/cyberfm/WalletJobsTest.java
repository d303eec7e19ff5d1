/*
 * Drives the settings screen and its wallet flows on a simulated phone under Robolectric. Each
 * test builds a fresh Phone and steps it forward with run or runUntil until an expected activity,
 * dialog or toast appears. It then checks view visibility, stored preferences and clipboard text.
 * The helpers share the phone field, and most act on phone.current, so a test must wait for the
 * intended activity to become current before it clicks. Several tests seed state through AppPrefs
 * or CyberFMApi, then call openSettings again; the assertions that follow depend on that
 * reopening.
 */
package com.landelor.cyberfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.navigation.NavigationView;
import com.landelor.cyberfm.dataMng.CyberFMApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import host.Camera;
import host.GoogleAccount;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import unnamed.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * Created in setUp and closed in tearDown, so each test starts from a new Phone.
     */
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        // @After runs even when an assertion fails, so a failed test still closes its phone.
        phone.close();
    }

    /**
     * Opens main, fires the drawer's settings item and fails the test if settings is not current
     * within five seconds. It then runs another 500 ms before returning the settings activity, so
     * content loaded after start is on screen.
     */
    private Activity openSettings() {
        CyberFMMainActivity main = phone.openMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMSettingActivity, 5_000));
        phone.run(500);
        return phone.current;
    }

    /**
     * Looks the id up in the current activity only; an id that activity lacks gives a
     * NullPointerException rather than a failed assertion.
     */
    private int visibility(int id) {
        return phone.current.findViewById(id).getVisibility();
    }

    /**
     * Running 300 ms after the click lets work posted by the click handler take effect before the
     * next step reads the screen.
     */
    private void click(int id) {
        phone.current.findViewById(id).performClick();
        phone.run(300);
    }

    /**
     * Waits up to five seconds but does not fail when no dialog appears: the cast then returns
     * null, and it throws ClassCastException if the dialog is not a MaterialDialog.
     */
    private MaterialDialog dialog() {
        phone.runUntil(() -> phone.dialog() != null, 5_000);
        return (MaterialDialog) phone.dialog();
    }

    /**
     * First waits for a list dialog whose items contain the label. A recycler view only has
     * holders for rows it has laid out, so it scrolls to the row and waits for its holder before
     * clicking the row view.
     */
    private void chooseOption(String label) {
        phone.runUntil(() -> phone.dialog() != null && ((MaterialDialog) phone.dialog()).getItems() != null
                && ((MaterialDialog) phone.dialog()).getItems().contains(label), 5_000);
        MaterialDialog options = dialog();
        int index = options.getItems().indexOf(label);
        options.getRecyclerView().scrollToPosition(index);
        phone.runUntil(() -> options.getRecyclerView().findViewHolderForAdapterPosition(index) != null, 5_000);
        options.getRecyclerView().findViewHolderForAdapterPosition(index).itemView.performClick();
        phone.run(500);
    }

    /**
     * Reads the first item of the primary clip, which throws if nothing was ever copied, so call
     * it only after a copy.
     */
    private String clipboard() {
        ClipData clip = ((ClipboardManager) phone.app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        return clip.getItemAt(0).getText().toString();
    }

    @Test
    public void settingsShowWhatTheGateAndTheWalletAllow() {
        // With crypto off, the wallet, create-wallet and report sections are all hidden.
        openSettings();
        assertEquals("Version 1.0", ((TextView) phone.current.findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals(View.GONE, visibility(R.id.layout_ripple_wallet));
        assertEquals(View.GONE, visibility(R.id.btn_create_wallet));
        assertEquals(View.GONE, visibility(R.id.layout_report));

        // Enabling crypto and reopening shows create-wallet and the wallet layout, while reset-all
        // stays hidden.
        AppPrefs.setCryptoEnabled(phone.app, true);
        openSettings();
        assertEquals(View.VISIBLE, visibility(R.id.btn_create_wallet));
        assertEquals(View.VISIBLE, visibility(R.id.layout_ripple_wallet));
        assertEquals(View.GONE, visibility(R.id.btn_reset_all));

        // Once the wallet gate is open for an address, settings shows the wallet, the listener
        // role, the member info, the earned total and the remaining buttons.
        phone.openWalletGate("0x1111111111111111111111111111111111111111");
        openSettings();
        String screen = phone.describe();
        assertTrue(screen, screen.contains("[Your wallet]") && screen.contains("[Listener]"));
        assertEquals(View.VISIBLE, visibility(R.id.tv_info_member));
        // The earned-total label names the current year, so the expected text is built from
        // Year.now() rather than fixed.
        assertTrue(screen, screen.contains("[Total earned in " + java.time.Year.now() + ": 12.5000]"));
        // The price shows up later than the rest of the screen, so it is awaited instead of read
        // from the first describe.
        assertTrue(phone.runUntil(() -> phone.describe().contains("[Price: $0.012300]"), 5_000));
        for (int id : new int[]{R.id.btn_share_wallet, R.id.btn_reset_all, R.id.btn_refer_friend, R.id.layout_report}) {
            assertEquals(View.VISIBLE, visibility(id));
        }
        phone.back();
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMMainActivity, 5_000));
    }

    @Test
    public void newGoogleAccountCreatesAWalletWithSeedWords() throws Exception {
        AppPrefs.setCryptoEnabled(phone.app, true);
        openSettings();
        click(R.id.btn_create_wallet);
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMSignInActivity, 5_000));
        click(R.id.sign_in_button);
        chooseOption("BEP20");
        // The account picker is the last intent the phone recorded as sent out. Answering it with
        // receiveResult plays the user's account choice.
        Intent picker = phone.external.get(phone.external.size() - 1);
        shadowOf(phone.current).receiveResult(picker, Activity.RESULT_OK, GoogleAccount.picked("4711", "ada@mail.example", "Ada"));
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMSeedWordsActivity, 10_000));
        ChipGroup chips = phone.current.findViewById(R.id.chipGroup);
        // The twelve seed chips may be added after the screen appears, hence the wait on the child
        // count.
        assertTrue(phone.runUntil(() -> chips.getChildCount() == 12, 5_000));
        assertTrue(AppPrefs.getString(phone.app, "pli_key").startsWith("0x"));

        click(R.id.btn_copy_seeds);
        // The copied phrase must split on single spaces into twelve words; later it must also
        // equal the stored "seeds" value.
        assertEquals(12, clipboard().split(" ").length);
        click(R.id.btn_continue);
        // Continue asks for confirmation. Only after the positive button does the app go back to
        // settings with the created toast, and the BEP20 choice is stored as wallet type 2.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMSettingActivity, 10_000));
        assertEquals("Your wallet was created", ShadowToast.getTextOfLatestToast());
        assertEquals(2, AppPrefs.getWalletTypeId(phone.app));
        assertEquals(clipboard(), AppPrefs.getString(phone.app, "seeds"));
        assertTrue(AppPrefs.isWalletSetUp(phone.app));

        AppPrefs.setCryptoEnabled(phone.app, true);
        phone.run(300);
        click(R.id.layout_wallet);
        chooseOption("View seed words");
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMSeedWordsActivity, 5_000));
        phone.run(500);
        // Opened from the wallet menu, the seed words screen hides its continue section and lists
        // the words numbered from 1.
        assertEquals(View.GONE, visibility(R.id.layout_continue));
        assertTrue(phone.describe().contains("1. " + clipboard().split(" ")[0]));
    }

    @Test
    public void accountWithSeedsImportsThemAndRefusesWrongOnes() throws Exception {
        String phrase = "apple arrow autumn bamboo basket beach berry bird blanket bridge candle canyon";
        // The same sign-in is made twice, and only the second result's wallet token is stored.
        // addWalletAddress then saves the phrase for that account.
        CyberFMApi.signInWallet(phone.app, "bo@mail.example", unnamed.NetworkUtils.hash("gg_5150"), "Bo", "", 1).blockingFirst();
        AppPrefs.putString(phone.app, "wallet_token", CyberFMApi.signInWallet(phone.app, "bo@mail.example",
                unnamed.NetworkUtils.hash("gg_5150"), "Bo", "", 1).blockingFirst().firstModel().getWalletToken());
        CyberFMApi.addWalletAddress(phone.app, phrase).blockingFirst();
        // After clearAll the phrase lives only on the backend. The import screen at 205 therefore
        // depends on the app finding seeds for the picked account with the same email.
        AppPrefs.clearAll(phone.app);

        AppPrefs.setCryptoEnabled(phone.app, true);
        openSettings();
        click(R.id.btn_create_wallet);
        click(R.id.sign_in_button);
        chooseOption("ETH");
        shadowOf(phone.current).receiveResult(phone.external.get(phone.external.size() - 1), Activity.RESULT_OK,
                GoogleAccount.picked("5150", "bo@mail.example", "Bo"));
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMSeedImportActivity, 10_000));

        // An empty field is refused locally with a toast at once. A wrong phrase is refused only
        // after the request, hence the wait at 213.
        click(R.id.btn_continue);
        assertEquals("Seed words cannot be empty", ShadowToast.getTextOfLatestToast());
        ((ClipboardManager) phone.app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("seeds", "apple zebra"));
        click(R.id.btn_paste_seeds);
        assertEquals("apple zebra", ((EditText) phone.current.findViewById(R.id.ed_seed_words)).getText().toString());
        click(R.id.btn_continue);
        assertTrue(phone.runUntil(() -> "These seed words do not match".equals(ShadowToast.getTextOfLatestToast()), 5_000));

        // After reset clears the field, the right phrase is typed straight in and accepted, and it
        // is stored unchanged under "seeds".
        click(R.id.btn_reset_seeds);
        ((EditText) phone.current.findViewById(R.id.ed_seed_words)).setText(phrase);
        click(R.id.btn_continue);
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMSettingActivity, 10_000));
        assertTrue(AppPrefs.isWalletSetUp(phone.app));
        assertEquals(phrase, AppPrefs.getString(phone.app, "seeds"));

        assertTrue(AppPrefs.isWalletLoggedIn(phone.app));
        // The import screen is opened again, this time while logged in, to reach its reset-login
        // button; confirming it returns to settings with the login flag cleared.
        phone.start(new Intent(phone.app, CyberFMSeedImportActivity.class));
        click(R.id.btn_reset_login);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMSettingActivity, 5_000));
        assertFalse(AppPrefs.isWalletLoggedIn(phone.app));
    }

    @Test
    public void changingTheWalletTypeCreatesAnAddressWhoseKeyShows() {
        phone.openWalletGate("0x7777777777777777777777777777777777777777");
        AppPrefs.putString(phone.app, "wallet_token", CyberFMApi.signInWallet(phone.app, "cy@mail.example", "h9", "Cy", "", 1)
                .blockingFirst().firstModel().getWalletToken());
        openSettings();
        // The settings screen's priceTicker is captured before the change so the assertion at 243
        // can check that the refresh stopped this old ticker through its running field.
        Object ticker = ReflectionHelpers.getField(phone.current, "priceTicker");
        click(R.id.layout_wallet);
        chooseOption("Change wallet");
        MaterialDialog types = dialog();
        // Index 2 of the type list is saved as wallet type 3, and the address then created starts
        // with "T".
        types.setSelectedIndex(2);
        types.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(phone.runUntil(() -> AppPrefs.getWalletTypeId(phone.app) == 3 && AppPrefs.getWalletAddress(phone.app).startsWith("T"), 10_000));
        assertFalse("the refresh stops the ticker it replaces", ReflectionHelpers.getField(ticker, "running"));

        AppPrefs.setCryptoEnabled(phone.app, true);
        click(R.id.layout_wallet);
        chooseOption("Private key");
        MaterialDialog key = dialog();
        String shown = key.getContentView().getText().toString();
        // The private key dialog shows 64 characters, and its negative button copies exactly that
        // text to the clipboard.
        assertEquals(64, shown.length());
        key.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(shown, clipboard());
    }

    @Test
    public void walletOptionsEnterScanViewCopyShareAndShowTheKey() {
        AppPrefs.setCryptoEnabled(phone.app, true);
        openSettings();
        click(R.id.layout_wallet);
        chooseOption("Enter wallet address");
        MaterialDialog enter = dialog();
        // A blank address is refused with a toast, and the dialog stays usable for the next
        // attempt.
        enter.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Enter a wallet address", ShadowToast.getTextOfLatestToast());
        ((EditText) enter.findViewById(R.id.ed_wallet)).setText("0x2222222222222222222222222222222222222222");
        ((EditText) enter.findViewById(R.id.ed_refer_code)).setText("NOPE");
        enter.getActionButton(DialogAction.POSITIVE).performClick();
        // The wrong invite code is only refused after the request, so the toast is awaited for up
        // to ten seconds.
        assertTrue(phone.runUntil(() -> "The invite code is wrong".equals(ShadowToast.getTextOfLatestToast()), 10_000));

        click(R.id.layout_wallet);
        chooseOption("Scan QR code");
        // Choosing scan asks for a permission, and the scan activity becomes current only after
        // allowPermissions grants it.
        phone.allowPermissions();
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMScanActivity, 5_000));
        Activity scan = phone.current;
        // Camera.show hands the scanner view a decoded code, which the screen reports as found.
        Camera.show((ZXingScannerView) scan.findViewById(R.id.scan_view), "ethereum:0x1111111111111111111111111111111111111111");
        phone.run(300);
        assertTrue(phone.describe().contains("[Code found: ethereum:0x1111111111111111111111111111111111111111]"));
        scan.findViewById(R.id.btn_check_now).performClick();
        // The scan result is passed on by hand: current is set back to the settings activity, and
        // that activity receives the scan activity's result intent.
        Activity settings = phone.current = phone.previous(CyberFMSettingActivity.class);
        shadowOf(settings).receiveResult(new Intent(settings, CyberFMScanActivity.class), Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        MaterialDialog scanned = dialog();
        // The scanned "ethereum:0x1111…" arrives in the address field as "0x1111…", without the
        // scheme.
        assertEquals("0x1111111111111111111111111111111111111111", ((EditText) scanned.findViewById(R.id.ed_wallet)).getText().toString());
        ((EditText) scanned.findViewById(R.id.ed_refer_code)).setText("RIVER2");
        scanned.getActionButton(DialogAction.POSITIVE).performClick();
        // With the valid code RIVER2 the invite is accepted, and the address and the holder
        // balance 2500.5 are stored.
        assertTrue(phone.runUntil(() -> "Invite accepted: you got 30 minutes".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertEquals("0x1111111111111111111111111111111111111111", AppPrefs.getWalletAddress(phone.app));
        assertEquals(2500.5, AppPrefs.getCyfmHolder(phone.app), 1e-9);

        AppPrefs.setCryptoEnabled(phone.app, true);
        phone.run(300);
        click(R.id.layout_wallet);
        chooseOption("Copy address");
        assertEquals("0x1111111111111111111111111111111111111111", clipboard());
        click(R.id.btn_share_wallet);
        // Share sends a chooser whose EXTRA_INTENT carries the text. The address must stand on its
        // own line within that text.
        Intent shared = phone.external.get(phone.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("\n0x1111111111111111111111111111111111111111\n"));
        click(R.id.layout_wallet);
        chooseOption("View wallet");
        assertTrue(phone.describe().contains("[ETH: 0x1111111111111111111111111111111111111111]"));
    }

    @Test
    public void resetAllSignsOutAndClearsTheWallet() {
        phone.openWalletGate("0x1111111111111111111111111111111111111111");
        // A wallet token and an id are set so there is a sign-in for the reset to clear.
        AppPrefs.putString(phone.app, "wallet_token", "t");
        AppPrefs.setLong(phone.app, "wallet_id", 1);
        openSettings();
        click(R.id.btn_reset_all);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(phone.runUntil(() -> !AppPrefs.isWalletSetUp(phone.app), 5_000));
        phone.run(300);
        assertEquals(View.VISIBLE, visibility(R.id.btn_create_wallet));
        assertEquals(View.GONE, visibility(R.id.btn_reset_all));
        // After the reset no Google Play services message may show, neither on settings nor, at
        // 318, on the sign-in screen.
        assertFalse(phone.describe().contains("Google Play services"));

        click(R.id.btn_create_wallet);
        assertTrue(phone.runUntil(() -> phone.current instanceof CyberFMSignInActivity, 5_000));
        phone.run(500);
        assertFalse(phone.describe().contains("Google Play services"));
        click(R.id.sign_in_button);
        chooseOption("ETH");
        // The ETH choice after a reset must launch the Google sign-in hub activity.
        assertTrue(phone.external.get(phone.external.size() - 1).getComponent().getClassName().endsWith("SignInHubActivity"));
    }

    @Test
    public void drivingModeAsksForLocationAndShowsOnlyWithIt() {
        phone.openWalletGate("0x1111111111111111111111111111111111111111");
        openSettings();
        androidx.appcompat.widget.SwitchCompat driving = phone.current.findViewById(R.id.switch_view);
        driving.performClick();
        assertTrue(AppPrefs.isDrivingMode(phone.app));
        // Turning driving mode on stores the flag at once and asks for a permission with request
        // code 101.
        assertEquals(101, shadowOf(phone.current).getLastRequestedPermission().requestCode);
        phone.allowPermissions();
        assertTrue(driving.isChecked());
        openSettings();
        // The switch stays checked after settings is reopened, so its state follows the stored
        // driving mode.
        assertTrue(((androidx.appcompat.widget.SwitchCompat) phone.current.findViewById(R.id.switch_view)).isChecked());
    }
}
