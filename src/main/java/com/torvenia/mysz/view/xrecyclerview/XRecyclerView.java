/*
 * Wraps the caller's adapter in WrapAdapter so the list shows a pull-to-refresh header, any added
 * header views, the items and a load-more footer, and turns touch and scroll events into refresh
 * and load-more requests on a LoadingListener. Moves while the list is at its top grow the refresh
 * header, and lifting the finger may start a refresh. A scroll that settles on the last item row
 * starts a load-more, and isLoadingData blocks another until loadMoreComplete, setNoMore or
 * refreshComplete clears it. DataObserver forwards the wrapped adapter's change notices to the
 * wrapper.
 */
package com.torvenia.mysz.view.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-to-refresh at the top, load-more at the bottom and header views.
 * <p>
 * Adapter positions seen by the RecyclerView are: 0 the refresh header, then the header views,
 * then the adapter's items, then the load-more footer. Change notices of the wrapped adapter are
 * passed on with their positions unchanged, so callers that notify single items add that offset
 * themselves.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * View types for the fixed rows; header views take HEADER_INIT_INDEX plus their index, so with
     * two headers the reserved types are 10000 to 10003 and the caller's adapter must return none
     * of them.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int HEADER_INIT_INDEX = 10002;
    /**
     * Finger travel is divided by this before it reaches the header: a 90 px drag grows the header
     * by 30 px.
     */
    private static final float DRAG_RATE = 3;

    private final List<View> headerViews = new ArrayList<>();
    private final ArrowRefreshHeader refreshHeader;
    private final LoadingMoreFooter footView;
    /**
     * Null until setAdapter is given a non-null adapter; every use checks for that.
     */
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * Set while a load-more runs, so a second idle scroll does not start another; cleared by
     * loadMoreComplete and setNoMore.
     */
    private boolean isLoadingData;
    private boolean isNoMore;
    /**
     * -1 means no touch is being tracked; onTouchEvent then takes the current event's position, so
     * the first delta is 0.
     */
    private float lastY = -1;
    /**
     * A single instance, so setAdapter can unregister it from the previous adapter.
     */
    private final AdapterDataObserver dataObserver = new DataObserver();

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new ArrowRefreshHeader(context);
        footView = new LoadingMoreFooter(context);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    /**
     * Turns the load-more footer row on or off.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        // When the setting is unchanged, nothing is rebound.
        if (enabled == loadingMoreEnabled) return;
        this.loadingMoreEnabled = enabled;
        if (!enabled) {
            // The footer view is hidden before its row leaves the list.
            footView.onLoadMoreComplete(footView);
        }
        if (wrapAdapter != null) {
            // The item count changes by one, the footer row, so the whole list is rebound.
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds a view below the refresh header and above the items; may be called before or after
     * setAdapter.
     */
    public void addHeaderView(View view) {
        headerViews.add(view);
        // Each header adds a row and a view type after the existing ones, so a list that already
        // has an adapter is rebound.
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a refresh as if the list had been pulled: the header shows "refreshing" and the
     * listener's onRefresh runs.
     */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null) {
            // The header is opened before onRefresh runs, so a listener that calls refreshComplete
            // at once finds it already refreshing and closes it.
            refreshHeader.startRefreshing();
            loadingListener.onRefresh();
        }
    }

    /**
     * Ends a refresh: the header closes and loading more is possible again.
     */
    public void refreshComplete() {
        refreshHeader.refreshComplete();
        // Clears isNoMore and isLoadingData and hides the footer, so a refreshed list can load
        // more again even after it had reached its end.
        setNoMore(false);
    }

    /**
     * Ends a load-more: the footer hides.
     */
    public void loadMoreComplete() {
        // Cleared so the next idle scroll can request more.
        isLoadingData = false;
        footView.onLoadMoreComplete(footView);
    }

    /**
     * With true, no further load-more is started and the footer says so.
     */
    public void setNoMore(boolean noMore) {
        // Also ends any running load-more, so callers need not call loadMoreComplete as well.
        isLoadingData = false;
        isNoMore = noMore;
        footView.onSetNoMore(footView, noMore);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is taken off the previous caller adapter first; if it stayed registered,
        // that adapter's notices would reach the new wrapper.
        if (wrapAdapter != null) {
            wrapAdapter.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        // A null adapter empties the list and leaves wrapAdapter null, which the rest of the class
        // treats as no adapter.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Covers a grid manager set after the adapter; WrapAdapter.onAttachedToRecyclerView covers
        // the other order, so the fixed rows span the full width either way.
        if (wrapAdapter != null && layout instanceof GridLayoutManager) {
            wrapAdapter.spanFullRowsOf((GridLayoutManager) layout);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only a scroll that has come to rest checks for load-more, and only with a listener set,
        // no load-more running and the footer enabled.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData || !loadingMoreEnabled) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) return;
        int lastVisibleItemPosition;
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch; any other
        // layout manager never loads more.
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // One last visible position per span; the largest of them is the lowest item shown.
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPosition = into[0];
            for (int value : into) {
                lastVisibleItemPosition = Math.max(lastVisibleItemPosition, value);
            }
        } else {
            return;
        }
        // The footer row takes no room while hidden, so reaching the last item row is enough.
        int lastItemPosition = layoutManager.getItemCount() - 2;
        // With one header view, 10 items and the footer, the count is 13 and lastItemPosition is
        // 11, the last item, so showing it qualifies. The count must exceed the children on
        // screen, so a list that fits without scrolling never loads more, and nothing starts while
        // isNoMore is set or the header's state is at or past STATE_REFRESHING.
        if (layoutManager.getChildCount() > 0
                && lastVisibleItemPosition >= lastItemPosition
                && layoutManager.getItemCount() > layoutManager.getChildCount()
                && !isNoMore
                && refreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
            // The flag is set and the footer shows loading before onLoadMore runs, so a
            // loadMoreComplete called inside the listener leaves the footer hidden and the flag
            // cleared.
            isLoadingData = true;
            footView.onLoadingMore(footView);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose ACTION_DOWN never reached this method: the first event seen sets
        // the baseline.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header grows or shrinks only while it is attached, that is, while the list
                // is at its top.
                if (isOnTop() && pullRefreshEnabled) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0
                            && refreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
                        // While the header is open and not yet refreshing, the move is kept from
                        // RecyclerView so the list does not scroll under the growing header; once
                        // refreshing, moves scroll the list as usual.
                        return false;
                    }
                }
                break;
            default:
                // Every action other than down and move, such as up or cancel, ends tracking and
                // counts as a release; releaseAction returns true only when the header was pulled
                // past its full height, and only then is onRefresh called.
                lastY = -1;
                if (isOnTop() && pullRefreshEnabled && refreshHeader.releaseAction()) {
                    if (loadingListener != null) {
                        loadingListener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * True while the refresh header is attached, i.e. the list is scrolled to its top.
     */
    private boolean isOnTop() {
        return refreshHeader.getParent() != null;
    }

    /**
     * Each change notice of the caller's adapter is passed to wrapAdapter with the caller's own
     * positions.
     */
    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (wrapAdapter != null) wrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (wrapAdapter != null) wrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (wrapAdapter != null) wrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (wrapAdapter != null) wrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // RecyclerView supports only single-item moves, so itemCount is dropped and
            // notifyItemMoved is used.
            if (wrapAdapter != null) wrapAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * Puts the refresh header, the header views and the footer around the user's adapter.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private class WrapAdapter extends Adapter<ViewHolder> {

        // Kept raw so holders of any type can be handed to the caller's adapter.
        final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        private int headersCount() {
            return headerViews.size();
        }

        private boolean isRefreshHeader(int position) {
            return position == 0;
        }

        private boolean isHeader(int position) {
            // Header views occupy positions 1 through headersCount(); with two headers, positions
            // 1 and 2.
            return position >= 1 && position < headersCount() + 1;
        }

        private boolean isFooter(int position) {
            // With the footer enabled it is the last position; with it off, no position is the
            // footer and the last row is an item.
            return loadingMoreEnabled && position == getItemCount() - 1;
        }

        private boolean isReservedType(int viewType) {
            return viewType == TYPE_REFRESH_HEADER || viewType == TYPE_FOOTER
                    || (viewType >= HEADER_INIT_INDEX && viewType < HEADER_INIT_INDEX + headersCount());
        }

        void spanFullRowsOf(final GridLayoutManager gridManager) {
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Fixed rows take every span, so each sits on its own full-width row; items
                    // take one span each.
                    return (isRefreshHeader(position) || isHeader(position) || isFooter(position))
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }

        @Override
        public int getItemCount() {
            // Example: 2 header views, 10 items and the footer on give 1 + 2 + 10 + 1 = 14 rows,
            // with item 0 at position 3 and the footer at 13.
            return 1 + headersCount() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (isRefreshHeader(position)) return TYPE_REFRESH_HEADER;
            // Each header gets its own type, so its view is never offered to another header's
            // position.
            if (isHeader(position)) return HEADER_INIT_INDEX + position - 1;
            if (isFooter(position)) return TYPE_FOOTER;
            // Item positions are shifted back past the refresh header and the header views.
            int viewType = adapter.getItemViewType(position - headersCount() - 1);
            if (isReservedType(viewType)) {
                // A caller type in this range would make onCreateViewHolder return a fixed row's
                // view for an item, since those types are checked first, so it fails here.
                throw new IllegalStateException("XRecyclerView reserves view types 10000 and up");
            }
            return viewType;
        }

        @Override
        public long getItemId(int position) {
            int adjPosition = position - headersCount() - 1;
            // Only item positions reach the caller; the refresh header, header views and footer
            // get -1, RecyclerView's NO_ID.
            if (position > headersCount() && adjPosition < adapter.getItemCount()) {
                return adapter.getItemId(adjPosition);
            }
            return -1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(footView);
            }
            if (viewType >= HEADER_INIT_INDEX && viewType < HEADER_INIT_INDEX + headersCount()) {
                return new SimpleViewHolder(headerViews.get(viewType - HEADER_INIT_INDEX));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Fixed rows hold no data, so binding them does nothing.
            if (isRefreshHeader(position) || isHeader(position) || isFooter(position)) return;
            adapter.onBindViewHolder(holder, position - headersCount() - 1);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isRefreshHeader(position) || isHeader(position) || isFooter(position)) return;
            // An empty payload list means a full bind, which goes to the two-argument method of
            // the caller's adapter.
            if (payloads.isEmpty()) {
                adapter.onBindViewHolder(holder, position - headersCount() - 1);
            } else {
                adapter.onBindViewHolder(holder, position - headersCount() - 1, payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                spanFullRowsOf((GridLayoutManager) manager);
            }
            // The caller's adapter still gets its own attach and detach calls.
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Staggered grids have no span lookup, so fixed rows are stretched across all columns
            // through their layout params.
            if (isReservedType(holder.getItemViewType())) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            } else {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            // Lifecycle calls for fixed rows end here; the caller's adapter only sees holders of
            // its own types.
            if (!isReservedType(holder.getItemViewType())) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!isReservedType(holder.getItemViewType())) {
                adapter.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            if (!isReservedType(holder.getItemViewType())) {
                return adapter.onFailedToRecycleView(holder);
            }
            // For a fixed row, false leaves the holder unrecycled.
            return false;
        }
    }

    /**
     * Plain holder for the fixed rows, whose views are built outside the adapter.
     */
    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
