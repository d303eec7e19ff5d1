/*
 * Lists report models as rows that each show only the total earned, formatted to six decimal
 * places. Text is end-aligned for right-to-left layouts, and rows have no click handling.
 */
package com.landelor.cyberfm.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.landelor.cyberfm.R;
import com.landelor.cyberfm.model.report.ReportModel;

import java.util.ArrayList;

import unnamed.ChannelListAdapter;
import unnamed.NetworkUtils;

public class LeaderBoardAdapter extends ChannelListAdapter<ReportModel> {
	private final boolean rtl;

	public LeaderBoardAdapter(Context ct, ArrayList<ReportModel> channelModels) {
		super(ct, channelModels);
		this.rtl = NetworkUtils.isRtl();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final LeaderBoardHolder mHolder = (LeaderBoardHolder) holder;
		final ReportModel model = items.get(position);
		// String.format uses the default locale. For example, 1.5 becomes "1.500000", or
		// "1,500000" in a locale that uses a comma as the decimal separator.
		final String tokenStr = String.format("%.6f", model.getTotalEarn());
		mHolder.mTvName.setText(tokenStr);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View v = inflater.inflate(R.layout.item_leaderboard, parent, false);
		return new LeaderBoardHolder(v);
	}

	/**
	 * The View Holder Class
	 */
	public class LeaderBoardHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.tv_name)
		public TextView mTvName;

		public LeaderBoardHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			// The right-to-left flag is read once in the constructor, so every row aligns the same
			// way.
			if (rtl) {
				mTvName.setGravity(Gravity.END);
			}
		}
	}
}
