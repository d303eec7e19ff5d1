/*
 * Shows the user's referral code together with fixed reward figures and the number of installs,
 * and lets the user share or copy the code. initViews fills in the fixed texts and shows any
 * cached code, then loadReferralCode decides whether to use the cache or ask the server.
 * handleReferralResult stores the code, the install count and the fetch time in AppPrefs under
 * "invite_codes", "install_count" and "cache_refer", and showReferralInfo and onClick read those
 * values back. When there is no usable cache and no network, or when the server reply is unusable,
 * the screen shows a toast and closes itself.
 */
package com.landelor.cyberfm;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.landelor.cyberfm.dataMng.CyberFMApi;
import com.landelor.cyberfm.model.ReferralCode;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import unnamed.AppPrefs;
import unnamed.NetworkUtils;

public class CyberFMReferActivity extends CyberFMFragmentActivity implements View.OnClickListener {
    @BindView(R.id.tv_refer_code)
    AppCompatTextView mTvReferCode;
    @BindView(R.id.tv_info_your_bounty)
    AppCompatTextView mTvInfoYourBounty;
    @BindView(R.id.tv_limit_share)
    AppCompatTextView mTvLimitShare;
    @BindView(R.id.tv_info_your_friend)
    AppCompatTextView mTvInfoYourFriend;
    @BindView(R.id.tv_your_reference)
    AppCompatTextView mTvYourReference;

    /**
     * Clicks reach this method through the binding's listeners on btn_share and btn_copy_code. The
     * code is read from preferences at click time, so it reflects the latest successful fetch.
     */
    @OnClick
    @Override
    public void onClick(View v) {
        String strInviteCode = AppPrefs.getString(this, "invite_codes");
        int viewId = v.getId();

        if (viewId == R.id.btn_share) {
            // The shared text is the reward sentence with the app name and 30 filled in, then a
            // blank line, then the code and a newline.
            String strContent = String.format(getString(R.string.format_reward_invite_code), getString(R.string.app_name), String.valueOf(30)) +
                    "\n\n" +
                    strInviteCode + "\n";

            shareText(strContent);
        } else if (viewId == R.id.btn_copy_code) {
            copyToClipboard(R.string.title_your_refer_code, strInviteCode);
        }
    }

    @Override
    public boolean handleBackNavigation() {
        // Besides back presses, this is the exit path after load failures.
        finish();

        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_refer_friends;
    }

    @Override
    public void initViews() {
        super.initViews();

        setupToolbarWithHome(0, true);
        setActionBarTitle(R.string.title_refer_friend);

        // The fixed figures 1000 and 30 are passed as strings into the format resources.
        mTvLimitShare.setText(String.format(getString(R.string.format_limit_referral), String.valueOf(1000)));
        mTvInfoYourBounty.setText(String.format(getString(R.string.format_refer_your_bounty), String.valueOf(30)));
        mTvInfoYourFriend.setText(String.format(getString(R.string.format_refer_your_friends), String.valueOf(30)));

        // Showing the cached values first avoids a blank screen while the request runs, and a
        // successful fetch calls this again.
        showReferralInfo();
        loadReferralCode();
    }

    private void loadReferralCode() {
        String strInviteCode = AppPrefs.getString(this, "invite_codes");
        // the cached code is refreshed every 30 minutes when online
        boolean isCodeExpired = AppPrefs.isIntervalElapsed(this, "cache_refer", 1800000L);
        boolean isInternetLost = !NetworkUtils.isOnline(this);

        // A cached code is used when it is fresh, or when the device is offline even if stale. For
        // example, a code cached 40 minutes ago is shown offline but refetched online, and an
        // empty cache while offline closes the screen.
        if (!TextUtils.isEmpty(strInviteCode) && (!isCodeExpired || isInternetLost)) {
            showReferralInfo();
        } else {
            if (isInternetLost) {
                showLongToast(R.string.info_lose_internet);
                handleBackNavigation();
            } else {
                // The response is passed to handleReferralResult.
                requestWithProgress(CyberFMApi.getReferralCode(this), this::handleReferralResult);
            }
        }
    }

    private void handleReferralResult(ApiResponse response) {
        // The try block also covers the cast, so any exception while reading the response falls
        // through to the error toast.
        try {
            ReferralCode model = (ReferralCode) response.firstModel();
            if (model != null && !TextUtils.isEmpty(model.getCode())) {
                AppPrefs.putString(this, "invite_codes", model.getCode());
                AppPrefs.setLong(this, "install_count", model.getInstallCount());
                // The timestamp is written only after a valid code is stored, and it starts a new
                // refresh window.
                AppPrefs.markTimestamp(this, "cache_refer");

                showReferralInfo();
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        showLongToast(R.string.info_server_error);
        handleBackNavigation();
    }

    private void showReferralInfo() {
        String strInviteCode = AppPrefs.getString(this, "invite_codes");
        long installCount = AppPrefs.getLong(this, "install_count", 0L);

        // If the stored code is empty, the views keep whatever they already show.
        if (!TextUtils.isEmpty(strInviteCode)) {
            mTvReferCode.setText(strInviteCode);

            // An install count of 1 uses format_referral, a count of 2 or more uses
            // format_referrals, and a count of 0 hides the line.
            if (installCount > 0) {
                String strReferralLabel = String.format(getString(installCount > 1 ? R.string.format_referrals : R.string.format_referral),
                        installCount);
                mTvYourReference.setVisibility(View.VISIBLE);
                mTvYourReference.setText(String.format(getString(R.string.info_your_referral), strReferralLabel));
            } else {
                mTvYourReference.setVisibility(View.GONE);
            }
        }
    }
}
