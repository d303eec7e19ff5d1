/*
 * Shows the list of music genres, and a tap on a row opens that genre through the hosting context.
 * Data comes from a single genre request, and GenreAdapter displays it using the fragment's item
 * view type.
 */
package com.landelor.cyberfm.fragment;

import com.landelor.cyberfm.adapter.GenreAdapter;
import com.landelor.cyberfm.dataMng.CyberFMApi;
import com.landelor.cyberfm.model.GenreModel;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import java.util.ArrayList;

import unnamed.ChannelListAdapter;

public class FragmentTabGenre extends CyberFMNewListFragment<GenreModel> {
  private void onGenreClicked(GenreModel genre) {
    mContext.openGenre(genre);
  }

  @Override
  public void setDefaultListType() {
    setListType(3);
  }

  @Override
  public ChannelListAdapter<GenreModel> createAdapter(ArrayList<GenreModel> mCItemList) {
    GenreAdapter adapter = new GenreAdapter(mContext, mCItemList, mItemViewType);
    // Each tap on a row passes that row's GenreModel to onGenreClicked.
    adapter.setOnItemClickListener(models -> onGenreClicked(models));
    return adapter;
  }

  /**
   * offset and limit are not passed on, because getGenres takes only the context. Every page
   * therefore makes the same request.
   */
  @Override
  public io.reactivex.Observable<ApiResponse<GenreModel>> requestData(int offset, int limit) {
    return CyberFMApi.getGenres(mContext);
  }
}
