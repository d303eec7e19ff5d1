/*
 * Builds one ViewPager page per badge, showing the badge image and name and whether the stored
 * token balance reaches that badge's minimum. The balance is read once in the constructor. Each
 * page compares it with the badge's getTokenMin() to choose colours, image opacity and the info
 * text. instantiateItem adds the inflated page to the container and returns that same view as the
 * page key. isViewFromObject matches that key by identity, and destroyItem removes it.
 */
package com.landelor.cyberfm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.landelor.cyberfm.R;
import com.landelor.cyberfm.model.BadgeModel;
import com.landelor.cyberfm.ypylibs.imageloader.GlideImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

import unnamed.AppPrefs;
import unnamed.PlaybackView;

public class BadgePagerAdapter extends PagerAdapter implements PlaybackView {
	private final ArrayList<BadgeModel> badges;
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * The pattern "#" prints whole numbers with no decimals, and the value it receives is already
	 * rounded.
	 */
	private final DecimalFormat decimalFormat = new DecimalFormat("#");
	/**
	 * The balance is read once here, so a later balance change only shows after a new adapter is
	 * built.
	 */
	private final double tokenBalance;
	private final int activeColor;
	private final int inactiveColor;

	public BadgePagerAdapter(Context context, ArrayList<BadgeModel> items) {
		this.badges = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.tokenBalance = AppPrefs.getCyfmHolder(context);

		activeColor = androidx.core.content.ContextCompat.getColor(context, R.color.color_refer);
		inactiveColor = androidx.core.content.ContextCompat.getColor(context, R.color.main_color_secondary_text);

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A failing removal is printed and ignored so that paging carries on.
		try {
			container.removeView((View) object);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, which gives zero pages.
		return badges != null ? badges.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// The page is inflated without attaching and then added by hand, because a PagerAdapter
		// must add its own page to the container.
		final View root = inflater.inflate(R.layout.item_badge, container, false);
		container.addView(root);
		final BadgeModel model = badges.get(position);
		final ImageView imgBG = (ImageView) root.findViewById(R.id.img_badge);

		final String imgUrl = model.getImage();
		if (!TextUtils.isEmpty(imgUrl)) {
			GlideImageLoader.displayImage(context, imgBG, imgUrl, R.drawable.background_transparent);
		} else {
			imgBG.setImageResource(R.drawable.logo_splash);
		}

		final TextView txtMember = (TextView) root.findViewById(R.id.tv_member);
		final TextView txtInfo = (TextView) root.findViewById(R.id.tv_info_member);
		txtMember.setText(model.getName());
		// Reaching the minimum exactly counts as available: a balance of 500 against a minimum of
		// 500 gives full opacity and the "got this badge" text.
		final boolean isAvailable = tokenBalance >= model.getTokenMin();
		imgBG.setAlpha(isAvailable ? 1.0f : 0.7f);

		if (isAvailable) {
			txtMember.setTextColor(activeColor);
			txtInfo.setTextColor(Color.WHITE);
			txtInfo.setText(R.string.info_got_this_badge);
		} else {
			txtMember.setTextColor(inactiveColor);
			txtInfo.setTextColor(inactiveColor);
			// The shortfall is rounded to the nearest whole token. For example, a minimum of 500
			// minus a balance of 120.4 is 379.6, which is shown as "380".
			final String tokenNeeded = decimalFormat.format(Math.round(model.getTokenMin() - tokenBalance));
			final String badgeStr = String.format(context.getString(R.string.format_incoming_badge), tokenNeeded);
			txtInfo.setText(badgeStr);
		}
		return root;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
