/*
 * Runs a full-screen camera barcode scanner that accepts QR, CODE_39, CODE_93 and CODE_128 codes,
 * shows the found code in a result panel, and returns it with RESULT_OK only when the user
 * confirms. The camera starts in onResume and stops in onPause. handleResult fills scannedCode and
 * shows the panel, while resetScanner hides the panel, resumes the preview and clears the code.
 * Back navigation first closes an open panel, and only finishes with RESULT_CANCELED when no panel
 * is showing. The flash state is read from and written to AppPrefs.
 */
package com.landelor.cyberfm;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.landelor.cyberfm.ypylibs.view.MaterialIconView;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import unnamed.AppPrefs;
import unnamed.NetworkUtils;

public class CyberFMScanActivity extends com.landelor.cyberfm.CyberFMFragmentActivity implements ZXingScannerView.ResultHandler, View.OnClickListener {

    /**
     * Text of the last accepted scan. It is null after a reset, and check-now does nothing while
     * it is empty.
     */
    private String scannedCode;

    @BindView(R.id.scan_view)
    ZXingScannerView mScannerView;
    @BindView(R.id.btn_back)
    MaterialIconView mBtnBack;
    @BindView(R.id.btn_flash)
    MaterialIconView mBtnFlash;
    @BindView(R.id.tv_barcode_info)
    TextView mTvBarCodeInfo;
    @BindView(R.id.layout_check_result)
    LinearLayout mLayoutCheckResult;

    /**
     * Acts only while the result panel is visible. It returns true so that a back press closes the
     * panel instead of leaving the screen; the flash button comes back only on devices that report
     * a flash.
     */
    private boolean resetScanner() {
        if (mLayoutCheckResult != null && mLayoutCheckResult.getVisibility() == View.VISIBLE) {
            if (NetworkUtils.hasFlash(this)) {
                mBtnFlash.setVisibility(View.VISIBLE);
            }
            mBtnBack.setVisibility(View.VISIBLE);
            mLayoutCheckResult.setVisibility(View.INVISIBLE);
            // The scanner holds its preview after delivering a result, so it must be resumed here
            // before it can scan again.
            mScannerView.resumeCameraPreview(this);

            scannedCode = null;
            return true;
        }
        return false;
    }

    /**
     * Without a scanner view or a flash, the flash button is hidden. Otherwise the torch is
     * switched and the button's icon text swapped to match. Exceptions are printed and ignored.
     */
    private void setFlashEnabled(boolean torchOn) {
        try {
            if (mScannerView != null && NetworkUtils.hasFlash(this)) {
                mScannerView.setFlash(torchOn);
                mBtnFlash.setText(Html.fromHtml(getString(torchOn ? R.string.icon_flash_on : R.string.icon_flash_off)));
            } else {
                mBtnFlash.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRtlLayoutApplied() {
        super.onRtlLayoutApplied();
        // In right-to-left layouts, the back button's text becomes the chevron-right icon string.
        mBtnBack.setText(Html.fromHtml(getString(R.string.icon_chevron_right)));
    }

    @Override
    protected void setupWindow() {
        super.setupWindow();
        // Adds the fullscreen flag on top of the window setup done by the parent.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Restricts decoding to the four listed formats, turns on autofocus and sets the aspect
     * tolerance. It then reapplies the flash state saved in AppPrefs.
     */
    @Override
    public void initViews() {
        super.initViews();
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);

        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.CODE_93);
        formats.add(BarcodeFormat.CODE_128);

        mScannerView.setFormats(formats);
        mScannerView.setAutoFocus(true);
        mScannerView.setAspectTolerance(0.5f);

        setFlashEnabled(AppPrefs.isFlashOn(this));
    }

    @Override
    public boolean handleBackNavigation() {
        if (resetScanner()) return true;

        setResult(RESULT_CANCELED, new Intent());
        finish();
        return true;
    }

    /**
     * A null or empty result resumes the preview right away, so scanning continues. A real code
     * leaves the preview held while the panel shows it. The flash button becomes INVISIBLE rather
     * than GONE, so it keeps its space.
     */
    @Override
    public void handleResult(Result result) {
        try {
            if (result == null || TextUtils.isEmpty(result.getText())) {
                mScannerView.resumeCameraPreview(this);
            } else {
                if (NetworkUtils.hasFlash(this)) {
                    mBtnFlash.setVisibility(View.INVISIBLE);
                }
                scannedCode = result.getText();
                mTvBarCodeInfo.setText(String.format(getString(R.string.format_barcode_found), scannedCode));
                mLayoutCheckResult.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flash toggles the saved preference and applies it. Back and scan-again both go through
     * handleBackNavigation: with the panel open they only reset the scanner, and with it closed
     * they cancel. Check-now returns the code under "keybarcode".
     */
    @Override
    @OnClick
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.btn_flash) {
            boolean isFlashOn = AppPrefs.isFlashOn(this);

            AppPrefs.setFlash(this, !isFlashOn);
            setFlashEnabled(!isFlashOn);
        } else if (viewId == R.id.btn_back || viewId == R.id.btn_scan_again) {
            handleBackNavigation();
        } else if (viewId == R.id.btn_check_now && !TextUtils.isEmpty(scannedCode)) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("keybarcode", scannedCode);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    /**
     * The camera is released whenever the screen pauses. onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            if (mScannerView != null) {
                mScannerView.stopCamera();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler is set before startCamera, so results from the new session reach handleResult.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (mScannerView != null) {
                // Register ourselves as a handler for scan results.
                mScannerView.setResultHandler(this);
                mScannerView.startCamera();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_barcode;
    }
}
