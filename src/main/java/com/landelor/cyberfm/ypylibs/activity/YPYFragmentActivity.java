/*
 * Base activity that gives its subclasses shared screen plumbing: toolbar and search view styling,
 * RecyclerView setup, material dialogs, a progress dialog, toasts, network requests, fragment
 * stacking and back-key handling. onCreate builds the progress dialog, icon colors, the tinted
 * navigation icon and, when the screen resolution is known, the request manager; every request
 * helper and showProgressDialog rely on that setup. Fragments added through replaceFragment go
 * into the fragments list, which back handling walks, onSaveInstanceState turns into tags and
 * restoreFragments turns back into fragments. Back presses go first to an open search view, then
 * to the fragments, and only then to an exit dialog or a double-press exit.
 */
package com.landelor.cyberfm.ypylibs.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.landelor.cyberfm.R;
import com.landelor.cyberfm.ypylibs.fragment.YPYFragment;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;
import com.landelor.cyberfm.ypylibs.view.DividerItemDecoration;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import unnamed.ActionCallback;
import unnamed.AppLog;
import unnamed.AppPrefs;
import unnamed.BitmapTask;
import unnamed.NetworkUtils;
import unnamed.NftRepository;
import unnamed.ResponseCallback;
import unnamed.ScreenUtils;
import unnamed.SdkVersion;
import unnamed.SearchListener;

/**
 * Subclasses that want fragment tracking must call initFragmentList first, because fragments
 * starts null and addFragment, restoreFragments, handleFragmentBack and canFragmentsHandleBack all
 * do nothing or return false while it is null.
 */
public class YPYFragmentActivity extends AppCompatActivity {

    /**
     * State sets that refreshDrawableState switches between to make a drawable redraw.
     */
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    public static final int[] EMPTY_STATE_SET = {};
    /**
     * Stays null unless onCreate got a two-element screen resolution; the request helpers return
     * without doing anything while it is null.
     */
    public NftRepository requestManager;
    /**
     * Icon use for action bar
     */
    public Drawable navigationIcon;
    /**
     * List of fragment added
     */
    public ArrayList<Fragment> fragments;
    /**
     * Assigned by setupSearchView; closeSearchView and both back paths check it for null and for
     * iconified state.
     */
    public SearchView searchView;
    /**
     * Both are read from color resources in onCreate, so they are only valid after super.onCreate
     * has run in a subclass.
     */
    public int actionBarIconColor, iconColor;
    /**
     * Selects the exit path in onKeyDown: false shows the confirm dialog, true needs two back
     * presses within 2000 ms.
     */
    private boolean doubleBackExit;
    /**
     * Back presses counted toward a double-press exit; reset to zero when the gap since the last
     * press is over 2000 ms.
     */
    private int backPressCount;
    /**
     * Wall-clock time in milliseconds of the last back press that did not exit.
     */
    private long lastBackPressTime;
    /**
     * One dialog made in onCreate and reused by every show/hide call; it is never rebuilt.
     */
    private Dialog progressDialog;
    /**
     * Only the listener from the first registerConnectivityListener call is kept, since later
     * calls return early.
     */
    private ConnectivityListener connectivityListener;
    /**
     * Non-null means the receiver is registered; onDestroy unregisters it and sets it back to
     * null.
     */
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Stays 0 when ScreenUtils gives no usable resolution.
     */
    private int screenWidth;

    /**
     * Traced: first press at t=0 with count 0 skips the check, stores t, shows the toast, count
     * becomes 1. A second press at t=1500 sees 1500 <= 2000 and exits. A press at t=2500 instead
     * sees 2500 > 2000, resets count to 0 and starts over, so it only shows the toast again.
     */
    private void handleDoubleBackExit() {

        if (backPressCount >= 1) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                backPressCount = 0;
            } else {
                // onExit runs before finish so subclasses can release data while the activity is
                // still alive.
                onExit();
                finish();
                return;
            }
        }
        // Reached on the first press or after a timeout reset; this press becomes the start of a
        // new 2000 ms window.
        lastBackPressTime = System.currentTimeMillis();
        showToast(R.string.info_press_again_to_exit);
        backPressCount++;
    }

    private void createProgressDialog() {
        // Built with the activity context, so it belongs to this window and its lifetime.
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(1);
        progressDialog.setContentView(R.layout.item_progress_bar);
        progressDialog.setCancelable(false);
        // Returning true for the back key swallows it, so along with setCancelable(false) only
        // hideProgressDialog can close the dialog.
        progressDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    /**
     * Toggles the drawable state once and restores it so the drawable refreshes
     */
    private void refreshDrawableState(Drawable input) {
        try {
            // The original state array is kept so the last setState puts the drawable back exactly
            // as it was.
            int[] currentState = input.getState();
            if (currentState.length == 0) {
                input.setState(CHECKED_STATE_SET);
            } else {
                input.setState(EMPTY_STATE_SET);
            }
            // Restoring after the forced change gives the drawable two state changes, which is
            // what makes it refresh.
            input.setState(currentState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action for search button clicked
     */
    private void onSearchClicked(SearchListener callback, View view) {
        // Expands the search view before the listener is told, so onSearchOpened sees it already
        // open.
        searchView.onActionViewExpanded();
        if (callback != null) {
            callback.onSearchOpened();
        }
    }

    /**
     * Appends to the list and does not clear it, so calling this twice adds the tags twice. Tags
     * are read under the same key and in the same order that onSaveInstanceState writes them; a
     * tag with no fragment is skipped.
     */
    public void restoreFragments(Bundle savedInstanceState) {
        if (savedInstanceState != null && fragments != null) {
            // Key must match the one written in onSaveInstanceState.
            ArrayList<String> fragmentTags = savedInstanceState.getStringArrayList(
                    "key_fragment_tags");
            if (fragmentTags != null && fragmentTags.size() > 0) {
                for (String tag : fragmentTags) {
                    // The fragment manager has already recreated the fragments by this point; the
                    // tags only find them again.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment != null) fragments.add(fragment);
                }
            }
        }
    }

    /**
     * Apply layout direction
     */
    public void applyLayoutDirection() {
        try {
            // Nothing happens, not even the onRtlLayoutApplied hook, when the layout is not
            // right-to-left.
            if (NetworkUtils.isRtl()) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    getWindow().getDecorView();
                    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
                // The hook runs on every RTL device, including ones below API 17 where the decor
                // view direction was not set.
                onRtlLayoutApplied();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerConnectivityListener(ConnectivityListener callback) {
        // A second registration is ignored, so the receiver is never registered twice and the new
        // callback is dropped.
        if (connectivityReceiver != null) {
            return;
        }
        // The receiver is an inner class and reads connectivityListener when a broadcast arrives,
        // so the field set after registration is what it uses.
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
        connectivityListener = callback;
    }

    /**
     * Clear default elevation
     */
    public void clearActionBarElevation() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // Elevation 0 removes the shadow under the action bar.
            supportActionBar.setElevation(0.0f);
        }
    }

    /**
     * Set main title for action bar
     */
    public void setActionBarTitle(int text) {
        // Resolves the string resource and hands off to the String overload, which does nothing
        // when there is no action bar.
        setActionBarTitle(getResources().getString(text));
    }

    public void setActionBarTitle(String text) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(text);
        }
    }

    public void setActionBarColor(int color) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // Replaces the whole background with a flat color drawable.
            supportActionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    public void setDoubleBackExit(boolean enabled) {
        doubleBackExit = enabled;
    }

    /**
     * Only acts on API 23 and above; true sets only the light status bar flag and false clears all
     * system UI flags, so any other flags set before are lost either way.
     */
    public void setFullscreen(boolean value) {
        try {
            if (SdkVersion.isAtLeast23()) {
                View decorView = getWindow().getDecorView();
                if (value) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setGradientBackground(RelativeLayout layout) {
        if (layout != null) {
            try {
                new BitmapTask(this, layout) {
                    @Override
                    protected void onBitmapLoaded(Bitmap bitmap) {
                        super.onBitmapLoaded(bitmap);
                    }
                };
                // Passing 0 as the middle color makes createGradientDrawable build a two-stop
                // gradient from the start color to the end color, top-left to bottom-right.
                GradientDrawable drawable = createGradientDrawable(
                    getResources().getColor(R.color.bg_start_color), 0,
                    getResources().getColor(R.color.bg_end_color),
                    GradientDrawable.Orientation.TL_BR);
                layout.setBackground(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setupToolbarColor(int color) {
        // Passes white explicitly, so the actionBarIconColor fallback in setupToolbar is not used
        // here.
        setupToolbar(color, Color.WHITE, false);
    }

    /**
     * A color of 0 leaves the action bar background unchanged. A whiteColor of 0 falls back to
     * actionBarIconColor.
     */
    public void setupToolbar(int color, int whiteColor, boolean showHome) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        if (toolbar != null) {
            // The toolbar must become the support action bar before setActionBarColor and
            // showHomeButton, which read getSupportActionBar.
            setSupportActionBar(toolbar);
            if (color != 0) {
                setActionBarColor(color);
            }
            // Loaded fresh from resources each call and then tinted, so the toolbar gets its own
            // tinted overflow icon.
            Drawable overflowIcon = ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.ic_more_vert_white_24dp);
            int tintColor = actionBarIconColor;
            if (whiteColor != 0) {
                tintColor = whiteColor;
            }
            toolbar.setTitleTextColor(tintColor);
            if (overflowIcon != null) {
                overflowIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
            toolbar.setOverflowIcon(overflowIcon);
            if (navigationIcon != null) {
                // navigationIcon is the shared field from onCreate, so this tint changes it for
                // every later use, including showHomeButton.
                navigationIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            }
            if (showHome) {
                showHomeButton();
            }
        }
    }

    public void setupToolbarWithHome(int color, boolean showHome) {
        setupToolbar(color, Color.WHITE, showHome);
    }

    public void setTintedDrawable(View view, int tintColor, int icon,
                                  boolean tintRemove) {
        // getDrawable may hand back a drawable that shares state with other users of the same
        // resource, so the color filter can show wherever that icon is drawn.
        Drawable prevIcon = getResources().getDrawable(icon);
        if (tintRemove) {
            prevIcon.clearColorFilter();
        } else {
            prevIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
        // Buttons get the icon as their background, ImageViews as their image; any other view type
        // is left unchanged.
        if (view instanceof Button) {
            Button btn = (Button) view;
            btn.setBackgroundDrawable(prevIcon);
        } else if (view instanceof ImageView) {
            ImageView img = (ImageView) view;
            img.setImageDrawable(prevIcon);
        }
    }

    /**
     * Does nothing below API 21 or when transparent is false.
     */
    public void setTransparentStatusBar(boolean transparent) {
        // Adding the system-bar-backgrounds flag and clearing the translucent flag are both needed
        // before setStatusBarColor has any effect.
        if (SdkVersion.isAtLeast21() && transparent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void setupGridRecyclerView(RecyclerView recyclerView, int spans, Drawable horDivider,
                                      Drawable verDivider) {
        // Fixed size tells RecyclerView that item changes do not resize the list itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, spans));
        // The horizontal divider is passed with 1 and the vertical with 0; either can be null and
        // is then skipped, and calling this again adds decorations again.
        if (horDivider != null) {
            recyclerView
                .addItemDecoration(
                    new DividerItemDecoration(this, 1,
                        horDivider));
        }
        if (verDivider != null) {
            recyclerView
                .addItemDecoration(
                    new DividerItemDecoration(this, 0, verDivider));
        }
    }

    public void addFragment(Fragment fragment) {
        // Silently ignored when the list was never set up with initFragmentList.
        if (fragment != null && fragments != null) {
            fragments.add(fragment);
        }
    }

    /**
     * The progress dialog opens before subscribing; onError and handleResponse both close it, and
     * onComplete leaves it alone.
     */
    public <T> void requestWithResultCheck(Observable<ApiResponse<T>> observable,
                                           ActionCallback actionCallback,
                                           ResponseCallback<T> callback) {
        if (requestManager == null) {
            return;
        }
        showProgressDialog(R.string.info_loading);
        // Scheduling comes from the schedulers given to the repository in onCreate: io for the
        // work and the main thread for these callbacks, which touch views.
        requestManager.subscribe(observable, new DisposableObserver<ApiResponse<T>>() {
            @Override
            public void onError(Throwable e) {
                showToast(R.string.info_server_error);
                hideProgressDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(ApiResponse<T> value) {
                // Result checking and closing the dialog are handed to handleResponse, so an
                // ActionCallback, when present, runs instead of the ResponseCallback.
                handleResponse(value, actionCallback, callback);

            }
        });
    }

    public void setupLinearRecyclerView(RecyclerView recyclerView, Drawable divider) {
        // Decoration is added before the layout manager; unlike setupStaggeredRecyclerView, old
        // decorations are not removed, so repeated calls stack dividers.
        if (divider != null) {
            recyclerView.addItemDecoration(
                new DividerItemDecoration(YPYFragmentActivity.this,
                    1, divider));
        }
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager manager = new LinearLayoutManager(YPYFragmentActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    public <T> void requestWithResultCheck(Observable<ApiResponse<T>> observable,
                                           ResponseCallback<T> callback) {
        // With no ActionCallback, handleResponse sends a successful response to the
        // ResponseCallback.
        requestWithResultCheck(observable, null, callback);
    }

    public void setupStaggeredRecyclerView(RecyclerView recyclerView, Drawable horDivider,
                                           Drawable verDivider) {
        recyclerView.setHasFixedSize(true);
        // Two columns, laid out vertically.
        recyclerView.setLayoutManager(
            new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        try {
            int count = recyclerView.getItemDecorationCount();
            if (count > 0) {
                // Removing from the last index down keeps the lower indexes valid while the list
                // shrinks, so this method can be called again without stacking dividers.
                for (int i = count - 1; i >= 0; i--) {
                    recyclerView.removeItemDecorationAt(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (horDivider != null) {
            recyclerView
                .addItemDecoration(
                    new DividerItemDecoration(this, 1, horDivider));
        }
        if (verDivider != null) {
            recyclerView
                .addItemDecoration(
                    new DividerItemDecoration(this, 0, verDivider));
        }
    }

    /**
     * Unlike the other request helpers, this shows no progress dialog and passes every emitted
     * response to the callback without checking its result.
     */
    public <T> void request(Observable<ApiResponse<T>> observable,
                            ResponseCallback<T> callback,
                            ActionCallback errorCallback) {
        if (requestManager == null) {
            return;
        }
        requestManager.subscribe(observable, new DisposableObserver<ApiResponse<T>>() {
            @Override
            public void onError(Throwable e) {
                // On error the toast comes first, then the optional error callback.
                showToast(R.string.info_server_error);
                if (errorCallback != null) {
                    errorCallback.onAction();
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(ApiResponse<T> value) {
                if (callback != null) {
                    callback.onResult(value);
                }
            }
        });
    }

    /**
     * Does nothing when getSupportActionBar() returns null.
     */
    public void showHomeButton() {
        // Home is enabled before the indicator is swapped; without a navigationIcon the action bar
        // keeps its own up arrow.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            if (navigationIcon != null) {
                getSupportActionBar().setHomeAsUpIndicator(navigationIcon);
            }
        }
    }

    /**
     * The dialog closes on the first onNext or on onError, before the callbacks, so a callback can
     * open another dialog; the response goes to the callback without checking its result.
     */
    public <T> void requestWithProgress(Observable<ApiResponse<T>> observable,
                                        final ResponseCallback<T> callback,
                                        final ActionCallback errorCallback) {
        if (requestManager == null) {
            return;
        }
        showProgressDialog(R.string.info_loading);
        requestManager.subscribe(observable, new DisposableObserver<ApiResponse<T>>() {
            @Override
            public void onError(Throwable e) {
                showToast(R.string.info_server_error);
                hideProgressDialog();
                if (errorCallback != null) {
                    errorCallback.onAction();
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(ApiResponse<T> value) {
                hideProgressDialog();
                if (callback != null) {
                    callback.onResult(value);
                }
            }
        });
    }

    public <T> void requestWithProgress(Observable<ApiResponse<T>> observable, ResponseCallback<T> callback) {
        // Without an error callback, a failure only shows the toast and closes the dialog.
        requestWithProgress(observable, callback, null);
    }

    public void showConfirmDialog(int title, String message, int positiveText, int negativeText,
                                  ActionCallback callback) {
        // -1 tells buildDialog to show no icon.
        MaterialDialog dialog = buildDialog(-1, title, positiveText, negativeText, message,
            callback, null);
        dialog.show();
    }

    /**
     * Pops the last added fragment; a YPYFragment is attached to this activity and true is
     * returned, while a fragment of any other type is still removed but the result is false.
     */
    public boolean handleFragmentBack() {
        if (fragments != null && fragments.size() > 0) {
            int size = fragments.size();
            Fragment fragment = fragments.remove(size - 1);
            if (fragment != null) {
                if (fragment instanceof YPYFragment) {
                    ((YPYFragment) fragment).attachToActivity(this);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same as the single-callback overload, plus a callback for the negative button.
     */
    public void showConfirmDialog(int title, String message, int positiveText, int negativeText,
                                  ActionCallback positiveCallback, ActionCallback negativeCallback) {
        MaterialDialog dialog = buildDialog(-1, title, positiveText, negativeText, message,
            positiveCallback, negativeCallback);
        dialog.show();
    }

    public boolean handleBackNavigation() {
        // Back and the home button both go through this, so overriding it changes both paths.
        return canFragmentsHandleBack();
    }

    public void showLoading() {
        showProgressDialog(R.string.info_loading);
    }

    /**
     * Closes the progress dialog first in every case. A null response shows the generic server
     * error. A successful result runs the ActionCallback if one is given, otherwise the
     * ResponseCallback. A failed result shows the response message, or the generic error when the
     * message is empty.
     */
    public <T> void handleResponse(ApiResponse<T> response, ActionCallback callback,
                                   ResponseCallback<T> rsCallback) {
        try {
            hideProgressDialog();
            if (response == null) {
                showToast(R.string.info_server_error);
                return;
            }

            if (response.isResultOk()) {
                if (callback != null) {
                    callback.onAction();
                } else if (rsCallback != null) {
                    rsCallback.onResult(response);
                }
            } else {
                String error = response.getMsg();
                showToast(
                    TextUtils.isEmpty(error) ? getString(R.string.info_server_error) : error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgressDialog(int messageId) {
        showProgressDialog(getString(messageId));
    }

    /**
     * Each status maps to one string resource; any status not listed, such as 500, falls to
     * info_invalid_wallet. Only 407, 408, 203 and 411 set isCheckReset. For example status 203
     * with needReset true shows the toast, clears all prefs and runs the callback, while 409 with
     * needReset true only shows the toast. A null response throws here and the exception is only
     * printed.
     */
    public <T> void handleErrorStatus(ApiResponse<T> response, boolean needReset,
                                      ActionCallback callback) {
        try {
            int status = response.getStatus();
            boolean isCheckReset = false;
            int errorContent;
            if (status == 407) {
                errorContent = R.string.info_banned_account;
                isCheckReset = true;
            } else if (status == 409) {
                errorContent = R.string.info_no_cyfm_earn;
            } else if (status == 408) {
                errorContent = R.string.info_pause_crypto;
                isCheckReset = true;
            } else if (status == 203) {
                errorContent = R.string.info_invalid_session;
                isCheckReset = true;
            } else if (status == 414) {
                errorContent = R.string.info_wrong_invite_code;
            } else if (status == 412) {
                errorContent = R.string.info_wallet_email_existed;
            } else if (status == 415) {
                errorContent = R.string.info_wallet_email_invalid;
            } else if (status == 413) {
                errorContent = R.string.info_out_of_lucky;
            } else if (status == 411) {
                errorContent = R.string.info_wallet_login_again;
                isCheckReset = true;
            } else if (status == 410) {
                errorContent = R.string.info_wallet_wrong_seeds;
            } else if (status == 417) {
                errorContent = R.string.info_wrong_wallet_type;
            } else {
                errorContent = R.string.info_invalid_wallet;
            }
            showToast(errorContent);
            AppLog.debug("DCM",
                "====>isNeedReset=" + needReset + "==>isCheckReset=" + isCheckReset);
            // Prefs are cleared only when both the caller asks for a reset and the status allows
            // one; the callback runs after the clear.
            if (needReset) {
                if (isCheckReset) {
                    AppPrefs.clearAll(this);
                    if (callback != null) {
                        callback.onAction();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgressDialog(String text) {
        // Does nothing until createProgressSDialog has run in onCreate; when the dialog is already
        // showing only the text changes.
        if (progressDialog != null) {
            TextView tv = progressDialog.findViewById(R.id.tv_message);
            tv.setText(text);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    // Called right before the activity finishes on exit
    public void onExit() {
        // Every exit path, the double press and the confirm dialog, runs this before finish.
        onReleaseData();
    }

    /**
     * Releases what the app keeps for its screens; runs on exit.
     */
    public void onReleaseData() {
    }

    public void initFragmentList() {
        // Replaces any existing list, so fragments already tracked are forgotten.
        fragments = new ArrayList<>();
    }

    public void showExitConfirmDialog() {
        String body = getString(R.string.info_close_app);
        // Choosing Yes runs exitApp; No has no callback and only closes the dialog.
        MaterialDialog confirmDialog = buildDialog(R.mipmap.ic_launcher, R.string.title_confirm,
            R.string.title_yes, R.string.title_no, body,
            () -> exitApp(), null);
        confirmDialog.show();
    }

    /**
     * Exit app
     */
    private void exitApp() {
        onExit();
        finish();
    }

    /**
     * Gives the same colors as buildDialog but sets no content or button callbacks; the caller
     * adds those and calls build.
     */
    public MaterialDialog.Builder createDialogBuilder(int title, int positiveText,
                                                      int negativeText) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.backgroundColor(getResources().getColor(R.color.dialog_bg_color));
        builder.title(title);
        builder.titleColor(getResources().getColor(R.color.dialog_color_text));
        builder.contentColor(getResources().getColor(R.color.dialog_color_text));
        builder.positiveColor(getResources().getColor(R.color.dialog_color_accent));
        // A text id of 0 leaves that button out.
        if (positiveText != 0) {
            builder.positiveText(positiveText);
        }
        if (negativeText != 0) {
            builder.negativeText(negativeText);
        }
        builder.negativeColor(getResources().getColor(R.color.dialog_color_secondary_text));
        builder.autoDismiss(true);
        return builder;
    }

    public void showToast(int text) {
        showToast(getString(text));
    }

    public MaterialDialog buildDialog(int imageId, int title, int positiveText, int negativeText,
                                      String body, ActionCallback positiveCallback,
                                      ActionCallback negativeCallback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(title);
        // -1 means no icon; any other value must be a valid drawable resource.
        if (imageId != -1) {
            builder.iconRes(imageId);
        }
        builder.content(body);
        builder.backgroundColor(getResources().getColor(R.color.dialog_bg_color));
        builder.titleColor(getResources().getColor(R.color.dialog_color_text));
        builder.contentColor(getResources().getColor(R.color.dialog_color_text));
        builder.positiveColor(getResources().getColor(R.color.dialog_color_accent));
        builder.negativeColor(getResources().getColor(R.color.dialog_color_secondary_text));
        // 0 for either text leaves that button out; a callback set for a missing button never
        // runs.
        if (negativeText != 0) {
            builder.negativeText(negativeText);
        }
        if (positiveText != 0) {
            builder.positiveText(positiveText);
        }
        builder.autoDismiss(true);
        // Null callbacks are allowed; the button then only closes the dialog through autoDismiss.
        builder.onPositive((dialog, which) -> {
            if (positiveCallback != null) {
                positiveCallback.onAction();
            }
        });
        builder.onNegative((dialog, which) -> {
            if (negativeCallback != null) {
                negativeCallback.onAction();
            }
        });
        return builder.build();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(int text) {
        showLongToast(getString(text));
    }

    public void hideProgressDialog() {
        try {
            // Safe to call when the dialog is not showing; any exception from dismiss is only
            // printed.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLongToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public String getFirstFragmentTag() {
        String tag = null;
        // Returns null when the list is null or empty, or when the first fragment is not a
        // YPYFragment.
        if (fragments != null && fragments.size() > 0) {
            Fragment fm = fragments.get(0);
            if (fm instanceof YPYFragment) {
                tag = fm.getTag();
            }
        }
        return tag;
    }

    public GradientDrawable createGradientDrawable(int startColor, int midColor, int endcolor,
                                                   GradientDrawable.Orientation orientation) {
        GradientDrawable drawable;
        // A middle color of exactly 0 cannot be used as a stop, because it selects the two-color
        // form.
        if (midColor == 0) {
            drawable = new GradientDrawable(orientation, new int[]{startColor, endcolor});
        } else {
            drawable = new GradientDrawable(orientation,
                new int[]{startColor, midColor, endcolor});
        }
        return drawable;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public Drawable loadDrawable(int iconId) {
        // Returns null for id 0, for a drawable that fails to load, or when loading throws.
        if (iconId != 0) {
            try {
                Drawable drawable = AppCompatResources.getDrawable(this, iconId);
                if (drawable != null) {
                    // Only on API 21, and only for a drawable whose class is exactly
                    // VectorDrawable, is it forced to refresh its state before being returned.
                    if ((android.os.Build.VERSION.SDK_INT == 21) && (VectorDrawable.class.getName()
                        .equals(drawable.getClass().getName()))) {
                        refreshDrawableState(drawable);
                    }
                    return drawable;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void replaceFragment(String tag, int containerId, String fragmentCls, int idFragment,
                                Bundle args) {
        // Forwards with no name, so only the id lookup can hide an earlier fragment.
        replaceFragment(tag, containerId, fragmentCls, idFragment, null, args);
    }

    /**
     * When targetTag is non-empty and getSupportFragmentManager().findFragmentByTag(targetTag) is non-null, the method returns without
     * changes. The same idFragment and nameFragment values are written into the arguments and
     * reused for the lookups further down. With a null bundle, neither value is passed to the new
     * fragment. Any exception is printed and swallowed.
     */
    public void replaceFragment(String targetTag, int containerId, String fragmentCls,
                                int idFragment, String nameFragment, Bundle bundle) {
        try {
            if (!TextUtils.isEmpty(targetTag)) {
                Fragment isExistedFrag = getSupportFragmentManager().findFragmentByTag(targetTag);
                if (isExistedFrag != null) {
                    return;
                }
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Writing the values into a caller-owned bundle changes that bundle for the caller
            // too.
            if (bundle != null) {
                if (idFragment != 0) {
                    bundle.putInt("id_fragment", idFragment);
                }
                if (!TextUtils.isEmpty(nameFragment)) {
                    bundle.putString("name_fragment", nameFragment);
                }
            }
            // Created through the fragment factory from the class name; a class that cannot be
            // made throws here and is swallowed by the catch below.
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), fragmentCls);
            fragment.setArguments(bundle);
            // Tracked in the list before the transaction is committed, so back handling sees it at
            // once.
            addFragment(fragment);
            transaction.add(containerId, fragment, targetTag);
            // hide other fragment
            if (idFragment != 0) {
                // idFragment is used here as a view or fragment id for findFragmentById, the same
                // value that went into the arguments.
                Fragment prevFrag = getSupportFragmentManager().findFragmentById(idFragment);
                if (prevFrag != null) {
                    transaction.hide(prevFrag);
                }
            }
            if (!TextUtils.isEmpty(nameFragment)) {
                Fragment prevFrag = getSupportFragmentManager().findFragmentByTag(nameFragment);
                if (prevFrag != null) {
                    transaction.hide(prevFrag);
                }
            }
            // Allowing state loss lets the commit go through even after onSaveInstanceState, but
            // such a change may be lost if the activity is recreated.
            transaction.commitAllowingStateLoss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Only the search view is checked here; fragment handling and exit confirmation happen in
        // onKeyDown.
        if (searchView != null && !searchView.isIconified()) {
            closeSearchView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a 32-bit window format before any content is drawn.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must come before any request helper or showProgressDialog, which expect the dialog to
        // exist.
        createProgressDialog();

        // Colors are read before the navigation icon is tinted with actionBarIconColor below.
        actionBarIconColor = getResources().getColor(R.color.icon_action_bar_color);
        iconColor = getResources().getColor(R.color.icon_color);

        // Load icon for title toolbar
        int arrId =
            NetworkUtils.isRtl() ? R.drawable.ic_arrow_next_white_24dp
                : R.drawable.ic_arrow_back_white_24dp;
        // In RTL the forward arrow is used so the back arrow points the right way.
        navigationIcon = ContextCompat.getDrawable(this, arrId);
        if (navigationIcon != null) {
            navigationIcon.setColorFilter(actionBarIconColor, PorterDuff.Mode.SRC_ATOP);
        }

        // Get screen resolution
        int[] resolution = ScreenUtils.getScreenResolution(this);
        // The request manager is built only here, so a missing or badly sized resolution leaves
        // all requests disabled.
        if (resolution != null && resolution.length == 2) {
            screenWidth = resolution[0];
            requestManager = new NftRepository(Schedulers.io(), AndroidSchedulers.mainThread());
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing the repository stops pending subscriptions so their callbacks do not touch a
        // destroyed activity.
        super.onDestroy();
        if (requestManager != null) {
            requestManager.dispose();
        }
        if (connectivityReceiver != null) {
            // Unregistering and clearing the field go together, since registerConnectivityListener
            // uses the null check to decide whether to register.
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: it closes search, lets a fragment intercept, or starts one
        // of the two exit paths.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchView != null && !searchView.isIconified()) {
                closeSearchView();
                return true;
            } else if (handleBackNavigation()) {
                return true;
            } else {
                if (!doubleBackExit) {
                    showExitConfirmDialog();
                } else {
                    handleDoubleBackExit();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // With no fragment intercepting, this returns false and the home press is left
            // unhandled.
            return handleBackNavigation();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written for an empty list, and restoreFragments then finds no key and adds
        // nothing.
        if (fragments != null && fragments.size() > 0) {
            ArrayList<String> fragmentTags = new ArrayList<>();
            for (Fragment fragment : fragments) {
                // The tag is whatever was used in replaceFragment, possibly null.
                fragmentTags.add(fragment.getTag());
            }
            outState.putStringArrayList("key_fragment_tags", fragmentTags);
        }
    }

    public void replaceFragment(String tag, int containerId, String fragmentCls,
                                String nameFragment, Bundle args) {
        // Passes 0 as the id, so no id is added to the arguments and only the name lookup can hide
        // an earlier fragment.
        replaceFragment(tag, containerId, fragmentCls, 0, nameFragment, args);
    }

    /**
     * Close current searchView
     */
    public void closeSearchView() {
        if (searchView != null && !searchView.isIconified()) {
            // Clears the query with submit set to false, so no submit event fires, before
            // collapsing.
            searchView.setQuery("", false);
            searchView.setIconified(true);
            searchView.onActionViewCollapsed();
            // The keyboard is hidden last, after the view has collapsed.
            NetworkUtils.hideKeyboard(this, searchView);
        }
    }

    /**
     * Init search view in toolbar
     */
    public void setupSearchView(Menu menu, int itemId, SearchListener callback) {
        MenuItem searchItem = menu.findItem(itemId);
        // Assumes the item exists and has a SearchView as its action view; otherwise this throws.
        searchView = (SearchView) searchItem.getActionView();
        // Uses the AppCompat SearchView child ids to reach the built-in icons and text field.
        setTintedDrawable((ImageView) searchView.findViewById(R.id.search_button), actionBarIconColor,
            R.drawable.ic_search_white_24dp, false);
        setTintedDrawable((ImageView) searchView.findViewById(R.id.search_close_btn), actionBarIconColor,
            R.drawable.ic_close_white_24dp, false);
        EditText mEdit = (EditText) searchView.findViewById(R.id.search_src_text);
        mEdit.setTextColor(actionBarIconColor);
        mEdit.setHintTextColor(actionBarIconColor);
        try {
            // The go button is optional, so a missing one is skipped and an error is only printed.
            ImageView enterIcon = (ImageView) searchView.findViewById(R.id.search_go_btn);
            if (enterIcon != null) {
                enterIcon.setColorFilter(actionBarIconColor, PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The view closes before the listener gets the query, and returning true marks the
                // submit as handled.
                closeSearchView();
                if (callback != null) {
                    callback.onQuerySubmitted(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (callback != null) {
                    callback.onQueryChanged(newText);
                }
                return true;
            }
        });

        // Opening runs onSearchClicked, which expands the view and then notifies the listener.
        searchView.setOnSearchClickListener(view -> onSearchClicked(callback, view));
        searchView.setOnCloseListener(() -> {
            if (callback != null) {
                callback.onSearchClosed();
            }
            // Returning true stops the SearchView's own clear-and-collapse step; closeSearchView
            // does that work instead.
            return true;
        });
        searchView.setQueryHint(getString(R.string.title_search_live_radio));
        // Shows the submit button in the query field.
        searchView.setSubmitButtonEnabled(true);
    }

    /**
     * Walks the fragments in insertion order and returns true at the first YPYFragment that wants
     * back; nothing is removed from the list.
     */
    public boolean canFragmentsHandleBack() {
        boolean intercept = false;
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if ((fragment instanceof YPYFragment)
                    && ((YPYFragment) fragment).shouldInterceptBack()) {
                    return true;
                }
            }
        }
        return intercept;
    }

    /**
     * Empty hook that subclasses can override; applyLayoutDirection calls it after applying RTL.
     */
    public void onRtlLayoutApplied() {
    }

    public interface ConnectivityListener {

        /**
         * Gets the online state as NetworkUtils reports it when a connectivity broadcast arrives.
         */
        void onConnectivityChanged(boolean isConnected);
    }

    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while no listener is set are ignored.
            if (connectivityListener != null) {
                connectivityListener.onConnectivityChanged(
                    NetworkUtils.isOnline(YPYFragmentActivity.this));
            }
        }
    }
}
