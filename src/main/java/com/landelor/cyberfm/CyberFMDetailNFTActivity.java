/*
 * Shows one NFT passed in the launching intent under the model_data extra: its name, short info,
 * HTML long description and artwork image. initViews reads the model and finishes the activity if
 * it is missing. The buy button opens the model's URL externally when it starts with http, and
 * otherwise shows a server error toast. onSaveInstanceState writes the model into the saved bundle
 * under the same key.
 */
package com.landelor.cyberfm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.landelor.cyberfm.model.nft.NFTModel;
import com.landelor.cyberfm.ypylibs.imageloader.GlideImageLoader;

import unnamed.AppLog;
import unnamed.ExternalLinkOpener;

public class CyberFMDetailNFTActivity extends CyberFMFragmentActivity implements View.OnClickListener {
    @BindView(R.id.img_nft)
    ImageView mImageView;
    @BindView(R.id.tv_short_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_long_desc)
    TextView mTvLongDesc;

    private NFTModel nftModel;

    @Override
    public void initViews() {
        super.initViews();
        setupToolbarWithHome(0, true);

        Intent bundleData = getIntent();
        if(bundleData != null)
            nftModel = bundleData.getParcelableExtra("model_data");

        // Covers both a null intent and a missing extra; nothing else is set up, so onClick checks
        // for a null model itself.
        if(nftModel == null){
            handleBackNavigation();
            return;
        }

        setActionBarTitle(R.string.title_trade_ntf);
        mTvTitle.setText(nftModel.getName());
        mTvDesc.setText(nftModel.getInfo());
        String htmlDesc = nftModel.getDes();
        // An empty or null description clears the text instead of being passed to Html.fromHtml.
        if(!TextUtils.isEmpty(htmlDesc))
            mTvLongDesc.setText(Html.fromHtml(htmlDesc));
        else
            mTvLongDesc.setText("");

        String artwork = nftModel.getArtWork("https://media.example/nft/");
        GlideImageLoader.displayImage(this, mImageView, artwork, R.drawable.ic_nft_36dp);
    }

    @Override
    public boolean handleBackNavigation() {
        finish();
        return true;
    }

    @Override
    @OnClick
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_buy_now:{
                String urlNFT = nftModel != null ? nftModel.getUrl() : null;
                AppLog.debug("DCM", "=====>urlNFT=" + urlNFT);
                // Only links starting with http are opened; for example, an https link passes,
                // while a null, empty or other-scheme URL shows the error toast.
                if(urlNFT != null && !TextUtils.isEmpty(urlNFT) && urlNFT.startsWith("http"))
                    ExternalLinkOpener.openUrl(this, urlNFT);
                else
                    showToast(R.string.info_server_error);
            }
            break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_ntf;
    }

    @Override
    protected void onDestroy() {
        nftModel = null;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same model_data key the launching intent uses.
        if(nftModel != null)
            outState.putParcelable("model_data", nftModel);
    }
}
