/*
 * Runs a chain of startup checks on a splash screen before handing off to a subclass. On resume,
 * unless a check is already under way or autoCheck is false, it checks Google Play services, then
 * storage permissions, then that getStorageDir is non-null, and finally calls onStorageReady. A
 * failure either offers a fix (error dialog, settings screen or permission request) that leads
 * back into the chain, or shows a message and leaves through handleBackNavigation. Subclasses
 * supply the layout, the permission list, the storage directory and the ready callback.
 */
package com.landelor.cyberfm.ypylibs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.landelor.cyberfm.R;

import java.io.File;

import unnamed.NetworkUtils;

public abstract class YPYSplashActivity extends YPYFragmentActivity {
    public static final String TAG = YPYSplashActivity.class.getSimpleName();

    /**
     * True while a check run is in progress. It is cleared only before opening the Play services
     * error dialog or the memory card settings, so the next onResume starts the chain again.
     * Otherwise it stays true and later resumes do nothing.
     */
    private boolean checking;
    private Unbinder unbinder;

    /**
     * Setting this to false stops onResume from starting the checks.
     */
    public boolean autoCheck = true;

    private void checkPlayServices() {
        GoogleApiAvailability mGooglePlay = GoogleApiAvailability.getInstance();
        try {
            int mResultCode = mGooglePlay.isGooglePlayServicesAvailable(this);
            if (mResultCode == ConnectionResult.SUCCESS) {
                checkStoragePermission();
            } else {
                if (mGooglePlay.isUserResolvableError(mResultCode)) {
                    checking = false;
                    // Clearing checking first lets the chain restart when the activity resumes
                    // after the dialog.
                    mGooglePlay.showErrorDialogFragment(this, mResultCode, 1000);
                } else {
                    showToast(mGooglePlay.getErrorString(mResultCode));
                    // For an error the user cannot resolve, the error text is shown and the splash
                    // screen closes.
                    handleBackNavigation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMemoryCardSettings() {
        checking = false;
        startActivityForResult(new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS), 0);
    }

    private void checkStoragePermission() {
        if (NetworkUtils.hasPermissions(this, getStoragePermissions())) {
            if (getStorageDir() == null) {
                // When permissions are granted but there is no storage directory, the dialog
                // offers the memory card settings or leaves through handleBackNavigation.
                buildDialog(-1,
                        R.string.title_info,
                        R.string.title_settings,
                        R.string.title_cancel,
                        getString(R.string.info_error_sdcard),
                        this::openMemoryCardSettings,
                        this::handleBackNavigation
                ).show();
            } else {
                onStorageReady();
            }
        } else {
            // Request code 1001 ties the answer to onRequestPermissionsResult, which calls this
            // method again once every permission is granted.
            ActivityCompat.requestPermissions(this, getStoragePermissions(), 1001);
        }
    }

    @Override
    public boolean handleBackNavigation() {
        // onExit runs before finish. Returning true reports the back navigation as handled.
        onExit();
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setContentView(getLayoutResId());
        applyLayoutDirection();
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }

    // The back key is ignored while the splash screen is shown.
    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
        if (pKeyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(pKeyCode, pEvent);
    }

    abstract public int getLayoutResId();

    abstract public String[] getStoragePermissions();

    abstract public File getStorageDir();

    abstract public void onStorageReady();

    @Override
    public void onRequestPermissionsResult(int pRequestCode, String[] pPermissions, int[] pGrantResults) {
        super.onRequestPermissionsResult(pRequestCode, pPermissions, pGrantResults);
        // Other request codes are passed over. An exception while checking the grants is treated
        // as a denial.
        if (pRequestCode == 1001) {
            try {
                if (NetworkUtils.isAllGranted(pGrantResults)) {
                    checkStoragePermission();
                } else {
                    onPermissionDenied();
                }
            } catch (Exception e) {
                e.printStackTrace();
                onPermissionDenied();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: the first onResume with autoCheck true sets checking and runs the chain. A
        // resume after the memory card settings finds checking false, because
        // openMemoryCardSettings cleared it, and runs the chain again.
        if (!checking && autoCheck) {
            checking = true;
            checkPlayServices();
        }
    }

    public void onPermissionDenied() {
        showToast(R.string.info_permission_denied);
        handleBackNavigation();
    }

    @Override
    public void setContentView(int pLayoutResID) {
        super.setContentView(pLayoutResID);
        // The returned Unbinder is kept so that onDestroy can release the bindings.
        unbinder = ButterKnife.bind(this);
    }
}
