/*
 * Wraps another RecyclerView adapter and appends one footer position after its items. Positions
 * and view types below inner.getItemCount() pass straight to the inner adapter, and the last
 * position is a TextView footer. Binding the footer while loading is on posts onLoadMore. The
 * listener ends paging through the Enabled handle, which refreshes the list with the footer
 * removed or showing the no-more text. Only the inner adapter's notifyDataSetChanged is passed on
 * to this adapter.
 */
package com.zaldara.pythonclass.ui.views.loadMore;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldara.pythonclass.tools.android.DipUtil;

/**
 * Wraps a list adapter and adds a footer row. When the footer comes into view while loading more
 * is enabled, the listener is asked for the next page; once it is disabled the footer says that
 * there is no more, or goes away.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Integer.MIN_VALUE serves as the footer type, so the inner adapter must not use this value
     * for its own rows.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    public interface OnLoadMoreListener {
        void onLoadMore(Enabled enabled);
    }

    /**
     * Handed to the listener, which may switch loading more off with it.
     */
    public class Enabled {
        public void setLoadMoreEnabled(boolean enabled) {
            LoadMoreAdapter.this.setLoadMoreEnabled(enabled);
        }
    }

    private final RecyclerView.Adapter inner;
    private final Enabled enabled = new Enabled();
    private OnLoadMoreListener listener;
    /**
     * This starts true, so the footer is shown and its first bind asks for a page.
     */
    private boolean loadMoreEnabled = true;
    /**
     * When this is false, the footer row disappears once loading is switched off.
     */
    private boolean showNoMore;
    private int tvColor = Color.WHITE;

    public LoadMoreAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    void setListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    void setShowNoMore(boolean showNoMore) {
        this.showNoMore = showNoMore;
    }

    void setTvColor(int color) {
        tvColor = color;
        notifyDataSetChanged();
    }

    void setLoadMoreEnabled(boolean enabled) {
        // Setting the same value again does not trigger a refresh.
        if (loadMoreEnabled == enabled) return;
        loadMoreEnabled = enabled;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        // With 10 inner items and a footer, getItemCount returns 11.
        return loadMoreEnabled || showNoMore;
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index inner.getItemCount(), just after the last inner item, so with
        // 10 items it is position 10.
        return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) return inner.onCreateViewHolder(parent, viewType);
        TextView footer = new TextView(parent.getContext());
        // The footer has a fixed height of 44 dp, converted through DipUtil.dip2px.
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipUtil.dip2px(parent.getContext(), 44)));
        footer.setGravity(Gravity.CENTER);
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            inner.onBindViewHolder(holder, position);
            return;
        }
        TextView footer = (TextView) holder.itemView;
        footer.setTextColor(tvColor);
        // The footer says "loading…" while loading is on and "no more" after that.
        footer.setText(loadMoreEnabled ? "正在加载…" : "没有更多了");
        if (loadMoreEnabled && listener != null) {
            // The call is posted rather than made directly, so the listener runs after binding
            // finishes and may change the adapter. Each new bind of the footer posts another
            // request.
            footer.post(() -> listener.onLoadMore(enabled));
        }
    }
}
