/*
 * Shows twelve seed words as numbered chips, either fetched anew from the server or restored from
 * preferences when launched with "show_seed" true, and lets the user copy or confirm them.
 * Confirming runs confirmAndSubmit, which calls addWalletAddress when "sv_pli_key" is empty and
 * updateSeeds otherwise, then handleSeedHash stores the preferences, loadWalletTypes and
 * createWallet send the wallet, and onWalletCreated returns to the settings screen. The seedWords
 * list is set by renderSeedChips, read by the click handlers and confirmAndSubmit, and emptied in
 * onDestroy. In restore mode the continue layout is hidden, so only viewing and copying remain.
 */
package com.landelor.cyberfm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.landelor.cyberfm.dataMng.CyberFMApi;
import com.landelor.cyberfm.model.SeedHashModel;
import com.landelor.cyberfm.model.SeedWordModel;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import java.util.ArrayList;

import unnamed.AppPrefs;
import unnamed.ExternalLinkOpener;
import unnamed.NetworkUtils;

public class CyberFMSeedWordsActivity extends CyberFMFragmentActivity implements View.OnClickListener {
    @BindView(R.id.chipGroup)
    ChipGroup mChipGroup;

    @BindView(R.id.ed_refer_code)
    AppCompatEditText mEdReferCode;

    @BindView(R.id.layout_continue)
    MaterialRippleLayout mLayoutContinue;

    /**
     * Null until words are rendered and null again after onDestroy; both click handlers check for
     * null and empty before using it.
     */
    private ArrayList<SeedWordModel> seedWords;
    /**
     * Taken from the launching intent's "show_seed" extra, false when absent, and also written to
     * the saved state bundle.
     */
    private boolean showSeed;

    @Override
    public void initViews() {
        super.initViews();
        setupToolbarWithHome(0, true);
        setActionBarTitle("");

        Intent i = getIntent();
        if (null != i) {
            showSeed = i.getBooleanExtra("show_seed", false);
        }

        String pliKey = AppPrefs.getString(this, "sv_pli_key");
        // The refer code field shows only when no "sv_pli_key" is saved, the same condition
        // confirmAndSubmit uses to create a new wallet.
        mEdReferCode.setVisibility(!TextUtils.isEmpty(pliKey) ? View.GONE : View.VISIBLE);

        if (showSeed) {
            // With nothing cached, no chips appear and seedWords stays null, so continue and copy
            // do nothing.
            restoreSavedSeeds();
        } else {
            fetchSeedWords();
        }
    }

    @Override
    public boolean handleBackNavigation() {
        Intent i = new Intent(this, CyberFMSettingActivity.class);
        startActivity(i);
        finish();
        return true;
    }

    @OnClick({R.id.tv_ticket, R.id.tv_faq, R.id.btn_continue, R.id.btn_copy_seeds})
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_ticket) {
            ExternalLinkOpener.openUrl(this, "https://support.example/support/tickets/new");
        } else if (vId == R.id.tv_faq) {
            ExternalLinkOpener.openUrl(this, "https://support.example/support/solutions/folders/44000995436");
        } else if (vId == R.id.btn_continue) {
            // The dialog states the fixed count 12 rather than seedWords.size().
            if (null != seedWords && seedWords.size() > 0) {
                final String size = String.valueOf(12);
                showConfirmDialog(R.string.title_confirm,
                        String.format(getString(R.string.format_confirm_seed_words), size),
                        R.string.title_ok_understand,
                        R.string.title_cancel,
                        this::confirmAndSubmit);
            }
        } else if (vId == R.id.btn_copy_seeds) {
            if (null != seedWords && seedWords.size() > 0) {
                copyToClipboard(R.string.title_seed_words, joinSeedWords(seedWords));
            }
        }
    }

    private void restoreSavedSeeds() {
        ArrayList<SeedWordModel> cachedWords = AppPrefs.getSeedWords(this);
        if (null != cachedWords && cachedWords.size() > 0) {
            renderSeedChips(cachedWords);
            mLayoutContinue.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // renderSeedChips keeps the passed list itself, so clear() empties that same list object
        // before the reference is dropped.
        if (null != seedWords) {
            seedWords.clear();
            seedWords = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("show_seed", showSeed);
    }

    public void fetchSeedWords() {
        // Offline at fetch time there is nothing to show, so the screen also leaves for settings.
        if (!NetworkUtils.isOnline(this)) {
            showToast(R.string.info_lose_internet);
            handleBackNavigation();
            return;
        }

        requestWithResultCheck(CyberFMApi.getSeedWords(this, 12),
                this::onSeedWordsLoaded);
    }

    private void renderSeedChips(ArrayList<SeedWordModel> models) {
        this.seedWords = models;

        // Numbering starts at 1 and is stored on each model; the third word gets order 3 and the
        // chip text "3. " plus its name in lower case.
        int order = 1;

        for (SeedWordModel word : models) {
            word.setOrder(order);

            Chip chip = new Chip(this);
            chip.setBackgroundColor(Color.WHITE);
            chip.setTextColor(Color.BLACK);
            // getName() must not return null here, since toLowerCase is called on it directly.
            chip.setText(order + ". " + word.getName().toLowerCase());

            ChipGroup.LayoutParams params =
                    new ChipGroup.LayoutParams(ChipGroup.LayoutParams.WRAP_CONTENT, ChipGroup.LayoutParams.WRAP_CONTENT);

            mChipGroup.addView(chip, params);
            order++;
        }
    }

    private void onSeedWordsLoaded(ApiResponse response) {
        // Only the first model is checked as a sign of a non-empty reply; the whole list is then
        // rendered.
        if (null != response.firstModel()) {
            renderSeedChips(response.getListModels());
        } else {
            showToast(R.string.info_server_error);
            handleBackNavigation();
        }
    }

    private void confirmAndSubmit() {
        if (!NetworkUtils.isOnline(this)) {
            showToast(R.string.info_lose_internet);
            return;
        }

        String referCode = mEdReferCode.getText() != null ? mEdReferCode.getText().toString() : "";
        String mnemonic = joinSeedWords(seedWords);
        String pliKey = AppPrefs.getString(this, "sv_pli_key");
        // Becomes true only on the new-wallet path and later decides whether the success toast is
        // shown.
        boolean refresh = false;

        // A new wallet is created when no key was saved before, otherwise the seeds are updated
        io.reactivex.Observable request;
        if (TextUtils.isEmpty(pliKey)) {
            request = CyberFMApi.addWalletAddress(this, mnemonic);
            refresh = true;
        } else {
            request = CyberFMApi.updateSeeds(this, mnemonic);
        }

        // The lambda needs effectively final values, and refresh is reassigned above, so copies
        // are captured instead.
        boolean finalRefresh = refresh;
        String finalReferCode = referCode;
        requestWithResultCheck(request, response -> handleSeedHash(mnemonic, finalReferCode, finalRefresh, response));
    }

    private void handleSeedHash(String mnemonic, String referCode, boolean finalRefresh, ApiResponse response) {
        SeedHashModel model = (SeedHashModel) response.firstModel();
        // A missing model shows a server error and keeps the user on this screen with the words
        // still shown.
        if (null == model) {
            showToast(R.string.info_server_error);
            return;
        }

        // Fall back to the saved key when no current key is stored
        String currentPliKey = AppPrefs.getString(this, "pli_key");
        // Example: "pli_key" is "" and "sv_pli_key" is "abc", so pliKey is "abc" and is saved back
        // unchanged.
        String pliKey = TextUtils.isEmpty(currentPliKey) ? AppPrefs.getString(this, "sv_pli_key") : currentPliKey;

        AppPrefs.putString(this, "sv_pli_key", pliKey);

        // The saved hash is replaced only when the server returned a non-empty one.
        if (!TextUtils.isEmpty(model.getSeedHash())) {
            AppPrefs.putString(this, "seed_hash", model.getSeedHash());
        }
        AppPrefs.putString(this, "seeds", mnemonic);

        // "pli_key" is cleared only after its value was copied to "sv_pli_key", so the next
        // fallback still finds it.
        AppPrefs.putString(this, "pri_key", "");
        AppPrefs.putString(this, "pli_key", "");

        long walletCodeId = AppPrefs.getWalletTypeId(this);

        loadWalletTypes(walletCodeList -> createWallet(pliKey, referCode, walletCodeId, finalRefresh, walletCodeList));
    }

    private void createWallet(String pliKey,
                              String referCode,
                              long walletCodeId,
                              boolean finalRefresh,
                              ArrayList walletCodeList) {
        // Sends the key, the refer code typed earlier, "input" and the type id; onWalletCreated
        // runs once the request calls back.
        sendWalletRequestSimple(pliKey, referCode, "input", walletCodeId, false, () -> onWalletCreated(finalRefresh));
    }

    private void onWalletCreated(boolean finalRefresh) {
        // Both paths return to settings; only a newly created wallet gets the long success toast.
        if (finalRefresh) {
            showLongToast(R.string.info_wallet_successfully_created);
        }
        handleBackNavigation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_seed_words;
    }
}
