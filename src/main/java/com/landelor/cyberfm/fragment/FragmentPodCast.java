/*
 * Shows a paged list of podcasts, picking the server query from mScreenType. Separate calls cover
 * featured, staff-pick and government podcasts, and a general call takes the search text and
 * filter values. createAdapter builds the rows and sends taps to the hosting context. requestData
 * supplies each page. The search text and filters survive recreation through onSaveInstanceState
 * and restoreArguments.
 */
package com.landelor.cyberfm.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.landelor.cyberfm.adapter.PodcastAdapter;
import com.landelor.cyberfm.dataMng.CyberFMApi;
import com.landelor.cyberfm.model.PodCastModel;
import com.landelor.cyberfm.ypylibs.activity.YPYFragmentActivity;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import java.util.ArrayList;

import unnamed.ChannelListAdapter;

public class FragmentPodCast extends CyberFMNewListFragment<PodCastModel> {
  /**
   * Search text used by the general query. It stays null until search or a restore sets it.
   */
  private String searchQuery;
  /**
   * Filter values that are passed straight to getPodCasts. They are restored only on screen type 3
   * and default to 0.
   */
  private int staffPick;
  private int isGovernment;

  private void onPodCastClicked(PodCastModel podcast) {
    mContext.openPodCast(podcast);
  }

  @Override
  public void setDefaultListType() {
    setListType(3);
  }

  /**
   * Ignores empty text and calls made while the fragment has no context. Otherwise it stores the
   * query before resetting data, so that any reload that follows requests pages with the new text.
   */
  public void search(String str) {
    try {
      if (TextUtils.isEmpty(str) || mContext == null) {
        return;
      }
      searchQuery = str;
      resetData(false);
      onScreenHidden();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The filters are saved only together with a non-empty query. With no query, restore falls
    // back to 0 for both.
    if (!TextUtils.isEmpty(searchQuery)) {
      outState.putString("search_data", searchQuery);
      outState.putInt("staff_pick", staffPick);
      outState.putInt("is_government", isGovernment);
    }
  }

  @Override
  public void restoreArguments(Bundle savedInstanceState) {
    super.restoreArguments(savedInstanceState);
    if (savedInstanceState != null) {
      // Saved search state is read back only for screen type 3. Other types keep their own query
      // selection in requestData.
      if (mScreenType == 3) {
        searchQuery = savedInstanceState.getString("search_data");
        staffPick = savedInstanceState.getInt("staff_pick", 0);
        isGovernment = savedInstanceState.getInt("is_government", 0);
      }
      // The action bar title is restored only when the view exists, the fragment is attached and
      // screenName is set.
      if (rootView != null && getActivity() != null && screenName != null) {
        ((YPYFragmentActivity) getActivity()).setActionBarTitle(screenName);
      }
    }
  }

  @Override
  public ChannelListAdapter<PodCastModel> createAdapter(ArrayList<PodCastModel> mCItemList) {
    PodcastAdapter adapter = new PodcastAdapter(mContext, mCItemList, mItemViewType);
    adapter.setOnItemClickListener(podCast -> onPodCastClicked(podCast));
    return adapter;
  }

  @Override
  public io.reactivex.Observable<ApiResponse<PodCastModel>> requestData(int offset, int limit) {
    // Types 21, 25 and 26 use dedicated calls that take only offset and limit. Every other type
    // goes to the general query with the search text and filters.
    if (mScreenType == 21) {
      return CyberFMApi.getFeaturedPodCasts(mContext, offset, limit);
    } else if (mScreenType == 25) {
      return CyberFMApi.getStaffPick(mContext, offset, limit)
          .doOnNext(response -> {
            if (response != null && response.isResultOk() && response.hasListModel()) {
              for (PodCastModel podCastModel : response.getListModels()) {
                podCastModel.setStaffPick(true);
              }
            }
          });
    } else if (mScreenType == 26) {
      return CyberFMApi.getGovernmentPodCasts(mContext, offset, limit)
          .doOnNext(response -> {
            if (response != null && response.isResultOk() && response.hasListModel()) {
              for (PodCastModel podCastModel : response.getListModels()) {
                podCastModel.setGovernment(true);
              }
            }
          });
    } else {
      return CyberFMApi.getPodCasts(mContext, offset, limit, searchQuery, staffPick, isGovernment);
    }
  }
}
