/*
 * Shows channel models as episode list rows with a name, description and artwork, and sends taps
 * on the whole row to the item click listener. For right-to-left layouts the holder aligns text to
 * the end and replaces the row indicator with a chevron taken from a string resource.
 */
package com.landelor.cyberfm.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.landelor.cyberfm.R;
import com.landelor.cyberfm.model.ChannelModel;
import com.landelor.cyberfm.ypylibs.imageloader.GlideImageLoader;
import com.landelor.cyberfm.ypylibs.view.MaterialIconView;

import java.util.ArrayList;

import unnamed.ChannelListAdapter;
import unnamed.NetworkUtils;

public class EpisodeAdapter extends ChannelListAdapter<ChannelModel> {

	private final boolean rtl;

	public EpisodeAdapter(Context ct, ArrayList<ChannelModel> channelModels, View view) {
		// The extra view is passed straight on to the base adapter.
		super(ct, channelModels, view);
		this.rtl = NetworkUtils.isRtl();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final EpisodeHolder mHolder = (EpisodeHolder) holder;
		final ChannelModel model = items.get(position);

		mHolder.mTvName.setText(model.getName());
		mHolder.mTvDes.setText(model.getDesc());
		final String imageUrl = model.getArtWork("https://media.example/admin1/");
		// Unlike the grid adapters, there is no empty-URL check here: the loader is always called,
		// with the default rectangle drawable as its placeholder.
		GlideImageLoader.displayImage(context, mHolder.mImgEpisode, imageUrl, R.drawable.ic_rect_img_default);

		// The whole row is the tap target, while the grid adapters listen on the image only.
		mHolder.mLayoutRoot.setOnClickListener(view -> onItemClick(model, view));
	}

	private void onItemClick(ChannelModel model, View view) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(model);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View v = inflater.inflate(R.layout.item_card_list_epsiode, parent, false);
		return new EpisodeHolder(v);
	}

	/**
	 * The View Holder Class
	 */
	public class EpisodeHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.tv_name)
		public TextView mTvName;
		@BindView(R.id.tv_des)
		public TextView mTvDes;
		@BindView(R.id.img_episode)
		public ImageView mImgEpisode;
		@BindView(R.id.layout_root)
		public View mLayoutRoot;
		@BindView(R.id.img_indicator)
		public MaterialIconView mImgIndicator;

		public EpisodeHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			mTvDes.setSelected(true);
			if (rtl) {
				mTvName.setGravity(Gravity.END);
				mTvDes.setGravity(Gravity.END);
				// Html.fromHtml renders the resource's markup into the text the icon view shows.
				// In left-to-right layouts the indicator keeps the glyph set in its layout.
				mImgIndicator.setText(Html.fromHtml(context.getString(R.string.icon_chevron_left)));
			}
		}
	}
}
