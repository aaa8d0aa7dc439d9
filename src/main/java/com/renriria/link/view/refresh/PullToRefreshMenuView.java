/*
 * Supplies a SwipeMenuListView as V, and answers the edge tests by checking whether the first or
 * last row sits fully inside the list's padding. The view is also the list's scroll listener. With
 * scroll-load on, a LoadingLayout added as a list footer, collapsed while idle, is set to
 * REFRESHING when scrolling stops at the last position, and onPullUpToRefresh is called.
 * onRefreshComplete resets that row along with the header and footer.
 */
package com.renriria.link.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh around a SwipeMenuListView. Besides pulling, with scroll-load on, scrolling the
 * list to its last row shows a loading row at the list's end and calls onPullUpToRefresh.
 */
public class PullToRefreshMenuView extends PullToRefreshBase<SwipeMenuListView> implements AbsListView.OnScrollListener {

    /**
     * Created on the first enable of scroll-load and kept afterwards; turning scroll-load off only
     * resets it.
     */
    private LoadingLayout mLoadMoreFooter;

    public PullToRefreshMenuView(Context context) {
        super(context);
    }

    public PullToRefreshMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView listView = new SwipeMenuListView(context);
        // The listener is set here, so it is in place from the moment the list exists.
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled && mLoadMoreFooter == null) {
            mLoadMoreFooter = new LoadingLayout(getContext(), true, true);
            // Added once; false makes the loading row not selectable.
            getRefreshableView().addFooterView(mLoadMoreFooter, null, false);
        }
        if (mLoadMoreFooter != null) {
            mLoadMoreFooter.setState(ILoadingLayout.State.RESET);
        }
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        if (mLoadMoreFooter != null) {
            mLoadMoreFooter.setState(ILoadingLayout.State.RESET);
        }
    }

    private boolean isScrollLoading() {
        return mLoadMoreFooter != null && mLoadMoreFooter.getState() == ILoadingLayout.State.REFRESHING;
    }

    @Override
    protected boolean isReadyForPullDown() {
        SwipeMenuListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        // A list with no adapter, no items or no laid-out rows counts as at the edge, so an empty
        // list can still be pulled.
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        // First adapter position visible with its top not above the top padding.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        SwipeMenuListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        View lastChild = listView.getChildAt(listView.getChildCount() - 1);
        // Last adapter position visible with the last row's bottom not below the bottom padding.
        return listView.getLastVisiblePosition() >= adapter.getCount() - 1
                && lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Skips when scroll-load is off, no listener is set, or any refresh or load is already
        // running, so one scroll cannot start a second load.
        if (!isScrollLoadEnabled() || mLoadMoreFooter == null || mRefreshListener == null
                || isScrollLoading() || isPullRefreshing() || isPullLoading()) {
            return;
        }
        // A fling start counts as well, so a load can begin while a fling is heading to the end.
        boolean stopped = scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING;
        ListAdapter adapter = view.getAdapter();
        if (stopped && adapter != null && view.getLastVisiblePosition() >= adapter.getCount() - 1) {
            mLoadMoreFooter.setState(ILoadingLayout.State.REFRESHING);
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
