/*
 * Adds header views to a RecyclerView as an ItemDecoration. getItemOffsets reserves space before
 * each item that starts a header group, and onDrawOver draws the headers into that space, plus one
 * sticky header at the list start. Header views come from HeaderViewCache, which creates, binds,
 * measures and lays out one view per header id through the adapter and keeps it until
 * invalidateHeaders. LinearLayoutOrientationProvider reads orientation and reverse layout from the
 * LayoutManager, falling back to vertical and not reversed for other managers. Because the cache
 * is keyed by id alone, one header id must always mean the same header content.
 */
package com.renriria.link.common.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws a header above the first item of each header group (items with the same header id) of a
 * list laid out by a LinearLayoutManager. The header of the group at the top of the list sticks
 * there until the next group's header pushes it out. A negative header id means no header.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter mAdapter;
    private final HeaderProvider mHeaderProvider;
    private final OrientationProvider mOrientationProvider;

    /**
     * The orientation provider is built first because the header cache measures with it.
     */
    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.mAdapter = adapter;
        this.mOrientationProvider = new LinearLayoutOrientationProvider();
        this.mHeaderProvider = new HeaderViewCache(adapter, mOrientationProvider);
    }

    /**
     * Drops the cached header views, so they are created and bound again for the current data.
     */
    public void invalidateHeaders() {
        // Call after the header data or the list's size changes; otherwise the old, already
        // measured header views are reused.
        mHeaderProvider.invalidate();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Views being removed or not yet bound report NO_POSITION and get no offset.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !hasNewHeader(parent, position)) {
            return;
        }
        // The header's measured size becomes the offset: its height in a vertical list, its width
        // in a horizontal one. On first use this creates and caches the header.
        View header = mHeaderProvider.getHeader(parent, position);
        if (mOrientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.top = header.getHeight();
        } else {
            outRect.left = header.getWidth();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int childCount = parent.getChildCount();
        if (childCount == 0 || mAdapter.getItemCount() == 0) {
            return;
        }
        boolean vertical = mOrientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL;

        // The child nearest the list start carries the sticky header.
        View first = null;
        // The scan compares edges rather than taking child 0, and it skips children that have no
        // adapter position.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == RecyclerView.NO_POSITION) {
                continue;
            }
            if (first == null || start(child, vertical) < start(first, vertical)) {
                first = child;
            }
        }

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Items with a negative header id draw nothing, even as the first child.
            if (position == RecyclerView.NO_POSITION || mAdapter.getHeaderId(position) < 0) {
                continue;
            }
            // The first child draws its group's header even in mid-group, which is what keeps the
            // header stuck at the start.
            boolean sticky = child == first;
            if (!sticky && !hasNewHeader(parent, position)) {
                continue;
            }
            View header = mHeaderProvider.getHeader(parent, position);
            int size = vertical ? header.getHeight() : header.getWidth();
            // The normal place is directly before the item, in the space reserved by
            // getItemOffsets.
            int offset = start(child, vertical) - size;
            if (sticky) {
                int listStart = vertical ? parent.getPaddingTop() : parent.getPaddingLeft();
                // Clamp so the sticky header never moves past the list's start padding. With item
                // top 20, a 50px header and padding 0: offset = max(-30, 0) = 0.
                offset = Math.max(offset, listStart);
                View next = nextHeaderChild(parent, child, position, vertical);
                if (next != null) {
                    View nextHeader = mHeaderProvider.getHeader(parent, parent.getChildAdapterPosition(next));
                    int nextSize = vertical ? nextHeader.getHeight() : nextHeader.getWidth();
                    // Push-out: the sticky header must end where the next group's header begins.
                    // With the next item's top at 80 and two 50px headers, the limit is 80-50-50 =
                    // -20, so the sticky header is drawn 20px above the start.
                    offset = Math.min(offset, start(next, vertical) - nextSize - size);
                }
            }
            // The header was laid out at 0,0, so the canvas is translated to its spot. save and
            // restore keep the translation out of later draws.
            canvas.save();
            if (vertical) {
                // Across the scroll axis the header starts at the list's padding.
                canvas.translate(parent.getPaddingLeft(), offset);
            } else {
                canvas.translate(offset, parent.getPaddingTop());
            }
            header.draw(canvas);
            canvas.restore();
        }
    }

    private int start(View child, boolean vertical) {
        return vertical ? child.getTop() : child.getLeft();
    }

    /**
     * The nearest child after the sticky one whose header differs, i.e. the one whose header
     * pushes the sticky header out.
     */
    private View nextHeaderChild(RecyclerView parent, View sticky, int stickyPosition, boolean vertical) {
        long stickyId = mAdapter.getHeaderId(stickyPosition);
        View next = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (child == sticky || position == RecyclerView.NO_POSITION) {
                continue;
            }
            // Only children after the sticky one on screen can push it.
            if (start(child, vertical) <= start(sticky, vertical)) {
                continue;
            }
            // The child must start a header group with another id; a group start with the sticky's
            // own id does not count.
            if (!hasNewHeader(parent, position) || mAdapter.getHeaderId(position) == stickyId) {
                continue;
            }
            if (next == null || start(child, vertical) < start(next, vertical)) {
                next = child;
            }
        }
        return next;
    }

    /**
     * True when the item starts a header group: it has a header and the item before it in the
     * list's direction has a different header id.
     */
    private boolean hasNewHeader(RecyclerView parent, int position) {
        long headerId = mAdapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        boolean reverse = mOrientationProvider.isReverseLayout(parent);
        // In a reversed layout the item shown before this one has the next adapter position.
        int previous = reverse ? position + 1 : position - 1;
        // The first item in display order starts a group whenever it has a header.
        if (previous < 0 || previous >= mAdapter.getItemCount()) {
            return true;
        }
        return headerId != mAdapter.getHeaderId(previous);
    }

    private static class LinearLayoutOrientationProvider implements OrientationProvider {

        @Override
        public int getOrientation(RecyclerView recyclerView) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) layoutManager).getOrientation();
            }
            // Layout managers other than LinearLayoutManager are treated as vertical.
            return LinearLayoutManager.VERTICAL;
        }

        @Override
        public boolean isReverseLayout(RecyclerView recyclerView) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // False for layout managers other than LinearLayoutManager.
            return layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getReverseLayout();
        }
    }

    /**
     * Keeps one created, bound and measured header view per header id.
     */
    private static class HeaderViewCache implements HeaderProvider {
        private final StickyRecyclerHeadersAdapter mAdapter;
        private final OrientationProvider mOrientationProvider;
        /**
         * Header views by header id; only views measured against a list that has its size are
         * kept.
         */
        private final LongSparseArray<View> mHeaderViews = new LongSparseArray<>();

        HeaderViewCache(StickyRecyclerHeadersAdapter adapter, OrientationProvider orientationProvider) {
            this.mAdapter = adapter;
            this.mOrientationProvider = orientationProvider;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getHeader(RecyclerView parent, int position) {
            long headerId = mAdapter.getHeaderId(position);
            View header = mHeaderViews.get(headerId);
            if (header == null) {
                // The header is created and bound with the position of the item that asked, so
                // each id's content comes from the first item that needs it.
                RecyclerView.ViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent, position);
                mAdapter.onBindHeaderViewHolder(holder, position);
                header = holder.itemView;
                // Views without layout params fill the width and wrap the height.
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                int widthSpec;
                int heightSpec;
                // Across the scroll axis the header is held to the list's inner size; along it the
                // size is left unspecified. getChildMeasureSpec then applies the header's own
                // layout params to both.
                if (mOrientationProvider.getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                    widthSpec = View.MeasureSpec.makeMeasureSpec(
                            parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
                    heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
                } else {
                    widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                    heightSpec = View.MeasureSpec.makeMeasureSpec(
                            parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom(), View.MeasureSpec.EXACTLY);
                }
                ViewGroup.LayoutParams lp = header.getLayoutParams();
                int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, 0, lp.width);
                int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, 0, lp.height);
                header.measure(childWidth, childHeight);
                // Laid out at the origin; onDrawOver places it by translating the canvas.
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
                // Before the list has its size the header is measured against zero; it is kept
                // only once the list is sized.
                if (parent.getWidth() > 0 && parent.getHeight() > 0) {
                    mHeaderViews.put(headerId, header);
                }
            }
            return header;
        }

        @Override
        public void invalidate() {
            mHeaderViews.clear();
        }
    }
}
