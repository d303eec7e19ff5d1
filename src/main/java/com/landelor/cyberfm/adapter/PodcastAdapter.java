/*
 * Binds podcast models to RecyclerView grid cards with a name, description and artwork. Holder
 * setup applies the adapter's fixed image height and right-to-left alignment. Each bind loads the
 * artwork or a default drawable and routes image taps to the item click listener with that
 * podcast.
 */
package com.landelor.cyberfm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.landelor.cyberfm.R;
import com.landelor.cyberfm.model.PodCastModel;
import com.landelor.cyberfm.ypylibs.imageloader.GlideImageLoader;

import java.util.ArrayList;

import unnamed.ChannelListAdapter;
import unnamed.NetworkUtils;

public class PodcastAdapter extends ChannelListAdapter<PodCastModel> {
	private final boolean rtl;
	private final int imageHeight;

	public PodcastAdapter(Context ct, ArrayList<PodCastModel> channelModels, int height) {
		super(ct, channelModels);
		this.rtl = NetworkUtils.isRtl();
		// A height of zero or less keeps the layout's own image height.
		this.imageHeight = height;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final PodCastHolder mHolder = (PodCastHolder) holder;
		final PodCastModel model = items.get(position);

		mHolder.mTvName.setText(model.getName());
		mHolder.mTvDes.setText(model.getDesc());
		final String imageUrl = model.getArtWork("https://media.example/admin1/");
		// A null or empty URL shows the default rectangle drawable instead of loading an image.
		if (!TextUtils.isEmpty(imageUrl)) {
			GlideImageLoader.displayImage(context, mHolder.mImgPodCast, imageUrl, R.drawable.background_transparent);
		} else {
			mHolder.mImgPodCast.setImageResource(R.drawable.ic_rect_img_default);
		}

		// The listener is set on every bind so that a reused card passes the podcast it now shows,
		// not a previous one.
		mHolder.mImgPodCast.setOnClickListener(view -> onItemClick(model, view));
	}

	private void onItemClick(PodCastModel model, View view) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(model);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View v = inflater.inflate(R.layout.item_card_grid_podcast, parent, false);
		return new PodCastHolder(v);
	}

	/**
	 * The View Holder Class
	 */
	public class PodCastHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.tv_name)
		public TextView mTvName;
		@BindView(R.id.tv_des)
		public TextView mTvDes;
		@BindView(R.id.img_podcast)
		public ImageView mImgPodCast;

		public PodCastHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);

			// The description is selected so it can marquee-scroll, because a TextView only runs a
			// marquee while selected.
			mTvDes.setSelected(true);
			if (imageHeight > 0){
				// This cast requires the image's parent to be a FrameLayout.
				final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mImgPodCast.getLayoutParams();
				params.height = imageHeight;
				mImgPodCast.setLayoutParams(params);
			}

			// In right-to-left layouts both text views are end-aligned together.
			if (rtl) {
				mTvName.setGravity(Gravity.END);
				mTvDes.setGravity(Gravity.END);
			}
		}


	}
}
