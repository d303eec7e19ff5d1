/*
 * Lets the user paste or type seed words, checks them with a server call, then stores the result
 * in preferences and sends the wallet before returning to the settings screen. initViews fills the
 * info text, hides the reset control, builds the Google sign-in client and sets the paste button's
 * visibility, and onClick dispatches every bound view. The continue path runs onContinueClicked,
 * validateSeeds, storeSeedsLocally, loadWalletTypes, proceedAfterImport, sendWallet and finally
 * handleBackNavigation. The reset-login path, run only after confirmation, signs out through the
 * shared signInClient, clears the wallet preferences and leaves the screen.
 */
package com.landelor.cyberfm;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.landelor.cyberfm.dataMng.CyberFMApi;
import com.landelor.cyberfm.model.SeedHashModel;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import java.util.ArrayList;

import unnamed.AppPrefs;
import unnamed.ExternalLinkOpener;
import unnamed.NetworkUtils;

public class CyberFMSeedImportActivity extends CyberFMFragmentActivity implements View.OnClickListener {
    /**
     * Built by createSignInClient during initViews and read only by signOutOfGoogle, which skips
     * the sign-out while it is still null.
     */
    private GoogleSignInClient signInClient;

    @BindView(R.id.layout_paste)
    MaterialRippleLayout mLayoutPaste;

    @BindView(R.id.layout_reset)
    MaterialRippleLayout mLayoutReset;

    @BindView(R.id.btn_paste_seeds)
    AppCompatTextView mBtnPaste;

    @BindView(R.id.tv_info)
    AppCompatTextView mTvInfo;

    @BindView(R.id.ed_seed_words)
    AppCompatEditText mEdSeedWords;

    @BindView(R.id.layout_continue)
    MaterialRippleLayout mLayoutContinue;

    /**
     * Called from initViews and again from onResumed, so the button follows clipboard changes made
     * while the screen was in the background.
     */
    private void updatePasteButton() {
        String clipboardText = getClipboardText();
        mBtnPaste.setVisibility(!TextUtils.isEmpty(clipboardText) ? View.VISIBLE : View.GONE);
    }

    private void createSignInClient() {
        // Asks for email on top of the default sign-in; in this class the client is used only for
        // signing out.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        signInClient = GoogleSignIn.getClient(this, options);
    }

    @Override
    public void initViews() {
        super.initViews();
        setupToolbarWithHome(0, true);
        setActionBarTitle("");

        // Fills the message's format with the fixed count 12, the same count the seed words screen
        // requests.
        mTvInfo.setText(String.format(getString(R.string.format_import_seed_words), String.valueOf(12)));

        // INVISIBLE rather than GONE keeps the reset control's space, so showing it on the first
        // typed character does not shift the layout.
        mLayoutReset.setVisibility(View.INVISIBLE);

        createSignInClient();
        updatePasteButton();

        mEdSeedWords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The reset control appears once the field has any text and hides again when it is
                // emptied, for example after btn_reset_seeds sets "".
                mLayoutReset.setVisibility(null != s && !TextUtils.isEmpty(s) ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_import_seed_words;
    }

    @Override
    public void onResumed() {
        super.onResumed();
        updatePasteButton();
    }

    @Override
    public boolean handleBackNavigation() {
        Intent i = new Intent(this, CyberFMSettingActivity.class);
        startActivity(i);
        finish();
        return true;
    }

    @OnClick(
            {
                    R.id.tv_ticket,
                    R.id.tv_faq,
                    R.id.btn_continue,
                    R.id.btn_paste_seeds,
                    R.id.btn_reset_seeds,
                    R.id.btn_reset_login
            }
    )
    @Override
    public void onClick(View v) {
        // The ids handled here match the @OnClick list; the ViewBinding class wires each of those
        // views to this method.
        int vId = v.getId();
        if (vId == R.id.tv_ticket) {
            ExternalLinkOpener.openUrl(this, "https://support.example/support/tickets/new");
        } else if (vId == R.id.tv_faq) {
            ExternalLinkOpener.openUrl(this, "https://support.example/support/solutions/folders/44000995436");
        } else if (vId == R.id.btn_continue) {
            onContinueClicked();
        } else if (vId == R.id.btn_paste_seeds) {
            String clipboardText = getClipboardText();
            // An empty clipboard leaves the field's current text untouched.
            if (!TextUtils.isEmpty(clipboardText)) {
                mEdSeedWords.setText(clipboardText);
            }
        } else if (vId == R.id.btn_reset_seeds) {
            mEdSeedWords.setText("");
        } else if (vId == R.id.btn_reset_login) {
            // resetLogin runs only if the user confirms the dialog; cancelling changes nothing.
            showConfirmDialog(R.string.title_reset_login,
                    getString(R.string.info_reset_login),
                    R.string.title_ok,
                    R.string.title_cancel,
                    this::resetLogin);
        }
    }

    private void signOutOfGoogle() {
        if (null != signInClient) {
            signInClient.signOut();
        }
    }

    /**
     * Signs out first, then clears the wallet preferences, then returns to settings, so the
     * settings screen opens after the data is gone.
     */
    private void resetLogin() {
        signOutOfGoogle();
        AppPrefs.clearWallet(this);
        handleBackNavigation();
    }

    private void onContinueClicked() {
        // Checked before reading the field, so when offline nothing is sent and the typed words
        // stay in place.
        if (!NetworkUtils.isOnline(this)) {
            showToast(R.string.info_lose_internet);
            return;
        }

        // getText() can return null; it is turned into "" so the single empty check below covers
        // both cases.
        String seeds = mEdSeedWords.getText() != null ? mEdSeedWords.getText().toString() : "";
        if (TextUtils.isEmpty(seeds)) {
            showToast(String.format(getString(R.string.format_empty), getString(R.string.title_seed_words)));
            return;
        }

        // The text is sent exactly as typed; the storing step runs with the response through
        // requestWithResultCheck's callback, and captures the same seeds string.
        requestWithResultCheck(CyberFMApi.validateSeeds(this, seeds), response -> storeSeedsLocally(seeds, response));
    }

    private void storeSeedsLocally(String seeds, ApiResponse response) {
        // The first model is cast to SeedHashModel; when there is none the method returns without
        // a message or navigation.
        SeedHashModel model = (SeedHashModel) response.firstModel();
        if (null == model) {
            return;
        }

        // Fall back to the saved key when no current key is stored
        String currentPliKey = AppPrefs.getString(this, "pli_key");
        // Example: "pli_key" is "" and "sv_pli_key" holds "abc", so pliKey is "abc" and is written
        // back to "sv_pli_key" unchanged.
        String pliKey = TextUtils.isEmpty(currentPliKey) ? AppPrefs.getString(this, "sv_pli_key") : currentPliKey;

        AppPrefs.putString(this, "sv_pli_key", pliKey);

        // The saved hash is replaced only when the server returned a non-empty one; otherwise the
        // previous value stays.
        if (!TextUtils.isEmpty(model.getSeedHash())) {
            AppPrefs.putString(this, "seed_hash", model.getSeedHash());
        }
        AppPrefs.putString(this, "seeds", seeds);

        // "pli_key" is cleared only after its value was copied to "sv_pli_key", so a later run of
        // this method takes the fallback branch.
        AppPrefs.putString(this, "pri_key", "");
        AppPrefs.putString(this, "pli_key", "");
        // Read now so the callback below receives the type id as it was at this moment.
        long walletCodeId = AppPrefs.getWalletTypeId(this);

        loadWalletTypes(walletCodeList -> proceedAfterImport(pliKey, walletCodeId, walletCodeList));
    }

    /**
     * Sends the captured key with "input" and the wallet type id, and returns to the settings
     * screen once sendWallet calls back.
     */
    private void proceedAfterImport(String pliKey, long walletTypeId, ArrayList walletCodeList) {
        sendWallet(pliKey, "input", walletTypeId, true, this::handleBackNavigation);
    }
}
