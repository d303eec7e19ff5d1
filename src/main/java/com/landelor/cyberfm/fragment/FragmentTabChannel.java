/*
 * Lists radio channels, either featured ones or the user's favourites (screen type 23), and keeps
 * the favourite flag in step when it changes. Taps and like toggles from ChannelAdapter are
 * forwarded to the hosting context. updateFavorite is the entry point for applying a favourite
 * change back onto this list.
 */
package com.landelor.cyberfm.fragment;

import com.landelor.cyberfm.adapter.ChannelAdapter;
import com.landelor.cyberfm.dataMng.CyberFMApi;
import com.landelor.cyberfm.model.ChannelModel;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import java.util.ArrayList;

import unnamed.ChannelListAdapter;

public class FragmentTabChannel extends CyberFMNewListFragment<ChannelModel> {
  /**
   * Passes the adapter's whole list along with the tapped channel.
   */
  private void onChannelSelected(ArrayList items, ChannelModel channel) {
    mContext.onChannelSelected(channel, items);
  }

  private void onFavoriteToggled(ChannelModel item, boolean isFav) {
    // onScreenShown is handed over as the callback that runs after the host has processed the
    // toggle.
    mContext.favoriteChannel(item, isFav, this::onScreenShown);
  }

  @Override
  public void setDefaultListType() {
    setListType(3);
  }

  /**
   * Applies a favourite change without reloading when it can. On the favourites screen a like
   * appends a clone and an unlike removes the model. If a like arrives with no adapter or list,
   * the data is reset instead. On other screens the first equal model has its flag set to 1 or 0,
   * and that position is refreshed. Exceptions are printed and swallowed.
   */
  public void updateFavorite(ChannelModel channel, boolean isLiked) {
    try {
      if (mScreenType == 23) {
        // The favorites list adds or removes the channel directly
        if (mAdapter != null && ((isLiked && mListModels != null) || (!isLiked))) {
          if (isLiked) {
            mListModels.add(channel.cloneObject());
            onScreenShown();
          }
          if (!isLiked) {
            removeModel(channel);
          }
        } else {
          resetData(false);
        }
      } else {
        if (mListModels != null && mListModels.size() > 0) {
          for (ChannelModel chModel : mListModels) {
            if (chModel.equals(channel)) {
              chModel.setIsFavorite(isLiked ? 1 : 0);
              // indexOf uses equals, so this is the position of the model just matched.
              onPageChanged(mListModels.indexOf(channel));
              break;
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public ChannelListAdapter<ChannelModel> createAdapter(ArrayList<ChannelModel> mCItemList) {
    ChannelAdapter adapter = new ChannelAdapter(mContext, mCItemList, mItemViewType);
    adapter.setOnItemClickListener(channel -> onChannelSelected(mCItemList, channel));
    adapter.setLikeListener((model, isFav) -> onFavoriteToggled(model, isFav));
    return adapter;
  }

  @Override
  public io.reactivex.Observable<ApiResponse<ChannelModel>> requestData(int offset, int limit) {
    if (mScreenType == 23) {
      return CyberFMApi.getFavChannels(mContext, offset, limit);
    } else {
      return CyberFMApi.getFeaturedChannels(mContext, offset, limit);
    }
  }
}
