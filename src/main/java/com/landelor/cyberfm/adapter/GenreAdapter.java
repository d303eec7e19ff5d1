/*
 * Binds genre models to grid cards with a name and artwork, using the same image-loading and tap
 * path as the channel and podcast grids. The holder sets a fixed image height when the adapter
 * received a positive one, and end-aligns the name for right-to-left layouts. Taps on the image
 * pass the genre to the item click listener.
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
import com.landelor.cyberfm.model.GenreModel;
import com.landelor.cyberfm.ypylibs.imageloader.GlideImageLoader;

import java.util.ArrayList;

import unnamed.ChannelListAdapter;
import unnamed.NetworkUtils;

public class GenreAdapter extends ChannelListAdapter<GenreModel> {
	private final boolean rtl;
	private final int imageHeight;

	public GenreAdapter(Context ct, ArrayList<GenreModel> channelModels,int imageHeight) {
		super(ct, channelModels);
		this.rtl = NetworkUtils.isRtl();
		// A value of zero or less keeps the image height from the layout.
		this.imageHeight = imageHeight;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final GenreHolder mHolder = (GenreHolder) holder;
		final GenreModel model = items.get(position);

		mHolder.mTvName.setText(model.getName());
		final String imageUrl = model.getArtWork("https://media.example/admin1/");
		// TextUtils.isEmpty covers both null and empty, so either falls back to the default
		// rectangle drawable.
		if (!TextUtils.isEmpty(imageUrl)) {
			GlideImageLoader.displayImage(context, mHolder.mImgPodCast, imageUrl, R.drawable.background_transparent);
		} else {
			mHolder.mImgPodCast.setImageResource(R.drawable.ic_rect_img_default);
		}
		// The listener is reassigned on each bind so that a recycled card reports the genre it
		// currently shows.
		mHolder.mImgPodCast.setOnClickListener(view -> onItemClick(model, view));
	}

	private void onItemClick(GenreModel model, View view) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(model);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View v = inflater.inflate(R.layout.item_card_grid_genre, parent, false);
		return new GenreHolder(v);
	}
	/**
	 * The View Holder Class
	 */
	public class GenreHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.tv_name)
		public TextView mTvName;
		@BindView(R.id.img_genre)
		public ImageView mImgPodCast;

		public GenreHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			if (imageHeight > 0){
				// The image must sit in a FrameLayout for this cast to succeed.
				final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mImgPodCast.getLayoutParams();
				params.height = imageHeight;
				mImgPodCast.setLayoutParams(params);
			}
			if (rtl) {
				mTvName.setGravity(Gravity.END);
			}
		}

	}
}
