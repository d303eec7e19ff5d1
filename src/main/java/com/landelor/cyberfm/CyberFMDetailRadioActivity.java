/*
 * Shows the details of one radio channel. It reads a parcelable ChannelModel from the launching
 * intent under "model_data" and fills the title, short and long descriptions and artwork, or
 * closes at once when no channel arrives. The close button and back navigation both end the
 * activity through handleBackNavigation, and the channel is written to saved state under the same
 * key.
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

import com.landelor.cyberfm.model.ChannelModel;
import com.landelor.cyberfm.ypylibs.imageloader.GlideImageLoader;

public class CyberFMDetailRadioActivity extends CyberFMFragmentActivity implements View.OnClickListener {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_short_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_long_desc)
    TextView mTvLongDesc;
    @BindView(R.id.img_radio)
    ImageView mImageView;
    private ChannelModel channel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail_radio;
    }

    @Override
    public void initViews() {
        super.initViews();

        setupToolbarWithHome(0, true);

        Intent intent = getIntent();

        if (intent != null) {
            channel = intent.getParcelableExtra("model_data");
        }

        // With no channel there is nothing to show, so the activity finishes and returns before
        // any view is touched.
        if (channel == null) {
            handleBackNavigation();
            return;
        }

        setActionBarTitle(channel.getName());
        mTvTitle.setText(channel.getName());
        mTvDesc.setText(channel.getDesc());
        // A null or empty long description clears the field instead of being parsed as HTML.
        if (!TextUtils.isEmpty(channel.getLongDesc())) {
            mTvLongDesc.setText(Html.fromHtml(channel.getLongDesc()));
        } else {
            mTvLongDesc.setText("");
        }

        // The model builds the artwork URL from this base address, and an empty result falls back
        // to the default placeholder drawable.
        String artWork = channel.getArtWork("https://radio-admin.example/panel/");
        if (!TextUtils.isEmpty(artWork)) {
            GlideImageLoader.displayImage(this, mImageView, artWork, R.drawable.ic_rect_img_default);
        } else {
            mImageView.setImageResource(R.drawable.ic_rect_img_default);
        }
    }

    @Override
    public boolean handleBackNavigation() {
        finish();

        // Returning true reports that the back action was handled here.
        return true;
    }

    @Override
    @OnClick
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            handleBackNavigation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The channel is stored under the same "model_data" key the launching intent uses.
        if (channel != null) {
            outState.putParcelable("model_data", channel);
        }
    }
}
