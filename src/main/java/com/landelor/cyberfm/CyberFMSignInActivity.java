/*
 * Creates a wallet for a user who signs in with a Google account. Tapping the sign-in button loads
 * wallet types into a chooser dialog, and the chosen type starts Google sign-in. The sign-in
 * result returns through onActivityResult and is sent to the wallet sign-in API. After that
 * response is saved, checkSignedIn chooses between creating a wallet on a background thread and
 * opening a seed screen. A created wallet's keys go to preferences before the seed hash is synced
 * or the seed-words screen opens, and selectedWalletTypeId is the state shared along this chain.
 */
package com.landelor.cyberfm;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.landelor.cyberfm.dataMng.CyberFMApi;
import com.landelor.cyberfm.dataMng.DataCacheManager;
import com.landelor.cyberfm.dataMng.WalletApiHelper;
import com.landelor.cyberfm.model.SeedHashModel;
import com.landelor.cyberfm.model.WalletAddressModel;
import com.landelor.cyberfm.model.WalletSignInModel;
import com.landelor.cyberfm.model.WalletTypeModel;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import java.util.ArrayList;

import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.ExternalLinkOpener;
import unnamed.NetworkUtils;
import unnamed.ThreadPools;

public class CyberFMSignInActivity extends CyberFMFragmentActivity implements View.OnClickListener {

  @BindView(R.id.sign_in_button) RelativeLayout signInButton;

  private GoogleSignInClient googleSignInClient;
  /**
   * Zero means no type chosen yet. checkSignedIn treats zero as the cue to adopt the stored type
   * and load the list, and both sign-in and wallet creation persist this value.
   */
  private long selectedWalletTypeId = 0;

  private void handleSignInAccount(GoogleSignInAccount account) {
    try {
      if (account != null) {
        String googleId = account.getId();
        String email = account.getEmail();
        String name;
        if (!TextUtils.isEmpty(account.getDisplayName())) {
          name = account.getDisplayName();
        } else {
          name = "Unknown";
        }
        // The Google id is prefixed and hashed before being sent to the sign-in API.
        String hash = NetworkUtils.hash("gg_" + googleId);
        String pliAddress = AppPrefs.getWalletAddress(this);
        AppLog.debug("DCM", "======>id=" + googleId + "===>email=" + email + "==>name=" + name + "===>currentAddress=" + pliAddress);
        String nickname;
        // Names of 20 or more characters are cut to their first 20 plus "...". A 25-character name
        // becomes 23 characters, and one of exactly 20 still gains the suffix.
        if (name != null && name.length() >= 20) {
          nickname = name.substring(0, 20) + "...";
        } else {
          nickname = name;
        }
        // The stored wallet address and selected type id travel with the request.
        // saveSignedInWallet handles the response and then re-enters checkSignedIn.
        requestWithProgress(CyberFMApi.signInWallet(this, email, hash, nickname, pliAddress, selectedWalletTypeId),
            r -> saveSignedInWallet(r));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void syncSeedHash() {
    if (!isNetworkUsable()) {
      return;
    }
    requestWithProgress(CyberFMApi.getSeedHash(this, ""), r -> onSeedHashLoaded(r));
  }

  private void checkSignedIn() {
    // An existing key pair or a saved "sv_pli_key" counts as already having a wallet and leads to
    // a seed screen. A new wallet is made only when both are missing.
    boolean isTempWallet = AppPrefs.isKeyPairPresent(this);
    long walletTypeId = AppPrefs.getWalletTypeId(this);
    String pliKey = AppPrefs.getString(this, "sv_pli_key");
    AppLog.debug("DCM", "==========>checkSignedIn pliKey=" + pliKey + "===>hasTempWallet=" + isTempWallet + "==>walletTypeId=" + walletTypeId);
    if (TextUtils.isEmpty(pliKey) && !isTempWallet) {
      // With no type picked yet, the stored type id is adopted and the type list loaded before
      // creating. After the chooser dialog the id is already non-zero, so creation starts
      // directly.
      if (selectedWalletTypeId == 0) {
        selectedWalletTypeId = walletTypeId;
        loadWalletTypes(w -> onWalletListReady(w));
      } else {
        createNewWallet();
      }
    } else {
      openSeedScreen(AppPrefs.isFlagSet(this, "has_seeds"));
    }
  }

  private void openSeedScreen(boolean hasSeed) {
    // Profiles flagged "has_seeds" go to the import screen and others to the seed-words screen.
    // This activity finishes so Back does not return here.
    Intent intent = new Intent(this, hasSeed ? CyberFMSeedImportActivity.class : CyberFMSeedWordsActivity.class);
    startActivity(intent);
    finish();
  }

  private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
    try {
      // getResult throws ApiException on a failed sign-in. The status code is logged and null is
      // passed on, which handleSignInAccount ignores, so the flow stops there.
      handleSignInAccount(completedTask.getResult(ApiException.class));
    } catch (ApiException e) {
      AppLog.debug("DCM", "=======>signInResult:failed code=" + e.getStatusCode());
      handleSignInAccount(null);
    }
  }

  private void initGoogleSignIn() {
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

    // Build a GoogleSignInClient with the options specified by gso.
    googleSignInClient = GoogleSignIn.getClient(this, gso);
  }

  @Override
  public void initViews() {
    super.initViews();
    setupToolbarWithHome(0, true);
    setActionBarTitle(R.string.title_create_wallet);
    initGoogleSignIn();
    // Users already logged in resume the wallet check at once, without tapping the button.
    if (AppPrefs.isWalletLoggedIn(this)) {
      checkSignedIn();
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_sign_in;
  }

  @Override
  public boolean handleBackNavigation() {
    // Back opens the settings screen instead of popping to the previous one, and returning true
    // marks the event handled.
    startActivity(new Intent(this, CyberFMSettingActivity.class));
    finish();
    return true;
  }

  private void onWalletListReady(ArrayList<WalletTypeModel> walletTypes) {
    createNewWallet();
  }

  private void onWalletTypeSelected(ArrayList<WalletTypeModel> walletTypes, MaterialDialog dialog, View view, int which, CharSequence text) {
    // which indexes walletTypes directly, because the dialog rows were built from that list in the
    // same order.
    selectedWalletTypeId = walletTypes.get(which).getId();
    launchGoogleSignIn();
    dialog.dismiss();
  }

  private void saveCreatedWallet(WalletAddressModel walletModel, WalletTypeModel walletType) {
    try {
      // Runs on the UI thread after background creation. The progress dialog opened in
      // createNewWallet is closed first, whatever the outcome.
      hideProgressDialog();
      if (walletModel == null || TextUtils.isEmpty(walletModel.getAddress()) || TextUtils.isEmpty(walletModel.getPrivateKey())) {
        showLongToast(R.string.info_created_wallet_error);
        handleBackNavigation();
        return;
      }
      String pliStartWith = walletType.getPliStartWith();
      String pliAddress = walletModel.getAddress();
      // A type-specific prefix is added only when it is missing. With prefix "ab", the address
      // "123" becomes "ab123" while "ab123" stays as is, and an empty prefix leaves the value
      // unchanged.
      if (!TextUtils.isEmpty(pliStartWith) && !pliAddress.startsWith(pliStartWith)) {
        pliAddress = pliStartWith + pliAddress;
      }
      String priStartWith = walletType.getPriStartWith();
      String priAddress = walletModel.getPrivateKey();
      if (!TextUtils.isEmpty(priStartWith) && !priAddress.startsWith(priStartWith)) {
        priAddress = priStartWith + priAddress;
      }
      // Stored under temporary keys. onSeedHashLoaded later copies the public one to "sv_pli_key"
      // and clears both.
      AppPrefs.putString(this, "pli_key", pliAddress);
      AppPrefs.putString(this, "pri_key", priAddress);

      AppPrefs.setWalletTypeId(this, selectedWalletTypeId);
      AppPrefs.setInt(this, "temp_lucky_rate", -1);
      // if the profile has seeds
      if (AppPrefs.isFlagSet(this, "has_seeds")) {
        syncSeedHash();
      } else {
        openSeedScreen(false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void createWalletInBackground() {
    // Runs on the executor started by createNewWallet. The result is posted back with
    // runOnUiThread because saveCreatedWallet shows toasts and dialogs and starts activities.
    final WalletTypeModel walletType = DataCacheManager.getInstance(this).getWalletType(this, selectedWalletTypeId);
    final WalletAddressModel walletModel = WalletApiHelper.createWallet(walletType);
    runOnUiThread(() -> saveCreatedWallet(walletModel, walletType));
  }

  private void saveSignedInWallet(ApiResponse response) {
    // Only a non-null first model is saved; otherwise nothing further happens here.
    final WalletSignInModel model = (WalletSignInModel) response.firstModel();
    if (model != null) {
      AppPrefs.setWalletTypeId(this, selectedWalletTypeId);
      AppPrefs.setInt(this, "temp_lucky_rate", -1);
      AppLog.debug("DCM", "==>save wallet name=" + model.getName() + "===>walletType=" + AppPrefs.getWalletTypeId(this));
      AppPrefs.saveWalletSignIn(this, model);
      checkSignedIn();
    }
  }

  private void onSeedHashLoaded(ApiResponse response) {
    SeedHashModel model = (SeedHashModel) response.firstModel();
    if (model != null) {
      // Promotes the temporary public key to its saved slot, so the next checkSignedIn sees a
      // wallet and goes to a seed screen.
      AppPrefs.putString(this, "sv_pli_key", AppPrefs.getString(this, "pli_key"));
      // cleared tmp pri, pli
      AppPrefs.putString(this, "pri_key", "");
      AppPrefs.putString(this, "pli_key", "");
      openSeedScreen(AppPrefs.isFlagSet(this, "has_seeds"));
    }
  }

  private void showWalletTypeDialog(final ArrayList<WalletTypeModel> walletTypes) {
    try {
      if (walletTypes.isEmpty()) {
        return;
      }
      MaterialDialog.Builder builder = createDialogBuilder(R.string.title_options, R.string.title_cancel, 0);
      final String[] chooseData = new String[walletTypes.size()];
      for (int i = 0, size = walletTypes.size(); i < size; i++) {
        chooseData[i] = walletTypes.get(i).getName();
      }
      builder.items(chooseData);
      builder.autoDismiss(true);
      builder.itemsCallback((dialog, view, which, text) -> onWalletTypeSelected(walletTypes, dialog, view, which, text));
      builder.build().show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void launchGoogleSignIn() {
    Intent signInIntent = googleSignInClient.getSignInIntent();
    // Request code 101 must match the check in onActivityResult, which handles only that code.
    startActivityForResult(signInIntent, 101);
  }

  private void createNewWallet() {
    if (!isNetworkUsable()) {
      return;
    }
    showProgressDialog(R.string.info_creating_new_wallet);
    ThreadPools.getInstance().getBackgroundExecutor().execute(() -> createWalletInBackground());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 101) {
      try {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        handleSignInResult(task);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  @OnClick
  public void onClick(View clickView) {
    int viewId = clickView.getId();
    // The ticket, FAQ and sign-in views share this handler and are told apart by id; other ids are
    // ignored.
    if (viewId == R.id.tv_ticket) {
      ExternalLinkOpener.openUrl(this, "https://helpdesk.example/support/tickets/new");
    } else if (viewId == R.id.tv_faq) {
      ExternalLinkOpener.openUrl(this, "https://helpdesk.example/support/solutions/folders/44000995436");
    } else if (viewId == R.id.sign_in_button) {
      loadWalletTypes(w -> showWalletTypeDialog(w));
    }
  }
}
