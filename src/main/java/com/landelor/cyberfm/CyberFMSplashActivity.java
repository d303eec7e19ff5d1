/*
 * Runs the launch screen. It records whether the device looks like an emulator, turns an incoming
 * data URI into a DeepLinkModel, fetches remote configuration, loads local data off the UI thread,
 * asks once for agreement to the terms, and then opens CyberFMMainActivity. Control flows from
 * onStorageReady, or from a dynamic-link callback, to fetchRemoteConfig, loadRemoteUrlOnce,
 * runInitAsync, initData, showTermsIfNeeded, proceedToMain and finally launchMainActivity. The
 * shared handler and the urlLoaded flag let the config callbacks and the 10-second fallback start
 * data loading only once.
 */
package com.landelor.cyberfm;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.landelor.cyberfm.dataMng.DataCacheManager;
import com.landelor.cyberfm.model.DeepLinkModel;
import com.landelor.cyberfm.ypylibs.activity.YPYSplashActivity;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

import unnamed.ThreadPools;
import unnamed.RemoteConfig;
import unnamed.PlaybackView;
import unnamed.AppPrefs;
import unnamed.EmulatorDetector;
import unnamed.DynamicLinks;
import unnamed.PendingDynamicLink;
import unnamed.NetworkUtils;
import unnamed.LocationPermissions;
import unnamed.AppLog;

public class CyberFMSplashActivity extends YPYSplashActivity implements PlaybackView {

    /**
     * Incoming URIs that start with this prefix are resolved through DynamicLinks instead of being
     * parsed directly.
     */
    private static final String DYNAMIC_LINK_PREFIX = "https://direct.station.example/a123";

    //***********************UI Variables:
    @BindView(R.id.layout_bg) RelativeLayout mLayoutBg;
    @BindView(R.id.progressBar1) AVLoadingIndicatorView mProgressBar;

    /**
     * Holds every delayed config step; onDestroy clears it so no pending load runs after the
     * activity is gone.
     */
    private final Handler handler = new Handler();
    private RemoteConfig remoteConfig;
    private DataCacheManager dataManager;
    /**
     * Set on the first loadRemoteUrlOnce run, so later success, failure or timeout callbacks do
     * nothing.
     */
    private boolean urlLoaded;
    /**
     * True when the launch URI is a dynamic link; onStorageReady then skips fetchRemoteConfig
     * because the dynamic-link callbacks call it themselves.
     */
    private boolean deepLinkHandled;
    /**
     * Stays null unless parseDeepLink extracted a target id; it is attached to the main-screen
     * intent when set.
     */
    private DeepLinkModel deepLinkModel;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    public String[] getStoragePermissions() {
        return null;
    }

    @Override
    public File getStorageDir() {
        // Depends on dataManager, which is only assigned in onCreate.
        return dataManager.getDataDir(getApplicationContext());
    }

    @Override
    public void onStorageReady() {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.show();
        // When a dynamic link is pending, config fetching waits for its success or failure
        // callback, so fetching is not started twice.
        if (!deepLinkHandled) {
            fetchRemoteConfig();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar(true);
        AppLog.setEnabled(false);
        dataManager = DataCacheManager.getInstance(getApplicationContext());
        setGradientBackground(mLayoutBg);
        // Created here, so fetchRemoteConfig takes its non-null branch for the rest of this
        // activity's life.
        remoteConfig = new RemoteConfig(this, 0L, R.xml.remote_config_defaults);
        // Telephony checks are off and one extra package name is probed; the result is stored
        // through setConsentFlag.
        EmulatorDetector
                .with(this)
                .setCheckTelephony(false)
                .addPackageName("com.bluestacks")
                .setDebug(false)
                .detect(this::setConsentFlag);
        Intent in = getIntent();
        // Only intents carrying a data URI are parsed. Ordinary deep links return false, so
        // loading still starts from onStorageReady.
        if (in != null && in.getData() != null) {
            Uri data = in.getData();
            deepLinkHandled = parseDeepLink(data);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the 10-second fallback and any 1.5-second delayed load, so neither touches a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs on the background executor, while the terms dialog must be built on the UI thread,
     * hence runOnUiThread.
     */
    private void initData() {
        dataManager.loadLocalData(this);
        // Driving mode is switched off whenever location permission is missing.
        if (!LocationPermissions.hasLocationPermission(this)) {
            AppPrefs.setDrivingMode(this, false);
        }
        runOnUiThread(this::showTermsIfNeeded);
    }

    private void setConsentFlag(boolean isEmulator) {
        AppPrefs.setEmulatorDetected(getApplicationContext(), isEmulator);
    }

    /**
     * Returns true only for the dynamic-link prefix. Any other outcome returns false, including a
     * successful parse that sets deepLinkModel, and exceptions are printed and swallowed. Example:
     * x/podcast/abc/ep/3 gives index 3, then uri x/podcast/abc, type /podcast/ and targetId abc.
     */
    private boolean parseDeepLink(Uri data) {
        try {
            if (data != null) {
                String uri = data.toString();
                if (TextUtils.isEmpty(uri)) {
                    return false;
                }
                if (uri.startsWith(DYNAMIC_LINK_PREFIX)) {
                    // handle first step of dynamic link
                    fetchDynamicLink();
                    return true;
                }
                Log.e("DEEP_LINK", "========>start uri=" + uri);
                // handle deep link, get target id
                int index = 0;
                String targetId = null, type = null;
                int i = uri.lastIndexOf("/ep/"); // optional episode index after /ep/
                if (i >= 0) {
                    // A non-numeric suffix leaves index 0, but the /ep/ part is still cut off the
                    // URI.
                    String indexStr = uri.substring(i + 4);
                    Log.e("DEEP_LINK", "========>indexStr=" + indexStr);
                    if (TextUtils.isDigitsOnly(indexStr)) {
                        index = Integer.parseInt(indexStr);
                    }
                    uri = uri.substring(0, i);
                }
                Log.e("DEEP_LINK", "========>uri=" + uri + "  =====>index=" + index);
                // The first matching segment wins, in this order; a URI that matches none is
                // treated as radio.
                if (uri.contains("/podcast/")) {
                    type = "/podcast/";
                } else if (uri.contains("/insta-tunes/")) {
                    type = "/insta-tunes/";
                } else if (uri.contains("/news/")) {
                    type = "/news/";
                } else {
                    type = "radio";
                }

                if (!TextUtils.isEmpty(type)) {
                    // Takes the text after the last slash; a trailing slash gives an empty id, and
                    // then no model is created.
                    targetId = uri.substring(uri.lastIndexOf("/") + 1);
                    if (!TextUtils.isEmpty(targetId)) {
                        // trim special character from link
                        targetId = targetId.replace("#", "");
                        Log.e("DEEP_LINK", "========>final targetId=" + targetId + "=====>type=" + type);
                        deepLinkModel = new DeepLinkModel(type, targetId);
                        deepLinkModel.setIndex(index);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void fetchDynamicLink() {
        // Both listeners are bound to this activity and both end in fetchRemoteConfig, so loading
        // continues whether or not the link resolves.
        DynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, this::onDynamicLinkReceived)
                .addOnFailureListener(this, this::handleDeepLinkFailure);
    }

    private void showTermsIfNeeded() {
        // Once terms were agreed, the dialog is skipped and control goes straight to
        // proceedToMain.
        if (AppPrefs.isAgreeTerm(this)
                || TextUtils.isEmpty("https://station.example/terms_and_conditions.html")
                || TextUtils.isEmpty("https://station.example/privacy_policy.html")) {
            proceedToMain();
            return;
        }
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(R.layout.dialog_term_of_condition, null);
            TextView tvTerm = contentView.findViewById(R.id.tv_term_info);
            // The format receives the app name and the two policy URLs; the resulting HTML is
            // shown with clickable links.
            String message = String.format(getString(R.string.format_term_and_conditional),
                    getString(R.string.app_name),
                    "https://station.example/terms_and_conditions.html",
                    "https://station.example/privacy_policy.html");
            // API 24 added the flags overload of Html.fromHtml; older releases use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                tvTerm.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvTerm.setText(Html.fromHtml(message));
            }
            tvTerm.setMovementMethod(LinkMovementMethod.getInstance());

            MaterialDialog.Builder builder = createDialogBuilder(R.string.title_term_of_use, R.string.title_agree, R.string.title_no);
            // The dialog is not cancelable and its key listener consumes Back, so the user must
            // agree or decline.
            builder.cancelable(false);
            builder.titleGravity(GravityEnum.CENTER);
            builder.customView(contentView, true);
            if (NetworkUtils.isRtl()) {
                tvTerm.setGravity(Gravity.END);
            }
            builder.onPositive(this::onTermsAgreed);
            builder.onNegative(this::onTermsDeclined);
            builder.keyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            // If building the dialog throws, agreement is recorded so later launches skip it.
            AppPrefs.setAgreeTerm(this, true);
        }
    }

    private void onTermsAgreed(MaterialDialog dialog, DialogAction which) {
        AppPrefs.setAgreeTerm(this, true);
        proceedToMain();
    }

    /**
     * Declining exits and finishes without opening the main screen.
     */
    private void onTermsDeclined(MaterialDialog dialog, DialogAction which) {
        onExit();
        finish();
    }

    private void runInitAsync() {
        // initData loads local data, so it runs on the background executor, not on the UI thread.
        ThreadPools.getInstance().getBackgroundExecutor().execute(this::initData);
    }

    private void fetchRemoteConfig() {
        if (remoteConfig != null) {
            // Both callbacks schedule loadRemoteUrlOnce after 1.5 seconds, and each clears the
            // handler first, which cancels the 10-second post below.
            remoteConfig.fetch(this::scheduleFirebaseFetch, this::scheduleDelayedOpen);
            // fallback in case the fetch never reports back
            handler.postDelayed(this::loadDataFromFirebase, 10000L);
        } else {
            runInitAsync();
        }
    }

    private void scheduleFirebaseFetch() {
        AppLog.debug("DCM", "=======>fetchDataFromFireBase");
        // Clearing the handler cancels the 10-second fallback before the shorter delay is
        // scheduled.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::loadRemoteUrlOnce, 1500L);
    }

    private void scheduleDelayedOpen() {
        handler.removeCallbacksAndMessages(null);
        // Same scheduling as scheduleFirebaseFetch, used as the fetch's second callback.
        handler.postDelayed(this::loadRemoteUrlOnce, 1500L);
    }

    /**
     * Target of the 10-second fallback; it reaches the same guarded load.
     */
    private void loadDataFromFirebase() {
        AppLog.debug("DCM", "=======>loadDataFromFirebase");
        loadRemoteUrlOnce();
    }

    private void loadRemoteUrlOnce() {
        try {
            // The flag is set before the work, so a second caller returns at once.
            if (!urlLoaded) {
                urlLoaded = true;
                // Stores the url_merchandise config value in preferences before data loading
                // begins.
                AppPrefs.setMerchandiseUrl(this, remoteConfig.getString("url_merchandise"));
                runInitAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDynamicLinkReceived(PendingDynamicLink pendingLink) {
        // A null link is ignored, and loading still continues below.
        if (pendingLink != null) {
            Uri deepLink = pendingLink.getLink();
            Log.e("DEEP_LINK", "=======>onReceiveDynamicLink=" + deepLink);
            // The returned flag is ignored; what matters here is deepLinkModel.
            parseDeepLink(deepLink);
        }
        Log.e("DEEP_LINK", "=======>start load data when success deepLink");
        fetchRemoteConfig();
    }

    private void handleDeepLinkFailure(Exception e) {
        Log.e("DEEP_LINK", "=======>getDynamicLink:onFailure", e);
        Log.e("DEEP_LINK", "=======>start load data when error deepLink");
        fetchRemoteConfig();
    }

    private void proceedToMain() {
        dataManager.runWhenReady(this, this::launchMainActivity);
    }

    private void launchMainActivity() {
        Intent intent = new Intent(CyberFMSplashActivity.this, CyberFMMainActivity.class);
        // finish() below removes the splash from the back stack after the main screen starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (deepLinkModel != null) {
            // Only a parsed model is attached, under the dl_model key.
            intent.putExtra("dl_model", deepLinkModel);
        }
        startActivity(intent);
        finish();
    }
}
