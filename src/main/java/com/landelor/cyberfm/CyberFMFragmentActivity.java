/*
 * Gives the app's screens a shared base: it inflates the subclass layout, binds views, reads a
 * deep-link model from the launching intent and then runs initViews, which reacts to connectivity
 * through overridable hooks. Player events come in through a receiver registered on demand and are
 * routed by key to three empty hooks. The receiver and the view bindings are released in
 * onDestroy. The wallet flow starts in sendWalletRequest, which fetches a balance off the main
 * thread and then passes it to requestTransfer for the server sign-in. Helpers for sharing,
 * clipboard, permissions, volume and the stream service complete it.
 */
package com.landelor.cyberfm;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.landelor.cyberfm.dataMng.CyberFMApi;
import com.landelor.cyberfm.dataMng.DataCacheManager;
import com.landelor.cyberfm.dataMng.DoubleCallback;
import com.landelor.cyberfm.dataMng.WalletApiHelper;
import com.landelor.cyberfm.dataMng.WalletTypesCallback;
import com.landelor.cyberfm.model.ChannelModel;
import com.landelor.cyberfm.model.DeepLinkModel;
import com.landelor.cyberfm.model.PodCastModel;
import com.landelor.cyberfm.model.SeedWordModel;
import com.landelor.cyberfm.model.UserModel;
import com.landelor.cyberfm.model.WalletModel;
import com.landelor.cyberfm.model.WalletTypeModel;
import com.landelor.cyberfm.model.nft.NFTModel;
import com.landelor.cyberfm.stream.service.YPYStreamService;
import com.landelor.cyberfm.ypylibs.activity.YPYFragmentActivity;
import com.landelor.cyberfm.ypylibs.model.AbstractModel;

import hotchemi.android.rate.AppRate;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.AndroidLinkParams;
import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.ContinuousCallback;
import unnamed.DynamicLinkBuilder;
import unnamed.DynamicLinkFactory;
import unnamed.ExternalLinkOpener;
import unnamed.IosLinkParams;
import unnamed.NetworkUtils;
import unnamed.PlayerManager;
import unnamed.PlaybackView;
import unnamed.SdkVersion;
import unnamed.SocialTagParams;
import unnamed.ThreadPools;

/**
 * Subclasses supply getLayoutId and may override initViews and the empty hooks. setContentView is
 * overridden so that views are bound each time a layout is set.
 */
public abstract class CyberFMFragmentActivity extends YPYFragmentActivity
        implements PlaybackView {
    /**
     * Stays null until registerPlayerReceiver runs, and is reset to null in onDestroy after
     * unregistering.
     */
    private ApplicationBroadcast broadcastReceiver;
    /**
     * Holds the state handed to onCreate, which is null on a fresh launch.
     */
    public Bundle savedBundle;
    public DataCacheManager dataManager;
    @BindView(R.id.layout_bg) RelativeLayout mLayoutBg;
    /**
     * Read from the "dl_model" extra before initActivity, so subclasses can use it in initViews.
     * It stays null when the extra is absent.
     */
    public DeepLinkModel deepLinkModel;
    /**
     * Set in onPause and cleared in onResume, so onResumed fires only when returning from a pause
     * and not on the first resume after creation.
     */
    public boolean paused;
    /**
     * Holds the binding from the most recent setContentView call, so onDestroy can release it.
     */
    private Unbinder onClickUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any content view is set.
        setupWindow();
        super.onCreate(savedInstanceState);
        // The overridden setContentView binds the views here, so mLayoutBg is filled in before
        // initViews reads it.
        setContentView(getLayoutId());
        // Assigned before initActivity so that initViews and the wallet helpers can reach the
        // cache.
        dataManager = DataCacheManager.getInstance(getApplicationContext());
        savedBundle = savedInstanceState;

        initFragmentList();
        restoreFragments(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // getParcelableExtra returns null when the extra is missing.
            deepLinkModel = intent.getParcelableExtra("dl_model");
        }
        // Called last, once the layout, data manager and deep-link model are all in place.
        initActivity();
    }

    /**
     * setup current window
     * */
    protected void setupWindow() {
        // transparent status bar
        setTransparentStatusBar(true);
    }

    /**
     * <p>
     * Initialize Activity after onCreate
     * </p>
     * */
    public void initActivity(){
        initViews();
        // Layout direction is applied after initViews has set up the views.
        applyLayoutDirection();
    }

    /**
     * the activity layout id
     * */
    public abstract int getLayoutId();

    @Override
    public void onReleaseData() {
        super.onReleaseData();
        // The shared cache is released after the base class has released its own data.
        dataManager.releaseData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            // Example: onCreate, then onResume leaves paused false and skips this call; after
            // onPause, the next onResume resets the flag and calls it.
            onResumed();
        }
    }

    public void onResumed(){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a receiver that was registered is unregistered, because Android throws on
        // unregistering an unknown receiver.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        if (onClickUnbinder != null) {
            // Releases the bound views, setting mLayoutBg back to null.
            onClickUnbinder.unbind();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every call rebinds and replaces the stored unbinder, so only the latest binding is
        // released in onDestroy.
        onClickUnbinder = ButterKnife.bind(this);
    }

    /**
     * init View Fields to display to user
     * */
    public void initViews(){
        // set background
        setGradientBackground(mLayoutBg);
        setFullscreen(false);
        // When already online, the granted hook runs at once.
        if (NetworkUtils.isOnline(this)) {
            onPermissionGranted();
        }

        // The listener also calls the granted or denied hook on each report, so a subclass hook
        // can run more than once.
        registerConnectivityListener(permissionGranted -> {
            if (permissionGranted){
                onPermissionGranted();
            }
            else {
                onPermissionDenied();
            }
        });
    }

    public void onPermissionGranted() {
        // override in subclasses
    }

    public void onPermissionDenied(){
        // override in subclasses
    }

    /**
     * register player broadcast receiver
     * */
    public void registerPlayerReceiver(){
        // The null check keeps one registration per instance until onDestroy clears the field.
        if (broadcastReceiver == null) {
            broadcastReceiver = new ApplicationBroadcast();
            IntentFilter filter = new IntentFilter();
            // The filter matches the package name plus a fixed suffix, and onReceive checks the
            // same full string again.
            filter.addAction(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
            registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * broadcast action media player
     * */
    public void onPlayerAction(String action, long code){
    }

    /**
     * broadcast update nft
     * */
    public void onNftUpdated(NFTModel model) {
    }

    /**
     * broadcast update cover art
     * */
    public void onCoverArtUpdated(String coverArt) {

    }

    /**
     * share a simple text
     * */
    public void shareText(String text) {
        // Null or empty text shares nothing. Otherwise a second line is appended, built from the
        // share string resource, the app name and a store page URL made from the package name.
        if (!TextUtils.isEmpty(text)) {
            ExternalLinkOpener.shareText(this,
                    text + "\n" + String.format(getString(R.string.info_content_share),
                            getString(R.string.app_name), String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName())));
        }
    }

    /**
     * share a model item
     * */
    public void shareModel(AbstractModel model){
        if (model != null){
            // The text comes from the model itself, and an empty result shares nothing.
            String shareString = model.getShareStr();
            if (!TextUtils.isEmpty(shareString)){
                ExternalLinkOpener.shareText(this, shareString);
            }
        }
    }

    /**
     * share a model (channel/ podcast) with its dynamic link
     *
     * */
    public void openModelLink(AbstractModel model){
        String oldUrl = null;
        String openLink = null;
        // Only channel and podcast models produce links. Any other model leaves both values null,
        // so the method ends without sharing.
        if (model instanceof ChannelModel) {
            openLink = ((ChannelModel) model).buildUrlOpenLink();
            oldUrl = ((ChannelModel) model).getUrlDynamicLink();
        }else if (model instanceof PodCastModel){
            openLink = ((PodCastModel) model).buildUrlOpenLink();
            oldUrl = ((PodCastModel) model).getUrlDynamicLink();
        }
        AppLog.debug("DCM", "======>oldLink=" + oldUrl);
        // A short link already stored on the model is reused, so no new link is built.
        if (!TextUtils.isEmpty(oldUrl)){
            shareModel(model);
            return;
        }

        AppLog.debug("DCM", "======>openLink=" + openLink);
        if (!TextUtils.isEmpty(openLink)) {
            // An effectively final copy is needed so the completion lambda can capture it.
            String finalOpenLink = openLink;

            // generate a dynamic link that opens the app with this content
            DynamicLinkBuilder dynamicLink = buildDynamicLink(openLink);
            // The loading shown here is hidden in the completion callback, whatever the outcome.
            showLoading();
            dynamicLink.buildShortLink(2)
                    .addOnCompleteListener(this, task -> {

                        hideProgressDialog();
                        // Falls back to the long open link when the task fails or returns no short
                        // link.
                        String urlToShare = finalOpenLink;
                        if (task.isSuccessful() && task.getResult() != null) {
                            Uri uri = task.getResult().getShortLink();
                            if (uri != null) {
                                urlToShare = uri.toString();
                            }
                        }
                        // This point needs a non-empty openLink, which only channel or podcast
                        // models set, so the else branch always holds a PodCastModel.
                        if (model instanceof ChannelModel){
                            ((ChannelModel) model).setUrlDynamicLink(urlToShare);
                        }else{
                            ((PodCastModel) model).setUrlDynamicLink(urlToShare);
                        }
                        // The link stored just above makes later calls take the early shortcut and
                        // share directly.
                        shareModel(model);
                    });

        }
    }

    /**
     * build a dynamic link from input link
     * */
    private DynamicLinkBuilder buildDynamicLink(String openLink){
        // Assembles the link with a domain prefix, iOS and Android parameters (each with a
        // fallback URL and a minimum version) and social preview tags taken from string resources.
        return DynamicLinkFactory.getInstance().newLinkBuilder()
                .setLink(Uri.parse(openLink))
                .setDomainUriPrefix("https://direct.radio-app.example/a123")
                .setIosParameters(new IosLinkParams.Builder("YOUR_IOS_BUNDLE_ID")
                        .setAppStoreId("YOUR_APP_STORE_ID")
                        .setFallbackUrl(Uri.parse("https://radio-app.example/"))
                        .setMinimumVersion("5.1")
                        .build())
                .setAndroidParameters(new AndroidLinkParams.Builder(getPackageName())
                        .setMinimumVersion(20200815)
                        .setFallbackUrl(Uri.parse("https://radio-app.example/"))
                        .build())
                .setSocialMetaTagParameters(new SocialTagParams.Builder()
                        .setTitle(getString(R.string.title_social_tag_deep_link))
                        .setImageUrl(Uri.parse("https://radio-app.example/img/ic_launcher_round2.png"))
                        .setDescription(getString(R.string.info_social_tag_deep_link))
                        .build())
                ;
    }

    /**
     * show rate and review dialog
     * */
    public void showRateDialog(){
        // Once the user has chosen to rate, the dialog is never set up again.
        if (!AppPrefs.isRateApp(this)){
            // AppRate allows the dialog from the install day onward, after three launches, with a
            // one-day reminder and a later button but no never button.
            AppRate.with(this)
                    .setInstallDays(0)
                    .setLaunchTimes(3)
                    .setRemindInterval(1)
                    .setShowLaterButton(true)
                    .setShowNeverButton(false)
                    .setDebug(false)
                    .setOnClickButtonListener(which -> {
                        // Only the positive button records the rating and opens the store page, so
                        // "later" keeps the reminders going.
                        if (which == DialogInterface.BUTTON_POSITIVE){
                            AppPrefs.setRateApp(this, true);
                            // go to google play to rate
                            ExternalLinkOpener.openUrl(this,
                                    String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName()));
                        }
                    })
                    .monitor();
            AppRate.showRateDialogIfMeetsConditions(this);
        }
    }

    /**
     * copy wallet address to clipboard
     * */
    public void copyToClipboard(int resId, String content){
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The resource string is used both as the clip label and in the confirmation toast.
            ClipData clip = ClipData.newPlainText(getString(resId), content);
            // When no clipboard service is returned, nothing is copied and no toast appears.
            if (clipboard != null){
                clipboard.setPrimaryClip(clip);
                showToast(String.format(getString(R.string.format_copy_done),
                        getString(resId)));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * send wallet without a balance callback
     * */
    public void sendWallet(String wallet, String tag
            , long walletType, boolean shouldOpenFragment, ContinuousCallback callback){
        // Passes an empty inviteCode and no balance callback.
        sendWalletRequest(wallet
                , "", tag, walletType
                , shouldOpenFragment, null, callback);
    }

    /**
     * send wallet to server
     * */
    public void sendWalletRequest(final String wallet, final String inviteCode, final String tag
            , final long walletType, final boolean shouldOpenFragment, DoubleCallback callback, ContinuousCallback mContinuousCallback){
        // isNetworkUsable shows its own toast before returning false.
        if (!isNetworkUsable()) return;
        // validate wallet address
        if (TextUtils.isEmpty(wallet)) {
            showToast(R.string.info_invalid_wallet);
            return;
        }

        WalletTypeModel model = dataManager.getWalletType(this, walletType);
        // An unknown wallet type returns without a message, before any loading is shown.
        if (model == null) {
            return;
        }
        showLoading();
        // The balance is fetched on a background thread, and all UI work is posted back with
        // runOnUiThread.
        ThreadPools.getInstance().getBackgroundExecutor().execute(() -> {
            // get base coin earn
            WalletModel walletModel = WalletApiHelper.getTotalCyfmBalance(model, wallet);
            runOnUiThread(() -> {

                try{
                    // The progress dialog is hidden first, so every branch below dismisses it.
                    hideProgressDialog();

                    if (walletModel == null) {
                        showToast(R.string.info_server_error);
                        return;
                    }

                    if (walletModel.isResultOk()){
                        // Starts at 0, so an empty or unparsable result still goes on to the
                        // transfer with a zero balance.
                        double cyfmHolder = 0;
                        try {
                            String result = walletModel.getResult();
                            double decimas = model.getDecimals();
                            AppLog.debug("DCM", "=====>getDecimals=" + decimas + "==>result=" + result);
                            if (!TextUtils.isEmpty(result)){
                                // The raw amount is divided by the type's decimals divisor. For
                                // example, result "250000000" with a divisor of 100000000 gives
                                // 2.5.
                                cyfmHolder = Double.parseDouble(result) / decimas;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        AppLog.debug("DCM", "=====>cyfmHolder=" + cyfmHolder);
                        // Parse failures leave 0, so only a negative parsed amount reaches the
                        // no-earn toast.
                        if (cyfmHolder >= 0) {

                            if (callback != null){
                                // The caller gets the balance before the server transfer starts.
                                callback.onResult(cyfmHolder);
                            }
                            // valid to send wallet to server
                            requestTransfer(wallet, inviteCode, cyfmHolder, tag
                                    , shouldOpenFragment, walletType, mContinuousCallback);
                        }
                        else {
                            showToast(R.string.info_no_cyfm_earn);
                        }
                    }
                    else {
                        showToast(R.string.info_invalid_wallet);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        });
    }

    public void sendWalletRequestSimple(final String wallet, final String inviteCode, final String tag
            , final long walletType, final boolean shouldOpenFragment, ContinuousCallback mContinuousCallback){
        sendWalletRequest(wallet, inviteCode, tag
                , walletType, shouldOpenFragment, null, mContinuousCallback);
    }

    /**
     * load wallet types
     * */
    public void loadWalletTypes(final WalletTypesCallback callback) {
        if (!isNetworkUsable()) return;

        // load cached wallet types (cache key 27)
        ArrayList<AbstractModel> models = dataManager.getCachedList(27);
        // A non-empty cached list is returned at once without a network request, although the
        // network check above has already run.
        if (models != null && !models.isEmpty()) {
            if (callback != null){
                callback.onWalletTypes(models);
            }
            return;
        }

        requestWithProgress(CyberFMApi.getWalletTypes(this)
                .doOnNext(apiResponse -> {
                    // save wallet types into local data
                    if (apiResponse != null && apiResponse.isResultOk() && apiResponse.hasListModel()) {
                        // doOnNext stores the list before the subscriber callback runs, so the
                        // next call hits the cache.
                        dataManager.saveCache(27, apiResponse.getListModels());
                    }
                }), apiResponse -> {
                    // The toast also shows when a list arrives but no callback was given.
                    if (apiResponse.hasListModel() && callback != null){
                        callback.onWalletTypes(apiResponse.getListModels());
                    }
                    else {
                        showToast(R.string.info_no_wallet_type);
                    }
                });
    }

    private void showServerError() {
        showToast(R.string.info_server_error);
    }

    /**
     * request transfer to server
     * */
    public void requestTransfer(final String wallet, final String inviteCode, final double cyfmHolder
            , final String tag, final boolean shouldOpenFragment, final long walletType, final ContinuousCallback mContinuousCallback) {
        // update to server
        request(CyberFMApi.signInUser(this, wallet
                , inviteCode, tag, cyfmHolder, walletType)
                , apiResponse -> {
                    try{
                        if (apiResponse.isResultOk()){
                                // An OK response without a user shows an error and leaves the
                                // screen.
                                if (!apiResponse.hasListModel()) {
                                    showToast(R.string.info_server_error);
                                    handleBackNavigation();
                                }
                                else {
                                    // Only the first model of the list is used as the signed-in
                                    // user.
                                    UserModel model = apiResponse.getListModels().get(0);

                                    // The balance, user, wallet type id and a reset lucky-rate
                                    // value of -1 are all stored before any invite message or
                                    // continuation.
                                    AppPrefs.setCyfmHolder(CyberFMFragmentActivity.this, cyfmHolder);
                                    // save user
                                    AppPrefs.saveUser(CyberFMFragmentActivity.this, model);
                                    // store wallet type id
                                    AppPrefs.setWalletTypeId(CyberFMFragmentActivity.this, walletType);
                                    // hide rewarded lucky click
                                    AppPrefs.setInt(CyberFMFragmentActivity.this, "temp_lucky_rate", -1);

                                    // report invite success message
                                    if (model.getInvite() != 0){
                                        // A positive invite value shows the success text,
                                        // formatted with 30. A negative value shows the error
                                        // text, and zero shows nothing.
                                        boolean success = model.getInvite() > 0;
                                        String dialogTitle = String.format(getString(R.string.info_reward_invite_success),
                                                String.valueOf(30));
                                        String dialogMsg = getString(R.string.info_reward_invite_error);
                                        showLongToast(success ? dialogTitle : dialogMsg);
                                    }

                                    if (mContinuousCallback != null){
                                        // Continuation happens only after a successful save, never
                                        // on the error paths.
                                        mContinuousCallback.onContinue();
                                    }
                                }
                        }
                        else{
                            // Non-OK statuses are handed to the shared error handler, together
                            // with shouldOpenFragment.
                            handleErrorStatus(apiResponse, shouldOpenFragment, null);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }, () -> showServerError());
    }

    /**
     * open report activity
     *
     * */
    public void openReport(Serializable openClass) {
        // Returns without a message unless both crypto and wallet preferences are enabled.
        if (!isSafeEnvironment()) return;

        Intent intent1 = new Intent(this, CyberFMReportActivity.class);
        intent1.putExtra("key_class", openClass);
        startActivity(intent1);
        // This screen is finished once the report activity has been started.
        finish();
    }

    /**
     * check network is available to work
     * @return if network is valid return true
     * else return false
     * */
    public boolean isNetworkUsable() {
        // The emulator check comes first, so an emulator never reaches the connectivity check.
        // Each failure shows its own toast.
        if (AppPrefs.isEmulatorDetected(this)) {
            showToast(R.string.info_detect_emulator);
            return false;
        }
        if (!NetworkUtils.isOnline(this)) {
            showToast(R.string.info_lose_internet);
            return false;
        }

        return true;
    }

    /**
     * send an action to the stream service
     * */
    public void startStreamAction(String action) {
        try{
            final Intent intent = new Intent(this, YPYStreamService.class);
            // The action is appended to the package name, so ".action.ACTION_TOGGLE_PLAYBACK"
            // becomes the package name followed by that suffix.
            intent.setAction(getPackageName()+ action);
            startService(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * check if system is safe (using in wallet)
     * */
    public boolean isSafeEnvironment() {
        try{
            // Any exception from the preference reads yields false.
            return AppPrefs.isCryptoEnabled(this)
                    && AppPrefs.isWalletSetUp(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * when the volume is 0 and music is playing, show an error and toggle playback
     * @return true if playback was toggled
     * */
    public boolean handleVolumeKey(int volume){
        try{
            // All three conditions must hold: zero volume, both preferences enabled, and the
            // player currently playing.
            if (volume == 0 && isSafeEnvironment() && PlayerManager.getInstance().isPlaying()){
                showToast(R.string.info_volume_error);
                startStreamAction(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * get clipboard text
     * */
    public String getClipboardText(){
        try {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (cm != null) {
                if (cm.hasPrimaryClip()) {
                    // Gets the ClipData
                    ClipDescription description = cm.getPrimaryClipDescription();
                    // Only plain-text clips are read, and any other MIME type returns null.
                    boolean isPlainString = description != null && description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);

                    if (isPlainString){
                        ClipData clip = cm.getPrimaryClip();
                        if (clip != null && clip.getItemCount() > 0){
                            // Only the first item is read. A null item text throws here, and the
                            // catch turns that into a null result.
                            return clip.getItemAt(0).getText().toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * join seed words to String
     * */
    public String joinSeedWords(ArrayList<SeedWordModel> models){
        // Creating a String of words with space separator
        int len = models.size();

        StringBuilder sb = new StringBuilder();

        // Spaces go between words only. For example, ["a","b","c"] becomes "a b c", and an empty
        // list gives "".
        for (int i = 0; i < len; i++) {
            SeedWordModel model = models.get(i);
            sb.append(model.getName());
            // Condition to check if word is not last
            // word then adding whitespace
            if (i != len - 1) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * request the storage permissions if they are missing
     * @return true if the permissions were requested
     * */
    public boolean requestStoragePermissions() {
        try {
            // Below API 23 permissions are granted at install time, so the method returns false.
            if (SdkVersion.isAtLeast23()) {
                String[] rwPermissions = PlaybackView.STORAGE_PERMISSIONS;
                boolean result = NetworkUtils.hasPermissions(this, rwPermissions);

                if (!result){
                    // permission is not granted
                    ActivityCompat.requestPermissions(this, rwPermissions, 1001);
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * request the access permissions if they are missing
     * */
    public void requestAccessPermissions() {
        try {
            if (SdkVersion.isAtLeast23()) {
                String[] accessPermissions = PlaybackView.ACCESS_PERMISSIONS;
                boolean result = NetworkUtils.hasPermissions(this, accessPermissions);
                if (!result) {
                    // permission is not granted
                    ActivityCompat.requestPermissions(this, accessPermissions, 101);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get system music volume
     * @return return volume music level
     * On error return -1
     * */
    public int getMusicVolume(){
        try{
            AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audio != null) {
                // Returns the current music stream level, while -1 from the end of the method
                // marks a missing service or an exception.
                return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

/****************************************BROADCAST RECEIVER**********************************************/

    /** application broadcast */
    public class ApplicationBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                if (intent != null
                        && !TextUtils.isEmpty(intent.getAction())) {
                    String action = intent.getAction();
                    String packageName = getPackageName();

                    // The full package-prefixed action must match exactly, while the sub-action in
                    // KEY_ACTION is compared case-insensitively.
                    if (action != null && action.equals(packageName + ".action.ACTION_BROADCAST_PLAYER")) {
                        String broadcastAction = intent.getStringExtra("KEY_ACTION");
                        if (broadcastAction != null && !TextUtils.isEmpty(broadcastAction)){
                            // Cover-art and NFT updates each carry their own typed "value" extra.
                            // Every other sub-action is treated as a player action with a long id.
                            if (broadcastAction.equalsIgnoreCase(".action.ACTION_UPDATE_COVER_ART")) {
                                // raise update current playing item
                                String coverArt = intent.getStringExtra("value");
                                onCoverArtUpdated(coverArt);
                            }
                            else if (broadcastAction.equalsIgnoreCase(".action.ACTION_UPDATE_NFT")) {
                                // raise update current playing NFT item
                                NFTModel model = intent.getParcelableExtra("value");
                                onNftUpdated(model);
                            }
                            else {
                                // raise specific actions
                                long itemId = intent.getLongExtra("value", -1);
                                onPlayerAction(broadcastAction, itemId);
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

/*************************************************************************************************/

}
