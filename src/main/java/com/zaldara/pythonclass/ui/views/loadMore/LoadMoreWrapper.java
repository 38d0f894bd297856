package com.zaldara.pythonclass.ui.views.loadMore;

import android.support.v7.widget.RecyclerView;

/**
 * Sets up a LoadMoreAdapter around a list adapter: new LoadMoreWrapper(adapter).setListener(l)
 * .into(recyclerView).
 */
public class LoadMoreWrapper {
    private final LoadMoreAdapter loadMoreAdapter;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        loadMoreAdapter = new LoadMoreAdapter(adapter);
    }

    /**
     * Whether the footer stays, saying that there is no more, once loading more is disabled.
     */
    public LoadMoreWrapper setShowNoMoreEnabled(boolean enabled) {
        loadMoreAdapter.setShowNoMore(enabled);
        return this;
    }

    public LoadMoreWrapper setListener(LoadMoreAdapter.OnLoadMoreListener listener) {
        loadMoreAdapter.setListener(listener);
        return this;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreAdapter.setLoadMoreEnabled(enabled);
    }

    public void setTvColor(int color) {
        loadMoreAdapter.setTvColor(color);
    }

    public void into(RecyclerView recyclerView) {
        recyclerView.setAdapter(loadMoreAdapter);
    }
}
