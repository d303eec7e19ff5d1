/*
 * Binds channel models to RecyclerView grid cards that show a name, description, artwork and a
 * like button. onCreateViewHolder inflates a card, and the holder then sizes the image, shows or
 * hides the like button and aligns text for right-to-left layouts. It does this from flags the
 * adapter fixed in its constructor. onBindViewHolder fills the card and sends image taps to the
 * shared item click listener and like toggles to the ChannelLikeListener.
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

import com.landelor.cyberfm.CyberFMFragmentActivity;
import com.landelor.cyberfm.R;
import com.landelor.cyberfm.model.ChannelModel;
import com.landelor.cyberfm.ypylibs.imageloader.GlideImageLoader;
import com.like.LikeButton;
import com.like.OnLikeListener;

import java.util.ArrayList;

import unnamed.ChannelListAdapter;
import unnamed.NetworkUtils;

public class ChannelAdapter extends ChannelListAdapter<ChannelModel>
{
	private final boolean rtl;
	private final boolean showLikeButton;
	private final int imageHeight;
	private ChannelLikeListener likeListener;

	public ChannelAdapter( Context ct, ArrayList<ChannelModel> channelModels, int height )
	{
		super( ct, channelModels );
		this.rtl = NetworkUtils.isRtl();
		// The context must be a CyberFMFragmentActivity or this cast throws. Its
		// isSafeEnvironment() result decides like-button visibility for every card.
		this.showLikeButton = ( (CyberFMFragmentActivity) ct ).isSafeEnvironment();
		// A value of zero or less leaves the image height from the layout.
		this.imageHeight = height;
	}

	public void setLikeListener( ChannelLikeListener likeListener )
	{
		this.likeListener = likeListener;
	}

	@Override
	public void onBindViewHolder( RecyclerView.ViewHolder holder, int position )
	{
		final ChannelHolder mHolder = (ChannelHolder) holder;
		final ChannelModel model = items.get( position );

		mHolder.mTvName.setText( model.getName() );
		mHolder.mTvDes.setText( model.getDesc() );
		final String imageUrl = model.getArtWork( "https://media.example/admin1/" );
		// A null or empty artwork URL shows the default rectangle drawable instead of loading an
		// image.
		if( !TextUtils.isEmpty( imageUrl ) )
		{
			GlideImageLoader.displayImage( context, mHolder.mImgRadio, imageUrl, R.drawable.background_transparent );
		} else
		{
			mHolder.mImgRadio.setImageResource( R.drawable.ic_rect_img_default );
		}

		// Listeners are set on every bind so that a recycled holder reports the model it now
		// shows, not an earlier one.
		mHolder.mImgRadio.setOnClickListener( view -> onImageClick( model, view ) );


		// Only an isFavorite value of 1 shows as liked; any other value shows unliked.
		mHolder.mBtnLike.setLiked( model.getIsFavorite() == 1 );

		mHolder.mBtnLike.setOnLikeListener( new OnLikeListener()
		{
			@Override
			public void liked( LikeButton likeButton )
			{
				// The listener is checked at tap time, so a listener set after binding still
				// receives the event.
				if( likeListener != null )
				{
					likeListener.onLikeChanged( model, true );
				}
			}

			@Override
			public void unLiked( LikeButton likeButton )
			{
				if( likeListener != null )
				{
					likeListener.onLikeChanged( model, false );
				}
			}
		} );
	}

	private void onImageClick( ChannelModel model, View view )
	{
		if( itemClickListener != null )
		{
			itemClickListener.onItemClick( model );
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
	{
		final View v = inflater.inflate( R.layout.item_card_grid_radio, parent, false );
		return new ChannelHolder( v );
	}

	/**
	 * The View Holder Class
	 */
	public class ChannelHolder extends RecyclerView.ViewHolder
	{
		@BindView( R.id.tv_name )
		public TextView mTvName;
		@BindView( R.id.tv_des )
		public TextView mTvDes;
		@BindView( R.id.img_radio )
		public ImageView mImgRadio;
		@BindView( R.id.btn_favourite )
		public LikeButton mBtnLike;

		/**
		 * Holders are created after the adapter's constructor has run, so the flags read here are
		 * already set.
		 */
		public ChannelHolder( View itemView )
		{
			super( itemView );
			ButterKnife.bind( this, itemView );
			// A TextView only runs marquee scrolling while selected, so the description is
			// selected once here.
			mTvDes.setSelected( true );
			mBtnLike.setVisibility( showLikeButton ? View.VISIBLE : View.GONE );
			if( imageHeight > 0 )
			{
				// The image's parent must be a FrameLayout, otherwise this cast fails.
				final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mImgRadio.getLayoutParams();
				params.height = imageHeight;
				mImgRadio.setLayoutParams( params );
			}

			if( rtl )
			{
				mTvName.setGravity( Gravity.END );
				mTvDes.setGravity( Gravity.END );
			}
		}


	}

	public interface ChannelLikeListener
	{
		/**
		 * Receives the model and its new liked state. The adapter passes the state on without
		 * writing it back to the model.
		 */
		void onLikeChanged( ChannelModel model, boolean liked );
	}
}
