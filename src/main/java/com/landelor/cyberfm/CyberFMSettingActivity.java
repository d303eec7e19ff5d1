/*
 * Runs the settings screen: on initViews it reads cached preferences (wallet address, member
 * profile, driving mode, earnings) into the bound views, and user actions then change those
 * preferences through server requests before refreshing the views. Switching wallet type is a
 * chain of callbacks. switchWallet may return an address, which goes to changeWallet; otherwise a
 * wallet is generated on a background executor, given its type's prefixes, uploaded with
 * addNewAddress, and then passed to changeWallet. Three fields carry state between callbacks:
 * privateKey caches a fetched key, selectedWalletTypeId links the entry dialog's spinner to its
 * confirm handler, and priceTicker is replaced on each earnings refresh. The crypto-enabled flag
 * and isSafeEnvironment decide which sections are shown.
 */
package com.landelor.cyberfm;

import android.content.Intent;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.landelor.cyberfm.dataMng.CyberFMApi;
import com.landelor.cyberfm.dataMng.DataCacheManager;
import com.landelor.cyberfm.dataMng.WalletApiHelper;
import com.landelor.cyberfm.model.EarnModel;
import com.landelor.cyberfm.model.PrivateKeyModel;
import com.landelor.cyberfm.model.SeedHashModel;
import com.landelor.cyberfm.model.WalletAddressModel;
import com.landelor.cyberfm.model.WalletSignInModel;
import com.landelor.cyberfm.model.WalletTypeModel;
import com.landelor.cyberfm.ypylibs.imageloader.GlideImageLoader;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;
import com.landelor.cyberfm.ypylibs.model.AbstractModel;
import com.landelor.cyberfm.ypylibs.view.HeartBeatTextView;
import com.landelor.cyberfm.ypylibs.view.MaterialIconView;

import java.util.ArrayList;

import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.DateFormatter;
import unnamed.ExternalLinkOpener;
import unnamed.LocationPermissions;
import unnamed.NetworkUtils;
import unnamed.PriceTicker;
import unnamed.ThreadPools;

public class CyberFMSettingActivity extends CyberFMFragmentActivity implements View.OnClickListener {
    @BindView(R.id.animView)
    LottieAnimationView mAnimView;
    @BindView(R.id.img_member)
    ImageView mImageMember;
    @BindView(R.id.switch_view)
    SwitchCompat mSwitchCompat;
    @BindView(R.id.tv_wallet)
    TextView mTvWalletAddress;
    @BindView(R.id.tv_total_earn)
    TextView mTvTotalEarned;
    @BindView(R.id.tv_current_earn)
    TextView mTvCurrentEarned;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_member)
    TextView mTvMemberName;
    @BindView(R.id.tv_info_member)
    HeartBeatTextView mTvInfoMember;
    @BindView(R.id.tv_app_version)
    AppCompatTextView mTvAppVersion;
    @BindView(R.id.btn_create_wallet)
    Button mBtnCreateWallet;
    @BindView(R.id.btn_reset_all)
    Button mBtnResetAll;
    @BindView(R.id.btn_refer_friend)
    Button mBtnReferFriend;
    @BindView(R.id.btn_share_wallet)
    Button mBtnShareWallet;
    @BindView(R.id.layout_driving_mode)
    RelativeLayout mLayoutDrivingMode;
    @BindView(R.id.layout_ripple_wallet)
    View mLayoutRippleWallet;
    @BindView(R.id.layout_report)
    View mLayoutRippleReport;

    /**
     * Holds the year shown in the total-earned text. initViews replaces this starting literal with
     * the current year before loadEarnings runs, because updateEarnings formats it.
     */
    private String year = "2021";
    /**
     * Holds the private key returned by the server so showPrivateKeyDialog can show it again
     * without a new request. It is reset to null whenever a different wallet address is stored, so
     * the next request fetches that wallet's key.
     */
    private String privateKey = null;
    /**
     * Stores the id picked in the entry dialog's spinner, where 0 means nothing has been picked.
     * The spinner listener writes it and onEnterWalletConfirmed reads it, so it keeps its value
     * between dialogs.
     */
    private long selectedWalletTypeId = 0;
    /**
     * Holds the ticker that drives mTvPrice. Only one runs at a time: updateEarnings stops the
     * previous ticker before creating a new one, and onDestroy stops the last one.
     */
    private PriceTicker priceTicker;

    /**
     * Mirrors the wallet row for right-to-left layouts by aligning the address text to the end and
     * swapping the chevron glyph. The try block keeps a layout without img_chevron from crashing
     * the screen.
     */
    @Override
    public void onRtlLayoutApplied() {
        super.onRtlLayoutApplied();
        try {
            mTvWalletAddress.setGravity(Gravity.END);
            MaterialIconView imgChevron = findViewById(R.id.img_chevron);
            imgChevron.setText(Html.fromHtml(getString(R.string.icon_chevron_left)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the views from stored preferences in a fixed order. The year must be set before
     * loadEarnings, because that path formats the total-earned text with it.
     */
    @Override
    public void initViews() {
        super.initViews();
        setupToolbarWithHome(0, true);
        String appVersion = String.format(getString(R.string.format_app_version), NetworkUtils.getVersionName(this));
        mTvAppVersion.setText(appVersion);
        setActionBarTitle(R.string.title_settings);

        updateWalletViews();
        updateMemberInfo();
        updateDrivingMode();

        year = DateFormatter.format(System.currentTimeMillis(), "yyyy");
        // Attaches the listener only after updateDrivingMode has set the switch state. Setting it
        // earlier would make that initial setChecked store the preference and may start the
        // location checks.
        mSwitchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> onDrivingModeToggled(buttonView, isChecked));

        // Skips the earnings request outside a safe environment, so this method issues no network
        // call then.
        if (isSafeEnvironment()) {
            loadEarnings();
        }
    }

    /**
     * Restarts the animation that onPause stopped, but only when crypto is enabled and it is not
     * already running.
     */
    @Override
    public void onResumed() {
        super.onResumed();
        if (mAnimView != null && !mAnimView.isAnimating()) {
            if (AppPrefs.isCryptoEnabled(this)) {
                mAnimView.playAnimation();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }


    /**
     * Restarts the main screen and finishes this one instead of popping the back stack. The close
     * button and a failed wallet creation also use this path.
     */
    @Override
    public boolean handleBackNavigation() {
        startActivity(new Intent(this, CyberFMMainActivity.class));
        finish();
        return true;
    }

    /**
     * Stores the new state first. Turning the switch on then checks the location permission and
     * settings; turning it off only saves.
     */
    private void onDrivingModeToggled(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.setDrivingMode(this, isChecked);
        if (isChecked) {
            checkLocationSettings();
        }
    }

    /**
     * Stops when requestStoragePermissions returns true. A later permission result with request
     * code 1001 and every permission granted calls this method again.
     */
    public void openScanner() {
        try {
            if (requestStoragePermissions())
                return;

            Intent intent = new Intent(this, CyberFMScanActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Uses request code 10, which onActivityResult matches to read the scanned code.
            startActivityForResult(intent, 10);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the scanned text from the "keybarcode" extra and shows a toast when it is missing or
     * empty. After removing the prefix (for example "ethereum:0xab12" becomes "0xab12"), it loads
     * the wallet types and opens the entry dialog tagged "scan".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 10 && resultCode == RESULT_OK) {
                String address = data != null ? data.getStringExtra("keybarcode") : null;
                if (address == null || TextUtils.isEmpty(address)) {
                    showToast(R.string.info_invalid_wallet);
                    return;
                }

                // Drop the "ethereum:" URI prefix from scanned codes
                String scannedAddress = address.startsWith("ethereum:")
                        ? address.replace("ethereum:", "") : address;

                loadWalletTypes(list -> showScannedWallet(scannedAddress, list));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the entry dialog with the scanned address. It differs from showInputWalletDialog only
     * in the tag, which reaches changeWallet.
     */
    private void showScannedWallet(String address, ArrayList<WalletTypeModel> list) {
        showEnterWalletDialog(list, address, "scan");
    }

    /**
     * Opens the entry dialog prefilled with the stored address, which may be empty, and tags the
     * request "input".
     */
    private void showInputWalletDialog(String address, ArrayList<WalletTypeModel> list) {
        showEnterWalletDialog(list, address, "input");
    }

    /**
     * Routes clicks by id. Reset goes through a confirmation dialog first. Sharing does nothing
     * when no address is stored. The member views open the badge screen only while the info label
     * is visible, which updateMemberInfo allows only in a safe environment.
     */
    @Override
    @OnClick
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_close) {
            handleBackNavigation();

        } else if (id == R.id.btn_reset_all) {
            showConfirmDialog(R.string.title_confirm, getString(R.string.info_reset_all),
                    R.string.title_ok, R.string.title_cancel, () -> resetAllData());

        } else if (id == R.id.btn_report) {
            openReport(CyberFMSettingActivity.class);

        } else if (id == R.id.layout_wallet) {
            showWalletOptions();

        } else if (id == R.id.tv_ticket) {
            ExternalLinkOpener.openUrl(this, "https://helpdesk.example/support/tickets/new");

        } else if (id == R.id.tv_faq) {
            ExternalLinkOpener.openUrl(this, "https://helpdesk.example/support/solutions/folders/44000995436");
        } else if (id == R.id.tv_fab) {
            ExternalLinkOpener.openUrl(this, "https://radio.example/lead/index.php");
        } else if (id == R.id.btn_create_wallet) {
            openSignIn();

        } else if (id == R.id.btn_refer_friend) {
            startActivity(new Intent(this, CyberFMReferActivity.class));

        } else if (id == R.id.btn_buy_wallet) {
            ExternalLinkOpener.openUrl(this, "https://t.me/example_wallet_shop");

        } else if (id == R.id.btn_share_wallet) {
            String publicKey = AppPrefs.getWalletAddress(this);
            if (!TextUtils.isEmpty(publicKey)) {
                shareText(getString(R.string.title_wallet_public_key) + "\n" + publicKey);
            }
        } else if (id == R.id.img_member || id == R.id.tv_member || id == R.id.tv_info_member) {
            if (mTvInfoMember.getVisibility() == View.VISIBLE) {
                openBadge();
            }
        }
    }

    private void openBadge() {
        startActivity(new Intent(this, CyberFMBadgeActivity.class));
    }

    /**
     * Builds the options list from string arrays: type2 in a safe environment, type1 otherwise,
     * and type3 whenever a "seed_hash" preference is stored, overriding both. Each chosen item is
     * matched by its label text in handleWalletAction, so the array entries must equal those title
     * strings.
     */
    private void showWalletOptions() {
        try {
            if (!isNetworkUsable())
                return;

            boolean isNeedViewKey = isSafeEnvironment();
            String publicKey = AppPrefs.getWalletAddress(this);
            String Mnemonic = AppPrefs.getString(this, "seed_hash");

            MaterialDialog.Builder builder = createDialogBuilder(R.string.title_options,
                    R.string.title_cancel, 0);

            String[] options = getResources().getStringArray(isNeedViewKey ?
                    R.array.array_wallet_type2 : R.array.array_wallet_type1);

            if (!TextUtils.isEmpty(Mnemonic)) {
                options = getResources().getStringArray(R.array.array_wallet_type3);
            }

            builder.items(options);
            builder.autoDismiss(true);
            // Copies the array into a local that is never reassigned, because the lambda can
            // capture only an effectively final variable and options may be reassigned above.
            String[] finalOptions = options;
            builder.itemsCallback((dialog, itemView, position, text) -> onWalletOptionSelected(finalOptions, publicKey, dialog, itemView, position, text));
            builder.build().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the tapped position back to its label and passes it to handleWalletAction with the
     * address read when the dialog opened.
     */
    private void onWalletOptionSelected(String[] options, String publicKey, MaterialDialog dialog, View view, int position, CharSequence sequence) {
        handleWalletAction(options[position], publicKey);
        dialog.dismiss();
    }

    /**
     * Builds the wallet entry dialog. The spinner is filled and preselected only when types are
     * given; with a null or empty list it stays empty and selectedWalletTypeId keeps its previous
     * value.
     */
    private void showEnterWalletDialog(final ArrayList<WalletTypeModel> walletTypes, String address, String tag) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_enter_wallet, null);
        final EditText edWallet = view.findViewById(R.id.ed_wallet);
        final EditText edRefer = view.findViewById(R.id.ed_refer_code);
        SmartMaterialSpinner walletTypeSpinner = view.findViewById(R.id.wallet_type_spinner);

        if (walletTypes != null && walletTypes.size() > 0) {
            walletTypeSpinner.setItem(walletTypes);
            if (AppPrefs.isWalletSetUp(this)) {
                // Restores the stored type only when a wallet is already set up. Otherwise the
                // field keeps the last pick from an earlier dialog, or 0.
                selectedWalletTypeId = AppPrefs.getWalletTypeId(this);
            }

            // Fall back to the first wallet type when none is selected yet
            long typeId = selectedWalletTypeId > 0 ? selectedWalletTypeId : 1L;
            // Selects the list entry whose id equals typeId. For example, a stored type 3 selects
            // the item with id 3. If no entry matches, nothing is selected, and the fallback of 1
            // never writes selectedWalletTypeId itself.
            for (WalletTypeModel typeModel : walletTypes) {
                if (typeModel.getId() == typeId) {
                    walletTypeSpinner.setSelection(walletTypes.indexOf(typeModel));
                    break;
                }
            }

            walletTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Assumes that spinner positions line up with indices in walletTypes, as set
                    // by setItem above.
                    selectedWalletTypeId = walletTypes.get(position).getId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // Aligns the inputs to the end in right-to-left locales, to match onRtlLayoutApplied.
        if (NetworkUtils.isRtl()) {
            edWallet.setGravity(Gravity.END | Gravity.BOTTOM);
            edRefer.setGravity(Gravity.END | Gravity.BOTTOM);
            walletTypeSpinner.setGravity(Gravity.END);
        }

        // Prefills the address field with the scanned or stored address, so the user can edit it
        // before confirming.
        edWallet.setText(address);

        MaterialDialog.Builder builder = createDialogBuilder(R.string.title_wallet_public_key,
                R.string.title_check_wallet, R.string.title_cancel);

        builder.titleGravity(GravityEnum.CENTER);
        builder.customView(view, false);
        // Turns off outside-touch cancel. Together with the key listener below, this means the
        // dialog closes only through its buttons.
        builder.cancelable(false);
        builder.onPositive((dialog, which) -> onEnterWalletConfirmed(edWallet, edRefer, tag, dialog, which));
        // Swallow the back key so the dialog closes only through its buttons
        builder.keyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        MaterialDialog dialog = builder.build();
        // Shows the dialog only when it has a window, because the soft-input mode is set on that
        // window. The keyboard then opens with the address field focused.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.show();
            edWallet.requestFocus();
        }
    }

    /**
     * Hides the keyboard for both fields, then ignores an empty address with a toast. It sends a
     * request only when the entered address differs from the stored one: stored "A" and entered
     * "A" does nothing, while stored "A" and entered "B" calls changeWallet with the referral code
     * and tag.
     */
    private void onEnterWalletConfirmed(EditText edWallet, EditText edRefer, String tag, MaterialDialog dialog, DialogAction which) {
        NetworkUtils.hideKeyboard(this, edWallet);
        NetworkUtils.hideKeyboard(this, edRefer);

        String cachePli = AppPrefs.getWalletAddress(this);
        String newPli = edWallet.getText().toString();
        String referString = edRefer.getText().toString();

        if (TextUtils.isEmpty(newPli)) {
            showToast(R.string.info_empty_wallet);
            return;
        }

        if (TextUtils.isEmpty(cachePli) || !cachePli.equals(newPli)) {
            changeWallet(newPli, referString, tag, selectedWalletTypeId, true);
        }
    }

    /**
     * Shows the cached key in a dialog whose second button copies it. With nothing cached, it
     * fetches the key when online, and onPrivateKeyLoaded stores it and calls back in here, which
     * then takes the cached branch.
     */
    private void showPrivateKeyDialog() {
        if (!TextUtils.isEmpty(privateKey)) {
            showConfirmDialog(R.string.title_wallet_private_key, privateKey, R.string.title_ok,
                    R.string.title_copy_private, null,
                    () -> copyPrivateKey());

            return;
        }

        if (!NetworkUtils.isOnline(this)) {
            showToast(R.string.info_lose_internet);
            return;
        }

        requestWithProgress(CyberFMApi.getPrivateKey(this), this::onPrivateKeyLoaded);
    }

    private void copyPrivateKey() {
        copyToClipboard(R.string.title_wallet_private_key, privateKey);
    }

    /**
     * Copies the address to the clipboard under the public-key label; no dialog is shown.
     */
    private void showPublicKeyDialog(String publicKey) {
        copyToClipboard(R.string.title_wallet_public_key, publicKey);
    }

    /**
     * Requires a connection before logging out. Both callbacks end in showSignedOutState(true), so
     * the preferences are cleared whichever callback runs.
     */
    private void resetAllData() {
        if (!NetworkUtils.isOnline(this)) {
            showToast(R.string.info_lose_internet);
            return;
        }

        requestWithProgress(CyberFMApi.logOut(this),
                this::onMemberLoaded,
                () -> {
                    resetToDefault();
                });
    }

    /**
     * Reads the wallet-login flag before showSignedOutState clears all preferences. Reversing the
     * order would erase the flag and skip the account sign-out.
     */
    private void onMemberLoaded(ApiResponse response) {
        if (AppPrefs.isWalletLoggedIn(this)) {
            signOutGoogleAccount();
        }
        showSignedOutState(true);
    }

    /**
     * Clears stored data only when asked, then resets every wallet and member view to the
     * no-wallet layout. It ends with updateEarnings so the earnings lines follow the new state.
     */
    private void showSignedOutState(boolean clearData) {
        if (clearData) {
            AppPrefs.clearAll(this);
        }

        // Stops the current animation before playWalletAnimation switches to the pointing
        // animation and loops it.
        mAnimView.pauseAnimation();
        playWalletAnimation(false);

        mTvMemberName.setText(R.string.app_name);
        mTvInfoMember.setVisibility(View.GONE);
        stopHeartBeat();
        mImageMember.setImageResource(R.mipmap.ic_launcher);

        mTvWalletAddress.setText(R.string.title_put_wallet_public_key);
        mBtnShareWallet.setVisibility(View.GONE);
        mBtnResetAll.setVisibility(View.GONE);
        mLayoutDrivingMode.setVisibility(View.GONE);

        mBtnReferFriend.setVisibility(View.GONE);
        mBtnCreateWallet.setVisibility(View.VISIBLE);
        mLayoutRippleReport.setVisibility(View.GONE);

        updateEarnings();
    }

    /**
     * Signs out a sign-in client built with the default sign-in and email options. The returned
     * task is not awaited, and failures are only printed.
     */
    private void signOutGoogleAccount() {
        try {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
            mGoogleSignInClient.signOut();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks sign-in when the emulator flag is stored. Otherwise it opens the sign-in screen and
     * finishes this one.
     */
    private void openSignIn() {
        if (AppPrefs.isEmulatorDetected(this)) {
            showToast(R.string.info_detect_emulator);
            return;
        }

        startActivity(new Intent(this, CyberFMSignInActivity.class));
        finish();
    }

    /**
     * Caches the key only when the response holds a non-empty key and then reopens the dialog. A
     * null model or empty key leaves the screen unchanged.
     */
    private void onPrivateKeyLoaded(ApiResponse res) {
        PrivateKeyModel model = (PrivateKeyModel) res.firstModel();
        if (model != null) {
            String priKey = model.getPriKey();
            if (!TextUtils.isEmpty(priKey)) {
                privateKey = priKey;
                showPrivateKeyDialog();
            }
        }
    }

    private void resetToDefault() {
        showSignedOutState(true);
    }

    /**
     * Sends a request only when online and the stored interval for "pivot_time_money3" has passed.
     * Otherwise it shows the cached values at once, and both request callbacks also end by showing
     * them.
     */
    private void loadEarnings() {
        // Refresh the earnings from the server at most every five minutes
        boolean isElapsed = AppPrefs.isIntervalElapsed(this, "pivot_time_money3", 300000L);
        if (NetworkUtils.isOnline(this) && isElapsed) {
            requestWithProgress(CyberFMApi.getEarningInfo(this, "total"),
                    this::onEarnLoaded,
                    () -> {
                        updateEarnings();
                    });

        } else {
            updateEarnings();
        }
    }

    /**
     * On success it stores the first EarnModel and stamps the time, even when the list is empty,
     * so the next load within the interval uses the cache. On failure the timestamp is left as it
     * was, so the next visit asks again.
     */
    private void onEarnLoaded(ApiResponse res) {
        if (res == null) {
            return;
        }

        try {
            if (res.isResultOk()) {
                if (res.hasListModel()) {
                    EarnModel earnModel = (EarnModel) res.getListModels().get(0);
                    AppPrefs.saveEarnings(this, earnModel);
                }
                AppPrefs.markTimestamp(this, "pivot_time_money3");

                updateEarnings();
            } else {
                handleErrorStatus(res, true, this::updateEarnings);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the cached earnings only in a safe environment and hides the three lines otherwise.
     * The total-earned format takes the year and the total in that order, and the current-earned
     * format takes only the current amount.
     */
    private void updateEarnings() {
        try {
            if (isSafeEnvironment()) {
                double totalEarn = AppPrefs.getTotalMoney(this);
                double currentEarn = AppPrefs.getCurrentMoney(this);
                long typeId = AppPrefs.getWalletTypeId(this);
                double price = AppPrefs.getCurrentPrice(this);

                mTvCurrentEarned.setVisibility(View.VISIBLE);
                mTvTotalEarned.setVisibility(View.VISIBLE);
                mTvPrice.setVisibility(View.VISIBLE);
                mTvCurrentEarned.setText(String.format(getString(R.string.format_current_earned), currentEarn));
                mTvTotalEarned.setText(String.format(getString(R.string.format_total_earned), year, totalEarn));

                // A new ticker is created on every call, after the previous one is stopped,
                // starting from the cached price for the stored wallet type.
                if (priceTicker != null) {
                    priceTicker.stop();
                }
                priceTicker = new PriceTicker(this, mTvPrice, typeId, price, R.string.format_current_price);
                priceTicker.start();

            } else {
                mTvCurrentEarned.setVisibility(View.GONE);
                mTvTotalEarned.setVisibility(View.GONE);
                mTvPrice.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the member row from preferences in a safe environment and starts the info label's
     * heartbeat. An image is loaded only when the stored value starts with "http"; an empty value
     * or a local path shows the launcher icon.
     */
    private void updateMemberInfo() {
        try {
            if (isSafeEnvironment()) {
                String displayName = AppPrefs.getDisplayName(this);
                String profileImage = AppPrefs.getMemberImg(this);

                mTvInfoMember.setVisibility(View.VISIBLE);
                startHeartBeat();

                mTvMemberName.setText(displayName);
                if (!TextUtils.isEmpty(profileImage)
                        && profileImage.startsWith("http")) {

                    GlideImageLoader.displayImage(this, mImageMember, profileImage, R.drawable.background_transparent);

                } else {
                    mImageMember.setImageResource(R.mipmap.ic_launcher);
                }

            } else {
                mTvMemberName.setText(R.string.app_name);
                mTvInfoMember.setVisibility(View.GONE);
                stopHeartBeat();
                mImageMember.setImageResource(R.mipmap.ic_launcher);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the driving-mode row only in a safe environment. The switch is checked only when the
     * preference is on and the location permission is held, so a revoked permission shows it off
     * while the stored preference stays true.
     */
    private void updateDrivingMode() {
        boolean isSafeEnvironment = isSafeEnvironment();

        mLayoutDrivingMode.setVisibility(isSafeEnvironment ? View.VISIBLE : View.GONE);

        if (isSafeEnvironment) {
            boolean isTurnOn = AppPrefs.isDrivingMode(this);
            boolean isChecked = isTurnOn && LocationPermissions.hasLocationPermission(this);

            mSwitchCompat.setChecked(isChecked);
        }
    }

    /**
     * Asks for the permission when it is missing. A result with code 101 and every permission
     * granted checks the switch, which fires the listener and runs this check again with the
     * permission held. Once permitted, a non-cancelable dialog offers the location settings if
     * location is turned off.
     */
    private void checkLocationSettings() {
        if (!LocationPermissions.hasLocationPermission(this)) {
            requestAccessPermissions();
            return;
        }

        if (!LocationPermissions.isLocationEnabled(this)) {
            MaterialDialog.Builder builder = createDialogBuilder(R.string.title_info,
                    R.string.title_settings, R.string.title_cancel);
            builder.content(R.string.info_location_turn_off);
            builder.cancelable(false);
            builder.autoDismiss(true);
            builder.onPositive((dialog, which) -> openLocationSettings(dialog, which));
            builder.build().show();
        }
    }

    /**
     * Opens the vendor location settings action when LocationPermissions reports it available,
     * otherwise the platform location settings. It adds the new-task flag to the intent.
     */
    private void openLocationSettings(MaterialDialog dialog, DialogAction which) {
        try {
            Intent myIntent;
            if (LocationPermissions.hasGoogleLocationSettings(this)) {
                myIntent = new Intent("com.google.android.gsf.GOOGLE_LOCATION_SETTINGS");
            } else {
                myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            }
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the label case-insensitively against each title string, and a label that matches
     * none of them does nothing. The view option prefixes the wallet type's name through
     * format_name_wallet when dataManager knows the type, and shows the bare address otherwise.
     */
    private void handleWalletAction(String label, String address) {
        if (label.equalsIgnoreCase(getString(R.string.title_enter_wallet_public_key))
                || label.equalsIgnoreCase(getString(R.string.title_edit_wallet_public_key))) {
            loadWalletTypes(types -> showInputWalletDialog(address, types));

        } else if (label.equalsIgnoreCase(getString(R.string.title_scan_barcode))) {
            openScanner();

        } else if (label.equalsIgnoreCase(getString(R.string.title_view_wallet))) {
            if (!TextUtils.isEmpty(address)) {
                long walletTypeId = AppPrefs.getWalletTypeId(this);
                AbstractModel walletTypeModel = dataManager.getWalletType(this, walletTypeId);
                String format = walletTypeModel != null ?
                        String.format(getString(R.string.format_name_wallet),
                                walletTypeModel.getName(), address) : address;
                showConfirmDialog(R.string.title_your_wallet,
                        format,
                        R.string.title_ok,
                        R.string.title_dialog_copy,
                        null,
                        () -> showPublicKeyDialog(address));
            }

        } else if (label.equalsIgnoreCase(getString(R.string.title_copy_address))) {
            if (!TextUtils.isEmpty(address)) {
                copyToClipboard(R.string.title_wallet_public_key, address);
            }

        } else if (label.equalsIgnoreCase(getString(R.string.title_view_seeds))) {
            // Opens the seed-words screen in display mode and finishes this one, so the settings
            // views rebuild when the user returns through navigation.
            Intent intent = new Intent(this, CyberFMSeedWordsActivity.class);
            intent.putExtra("show_seed", true);
            startActivity(intent);
            finish();

        } else if (label.equalsIgnoreCase(getString(R.string.title_private_key))) {
            showPrivateKeyDialog();

        } else if (label.equalsIgnoreCase(getString(R.string.title_change_wallet))) {
            loadWalletTypes(this::showWalletTypeDialog);
        }
    }

    /**
     * Sets the beat duration before starting so each start uses the same timing.
     */
    private void startHeartBeat() {
        mTvInfoMember.setDuration(300);
        mTvInfoMember.startBeating();
    }

    private void stopHeartBeat() {
        mTvInfoMember.stopBeating();
    }

    /**
     * Resets the screen to the signed-out layout, clearing preferences only when showLoginState is
     * true, and hides both earnings lines regardless of the amount received.
     */
    private void onWalletChanged(boolean showLoginState, double amount) {
        showSignedOutState(showLoginState);
        mTvTotalEarned.setVisibility(View.GONE);
        mTvCurrentEarned.setVisibility(View.GONE);
    }

    /**
     * Sends the new address through sendWalletRequest with the flag false. One callback receives
     * the amount and goes to onWalletChanged; the other rebuilds every section from preferences.
     */
    private void changeWallet(String walletAddress, String inviteCode, String tag, long walletId, boolean showLoginStatus) {
        sendWalletRequest(walletAddress, inviteCode, tag, walletId, false,
                amount -> onWalletChanged(showLoginStatus, amount),
                () -> {
                    refreshAll();
                });
    }

    /**
     * Reruns all four view updates so each section reflects the preferences after the request.
     */
    private void refreshAll() {
        updateMemberInfo();
        updateWalletViews();
        updateDrivingMode();
        updateEarnings();
    }

    /**
     * Preselects the stored type's position, or position 0 when no entry matches. For example, ids
     * [1, 2, 5] with 5 stored preselect index 2. The single-choice callback returns true so a tap
     * moves the selection, and the positive button reads it.
     */
    private void showWalletTypeDialog(final ArrayList<WalletTypeModel> list) {
        try {
            if (list.isEmpty())
                return;

            long typeId = AppPrefs.getWalletTypeId(this);
            MaterialDialog.Builder builder = createDialogBuilder(R.string.title_wallet_types,
                    R.string.title_change, 0);

            String[] names = new String[list.size()];
            int selectedIndex = 0;

            for (int i = 0; i < list.size(); i++) {
                names[i] = list.get(i).getName();
                if (list.get(i).getId() == typeId) {
                    selectedIndex = i;
                }
            }

            builder.items(names);
            builder.itemsCallbackSingleChoice(selectedIndex, (dialog, itemView, which, text) -> true);
            builder.autoDismiss(true);
            builder.onPositive((dialog, which) -> onWalletTypeSelected(list, dialog, which));
            builder.build().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onWalletTypeSelected(ArrayList<WalletTypeModel> list, MaterialDialog dialog, DialogAction which) {
        try {
            // Reads the choice from the dialog's selected index. If nothing is selected, the
            // lookup throws and the catch below ignores it.
            long typeId = list.get(dialog.getSelectedIndex()).getId();
            changeWalletType(typeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the chosen type is already stored or the network check fails, so repeated
     * picks send no request.
     */
    private void changeWalletType(long walletTypeId) {
        long cacheTypeId = AppPrefs.getWalletTypeId(this);
        if (walletTypeId == cacheTypeId || !isNetworkUsable()) {
            return;
        }

        requestWithProgress(CyberFMApi.switchWallet(this, walletTypeId),
                response -> onWalletSignedIn(walletTypeId, response));
    }

    /**
     * Stores the wallet token if the server sent one. With an address, it resets the lucky-rate,
     * lucky-timer and invite-code preferences, drops the cached key and stores the address before
     * changeWallet. Without one, it generates a wallet locally. A null model does nothing.
     */
    private void onWalletSignedIn(long walletTypeId, ApiResponse res) {
        WalletSignInModel model = (WalletSignInModel) res.firstModel();
        if (model != null) {
            String walletToken = model.getWalletToken();
            if (!TextUtils.isEmpty(walletToken)) {
                AppPrefs.putString(this, "wallet_token", walletToken);
            }

            String address = model.getAddress();
            if (!TextUtils.isEmpty(address)) {
                AppPrefs.setInt(this, "temp_lucky_rate", -1);
                AppPrefs.setLong(this, "piviot_time_lucky2", 0L);
                AppPrefs.putString(this, "invite_codes", "");

                privateKey = null;
                AppPrefs.putString(this, "sv_pli_key", address);
                changeWallet(address, "", "switch", walletTypeId, true);

            } else {
                // No wallet of this type on the server yet, so generate one locally
                createWallet(walletTypeId);
            }
        }
    }

    /**
     * Shows the progress dialog on the main thread before moving generation to the background
     * executor; onWalletCreated hides it.
     */
    private void createWallet(long walletTypeId) {
        if (!isNetworkUsable())
            return;

        showProgressDialog(R.string.info_creating_new_wallet);
        ThreadPools.getInstance().getBackgroundExecutor().execute(() -> createNewWallet(walletTypeId));
    }

    /**
     * Runs on the background executor. The type is read from DataCacheManager, and the result is
     * posted with runOnUiThread because onWalletCreated touches views.
     */
    private void createNewWallet(long typeId) {
        DataCacheManager cacheManager = DataCacheManager.getInstance(this);
        WalletTypeModel walletType = cacheManager.getWalletType(this, typeId);

        WalletAddressModel genWallet = WalletApiHelper.createWallet(walletType);
        runOnUiThread(() -> onWalletCreated(genWallet, walletType, typeId));
    }

    /**
     * Treats a null result, or one missing its address or private key, as failure: it shows a
     * toast and leaves the screen. Otherwise it prepends the type's prefixes when absent, so
     * prefix "p" turns "abc" into "pabc" while "pabc" stays unchanged, then uploads.
     */
    private void onWalletCreated(WalletAddressModel result, WalletTypeModel walletType, long typeId) {
        try {
            hideProgressDialog();

            if (result == null || TextUtils.isEmpty(result.getAddress()) || TextUtils.isEmpty(result.getPrivateKey())) {
                showLongToast(R.string.info_created_wallet_error);
                handleBackNavigation();
                return;
            }

            String pliStart = walletType.getPliStartWith();
            String pliKey = result.getAddress();
            if (!TextUtils.isEmpty(pliStart) && !pliKey.startsWith(pliStart)) {
                pliKey = pliStart + pliKey;
            }

            String priStart = walletType.getPriStartWith();
            String priKey = result.getPrivateKey();
            if (!TextUtils.isEmpty(priStart) && !priKey.startsWith(priStart)) {
                priKey = priStart + priKey;
            }

            AppLog.debug("DCM", "====>createdNewKey pliKey=" + pliKey);
            uploadWallet(pliKey, priKey, typeId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the address, private key and type with an empty referral string. Nothing is sent when
     * the network check fails.
     */
    private void uploadWallet(String address, String priKey, long walletTypeId) {
        if (!isNetworkUsable())
            return;

        requestWithProgress(CyberFMApi.addNewAddress(this, address, priKey, walletTypeId, ""),
                res -> onAddressUploaded(address, walletTypeId, res));
    }

    /**
     * Repeats the resets from onWalletSignedIn and stores the uploaded address before switching to
     * it. A response without a model leaves the stored wallet as it was.
     */
    private void onAddressUploaded(String address, long walletTypeId, ApiResponse res) {
        SeedHashModel model = (SeedHashModel) res.firstModel();
        if (model != null) {
            AppPrefs.setInt(this, "temp_lucky_rate", -1);
            AppPrefs.setLong(this, "piviot_time_lucky2", 0L);
            AppPrefs.putString(this, "invite_codes", "");

            privateKey = null;
            AppPrefs.putString(this, "sv_pli_key", address);

            AppLog.debug("DCM", "=====>uploadedNewAddress=" + address);
            changeWallet(address, "", "switch", walletTypeId, true);
        }
    }

    /**
     * With crypto enabled, the wallet buttons follow whether an address is stored: sharing, reset,
     * refer and report appear together, and create appears alone. With crypto disabled, the wallet
     * section is hidden, and the animation is loaded but paused.
     */
    private void updateWalletViews() {
        boolean cryptoEnabled = AppPrefs.isCryptoEnabled(this);

        if (cryptoEnabled) {
            String publicKey = AppPrefs.getWalletAddress(this);
            boolean hasWallet = !TextUtils.isEmpty(publicKey);

            playWalletAnimation(hasWallet);

            mBtnResetAll.setVisibility(hasWallet ? View.VISIBLE : View.GONE);
            mBtnShareWallet.setVisibility(hasWallet ? View.VISIBLE : View.GONE);
            mBtnReferFriend.setVisibility(hasWallet ? View.VISIBLE : View.GONE);
            mBtnCreateWallet.setVisibility(hasWallet ? View.GONE : View.VISIBLE);
            mLayoutRippleReport.setVisibility(hasWallet ? View.VISIBLE : View.GONE);
            mTvWalletAddress.setText(hasWallet ? R.string.title_your_wallet : R.string.title_put_wallet_public_key);

        } else {
            mAnimView.setAnimation(R.raw.hand_pointing);
            mAnimView.pauseAnimation();

            mLayoutRippleWallet.setVisibility(View.GONE);
            mBtnShareWallet.setVisibility(View.GONE);
            mBtnResetAll.setVisibility(View.GONE);
            mBtnCreateWallet.setVisibility(View.GONE);
            mBtnReferFriend.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the coin animation for a stored wallet and the pointing animation otherwise, and
     * loops it until paused or cancelled.
     */
    private void playWalletAnimation(boolean isLoggedIn) {
        mAnimView.setAnimation(isLoggedIn ? R.raw.wallet_coin : R.raw.hand_pointing);
        mAnimView.setRepeatCount(LottieDrawable.INFINITE);
        mAnimView.playAnimation();
    }

    /**
     * Pauses the animation while the screen is hidden; onResumed restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mAnimView != null) {
            mAnimView.pauseAnimation();
        }
    }

    /**
     * Stops the heartbeat, the price ticker and the animation before super.onDestroy so none keeps
     * running against destroyed views.
     */
    @Override
    protected void onDestroy() {
        stopHeartBeat();

        if (priceTicker != null) {
            priceTicker.stop();
        }

        if (mAnimView != null) {
            mAnimView.cancelAnimation();
        }
        super.onDestroy();
    }

    /**
     * Code 1001 reopens the scanner and code 101 checks the driving-mode switch, each only when
     * every permission was granted. Any denial shows a toast, and other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (requestCode == 1001) {
                if (NetworkUtils.isAllGranted(grantResults)) {
                    openScanner();
                } else {
                    showToast(R.string.info_permission_denied);
                }

            } else if (requestCode == 101) {
                if (NetworkUtils.isAllGranted(grantResults)) {
                    mSwitchCompat.setChecked(true);
                } else {
                    showToast(R.string.info_permission_denied);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
