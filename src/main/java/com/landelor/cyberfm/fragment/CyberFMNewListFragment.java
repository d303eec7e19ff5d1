/*
 * Three flags carry the screen state: loading blocks a second request, loaded marks a shown page,
 * and hasMore stops paging after a short page. loadContent uses the views from createContentView
 * and the arguments from restoreArguments. It sets the grid up once, then calls onScreenHidden,
 * which shows a kept first page or starts loadPage(0). The activity's request sends both success
 * and failure to onPageLoaded, which picks the answer, a toast or a kept page. showPage then
 * rebuilds the adapter for offset 0 or appends.
 */
package com.landelor.cyberfm.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landelor.cyberfm.CyberFMMainActivity;
import com.landelor.cyberfm.R;
import com.landelor.cyberfm.dataMng.DataCacheManager;
import com.landelor.cyberfm.ypylibs.fragment.YPYFragment;
import com.landelor.cyberfm.ypylibs.model.AbstractModel;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import java.util.ArrayList;

import io.reactivex.Observable;
import unnamed.ChannelListAdapter;

/**
 * A list screen of the main activity: it loads its items page by page through requestData, shows
 * them with the adapter that createAdapter builds, refreshes on a swipe and shows a progress and
 * an empty state. The main screen's arguments set it up: "type" (what it lists, also its cache
 * key), "read_cache" and "cache_when_no_data" (keep the first page and show it again, or when
 * nothing could be loaded), "allow_more" (load the next page at the end) and "allow_refresh".
 */
public abstract class CyberFMNewListFragment<T> extends YPYFragment {

    /**
     * A page of fewer than 10 items sets hasMore to false, so scrolling loads no more.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Set in loadContent and null before it, which onScreenHidden checks.
     */
    public CyberFMMainActivity mContext;
    public int mScreenType;
    /** Height of a card's image in pixels; zero keeps the layout's. */
    public int mItemViewType;
    /**
     * The adapter is built on this very list, so items are changed here and then announced with
     * notify calls.
     */
    public final ArrayList<T> mListModels = new ArrayList<>();
    public ChannelListAdapter<T> mAdapter;
    public RecyclerView mRecyclerView;
    /**
     * Grid span count. Changing it has effect only before loadContent makes the layout manager.
     */
    protected int columnCount = 1;

    private boolean readCache;
    private boolean allowMore;
    private boolean allowRefresh;
    private boolean cacheWhenNoData;
    private SwipeRefreshLayout refreshLayout;
    private FrameLayout headerLayout;
    private View progressBar;
    private TextView noResultText;
    private boolean loading;
    private boolean loaded;
    private boolean hasMore = true;

    /** Chooses the list's look before it is laid out, with setListType. */
    public void setDefaultListType() {
    }

    /** 3 is the grid of cards; anything else a single column. */
    public void setListType(int type) {
        // e.g. type 3 gives two columns and type 1 gives one.
        columnCount = type == 3 ? 2 : 1;
    }

    public abstract ChannelListAdapter<T> createAdapter(ArrayList<T> list);

    public abstract Observable<ApiResponse<T>> requestData(int offset, int limit);

    @Override
    public void restoreArguments(Bundle bundle) {
        super.restoreArguments(bundle);
        if (bundle != null) {
            mScreenType = bundle.getInt("type");
            readCache = bundle.getBoolean("read_cache");
            allowMore = bundle.getBoolean("allow_more");
            allowRefresh = bundle.getBoolean("allow_refresh");
            cacheWhenNoData = bundle.getBoolean("cache_when_no_data");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        headerLayout = view.findViewById(R.id.layout_header);
        progressBar = view.findViewById(R.id.progress_bar);
        noResultText = view.findViewById(R.id.tv_no_result);
        return view;
    }

    @Override
    public void loadContent() {
        mContext = (CyberFMMainActivity) getActivity();
        // The layout manager doubles as a marker that setup ran, so a second loadContent only
        // retries the first load.
        if (mRecyclerView.getLayoutManager() == null) {
            setDefaultListType();
            // Two columns on a 1080-pixel-wide screen give 540; one column gives 0.
            mItemViewType = columnCount > 1 ? mContext.getScreenWidth() / columnCount : 0;
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, columnCount));
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                    // Fires once the last item is on screen. With 10 items, seeing position 9
                    // calls loadPage(10), the offset being the count already held. The size check
                    // keeps it from firing before the first page.
                    if (allowMore && hasMore && !loading && mListModels.size() > 0
                            && manager.findLastVisibleItemPosition() >= mListModels.size() - 1) {
                        loadPage(mListModels.size());
                    }
                }
            });
            refreshLayout.setEnabled(allowRefresh);
            // The swipe spinner already shows, so no progress bar. Offset 0 then rebuilds the
            // adapter.
            refreshLayout.setOnRefreshListener(() -> {
                resetData(false);
                loadPage(0);
            });
        }
        onScreenHidden();
    }

    /** Loads the first page unless the list is loaded already; a kept first page is shown instead when read_cache asks. */
    @Override
    public void onScreenHidden() {
        // Skips when a page is shown, a request is running, or loadContent has not yet set
        // mContext.
        if (loaded || loading || mContext == null || mRecyclerView == null) {
            return;
        }
        ArrayList<AbstractModel> cached = readCache ? DataCacheManager.getInstance(mContext).getCachedList(mScreenType) : null;
        // A kept list is shown without any request. hasMore stays true, so scrolling can still
        // page on from its size.
        if (cached != null && !cached.isEmpty()) {
            showPage(0, cached);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        loadPage(0);
    }

    /** Drops what is loaded, so that the next load starts again from the first page. */
    public void resetData(boolean showProgress) {
        mListModels.clear();
        loaded = false;
        hasMore = true;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // With showProgress true the bar stays visible until showPage hides it.
        if (progressBar != null) {
            progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        }
    }

    /** The list's items changed. */
    @Override
    public void onScreenShown() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    /** One item changed. */
    @Override
    public void onPageChanged(int position) {
        if (mAdapter != null && position >= 0) {
            mAdapter.notifyItemChanged(position);
        }
    }

    public void removeModel(T model) {
        // indexOf matches by equals, so the first equal item is the one removed.
        int index = mListModels.indexOf(model);
        if (index >= 0) {
            mListModels.remove(index);
            if (mAdapter != null) {
                mAdapter.notifyItemRemoved(index);
            }
        }
        updateEmptyView();
    }

    private void loadPage(int offset) {
        loading = true;
        // The failure callback passes null, which onPageLoaded treats as a failed load.
        mContext.request(requestData(offset, PAGE_SIZE), response -> onPageLoaded(offset, response), () -> onPageLoaded(offset, null));
    }

    private void onPageLoaded(int offset, ApiResponse<T> response) {
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (response != null && response.isResultOk()) {
            ArrayList<T> page = response.getListModels() != null ? response.getListModels() : new ArrayList<>();
            // e.g. a full page of 10 keeps paging on, while 7 items end it.
            hasMore = page.size() >= PAGE_SIZE;
            // Only a non-empty first page is kept, so an empty answer never wipes the kept list.
            if (offset == 0 && readCache && !page.isEmpty()) {
                DataCacheManager.getInstance(mContext).saveCache(mScreenType, (ArrayList<? extends AbstractModel>) page);
            }
            showPage(offset, page);
            return;
        }
        // Only failures reach here: a null answer, or one whose isResultOk is false; its message,
        // if any, is shown.
        if (response != null && !TextUtils.isEmpty(response.getMsg()) && mContext != null) {
            mContext.showToast(response.getMsg());
        }
        // A failed first page with cache_when_no_data shows the kept list instead. A failed later
        // page appends nothing and leaves hasMore as it was, so the next scroll to the end tries
        // again.
        ArrayList<AbstractModel> cached = offset == 0 && cacheWhenNoData && mContext != null
                ? DataCacheManager.getInstance(mContext).getCachedList(mScreenType) : null;
        showPage(offset, cached != null ? cached : new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private void showPage(int offset, ArrayList<?> page) {
        // The view may already be gone when a late answer arrives.
        if (mRecyclerView == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        loaded = true;
        // A first page, or any page before an adapter exists, replaces the list and builds a new
        // adapter.
        if (offset == 0 || mAdapter == null) {
            mListModels.clear();
            mListModels.addAll((ArrayList<T>) page);
            mAdapter = createAdapter(mListModels);
            View header = mAdapter.getHeaderView();
            if (header != null) {
                // A View can have only one parent, and addView throws for a view that already has
                // one, so the header is detached first.
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                headerLayout.removeAllViews();
                headerLayout.addView(header);
                headerLayout.setVisibility(View.VISIBLE);
            }
            mRecyclerView.setAdapter(mAdapter);
        } else if (!page.isEmpty()) {
            int start = mListModels.size();
            mListModels.addAll((ArrayList<T>) page);
            // e.g. 10 held and 10 new announce positions 10 to 19.
            mAdapter.notifyItemRangeInserted(start, page.size());
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (noResultText != null) {
            // The empty text shows only after a load has finished with nothing, not while the
            // first one runs.
            noResultText.setVisibility(loaded && mListModels.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
