/*
 * Pages channels from the API either by genre id or by search text, chosen by the screen type in
 * requestData. The genre id and search text survive recreation through the saved-state bundle and
 * are read back in restoreArguments. The adapter's click and like events are handed to the host
 * context, and a favorite change passes onScreenShown as its callback.
 */
package com.landelor.cyberfm.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.landelor.cyberfm.adapter.ChannelAdapter;
import com.landelor.cyberfm.dataMng.CyberFMApi;
import com.landelor.cyberfm.model.ChannelModel;
import com.landelor.cyberfm.ypylibs.activity.YPYFragmentActivity;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import java.util.ArrayList;

import unnamed.ChannelListAdapter;

public class FragmentDetailChannel extends CyberFMNewListFragment<ChannelModel> {

    private long genreId;
    private String searchText;

    @Override
    public void setDefaultListType() {
        setListType(3);
    }


    public void search(String searchStr) {
        try {
            // Blank input or a missing context leaves the current query untouched, and any
            // exception is only printed.
            if (TextUtils.isEmpty(searchStr) || mContext == null) {
                return;
            }
            // The field is stored first because requestData reads it for every screen type other
            // than the genre one.
            searchText = searchStr;
            resetData(false);
            onScreenHidden();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("genre_id", genreId);
        // Empty text is never saved, so after a restore searchText comes back null.
        if (!TextUtils.isEmpty(searchText)) {
            outState.putString("search_data", searchText);
        }
    }

    @Override
    public void restoreArguments(Bundle savedInstanceState) {
        super.restoreArguments(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to -1 when no genre id was saved.
            genreId = savedInstanceState.getLong("genre_id", -1L);
            // the search text is only kept for the search list type
            if (mScreenType == 3) {
                searchText = savedInstanceState.getString("search_data");
            }
            if (rootView != null && getActivity() != null) {
                YPYFragmentActivity yfa = (YPYFragmentActivity) getActivity();
                yfa.setActionBarTitle(screenName);
            }
        }
    }

    @Override
    public ChannelListAdapter<ChannelModel> createAdapter(ArrayList<ChannelModel> mData) {
        ChannelAdapter channelAdapter = new ChannelAdapter(mContext, mData, mItemViewType);
        channelAdapter.setOnItemClickListener(channel -> {
            // click item
            onItemClick(mData, channel);
        });

        channelAdapter.setLikeListener((channel, isChecked) -> onItemChecked(channel, isChecked));
        return channelAdapter;
    }

    private void onItemClick(ArrayList<ChannelModel> mData, ChannelModel channel) {
        mContext.onChannelSelected(channel, mData);
    }

    private void onItemChecked(ChannelModel channel, boolean isChecked) {
        // Hands this fragment's onScreenShown to the host as the callback for the favorite change.
        mContext.favoriteChannel(channel, isChecked, this::onScreenShown);
    }

    @Override
    public io.reactivex.Observable<ApiResponse<ChannelModel>> requestData(int currentPage, int maxPage) {
        // genre detail lists load by genre id, the others by search text
        if (mScreenType == 7) {
            return CyberFMApi.getGenreChannels(mContext, currentPage, maxPage, genreId);
        } else {
            // Every screen type except 7 lands here, so searchText may be null when no search was
            // set.
            return CyberFMApi.getChannels(mContext, currentPage, maxPage, searchText);
        }
    }
}
