package com.landelor.cyberfm.fragment;

import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import io.reactivex.Observable;

/**
 * A list screen whose items come from a blocking loadList, which runs off the main thread.
 */
public abstract class CyberFMListFragment<T> extends CyberFMNewListFragment<T> {

    /** The items, or null when there are none; a status other than 200 carries a message to show. */
    public abstract ApiResponse<T> loadList(int offset, int limit);

    /** Sets the views up once they exist, before the first items are shown. */
    public void setupViews() {
    }

    public void setColumnCount(int count) {
        columnCount = count;
    }

    @Override
    public void setDefaultListType() {
        setupViews();
    }

    @Override
    public Observable<ApiResponse<T>> requestData(int offset, int limit) {
        return Observable.fromCallable(() -> {
            ApiResponse<T> response = loadList(offset, limit);
            return response != null ? response : new ApiResponse<T>(200, "");
        });
    }
}
