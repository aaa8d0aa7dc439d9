/*
 * Wraps the caller's adapter so each row is a SwipeMenuLayout: the caller's view, plus a menu past
 * its right edge that the creator fills when that layout is first built. Each finger-down passes
 * through onInterceptTouchEvent, where onDown records the start point, the touched row and its
 * scroll, and closes any other open row. Moves past the touch slop then fix the gesture as either
 * a row swipe or a list scroll. A swipe takes the rest of the gesture and drags the row. On lift
 * it settles the row open or closed and cancels ListView's own press, so no click fires.
 */
package com.renriria.link.view.refresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows open a menu of buttons when swiped to the left. Each row's menu is built by
 * the SwipeMenuCreator; a tap on a button reports the row's position in the adapter, the menu and
 * the button's index, and closes the menu unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Public callback. Inside this class its simple name hides the package-level interface of the
     * same name that rows call, so that one is written with its full name, and mMenuClick forwards
     * from it to this one.
     */
    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the menu open, false to close it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Both calls get the adapter position recorded at finger-down. onSwipeEnd comes only after an
     * onSwipeStart, because the swipe state is set nowhere but startSwipe.
     */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    /**
     * Direction chosen for the current gesture: NONE until the finger passes the slop, X for a row
     * swipe, Y for a list scroll. onDown resets it on every down.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    private int mTouchSlop;
    /**
     * Finger-down point. Each later dx and dy is measured from here, not from the previous move
     * event.
     */
    private float mDownX;
    private float mDownY;
    private int mTouchState;
    /**
     * Adapter position under the finger at down, or ListView.INVALID_POSITION when no row is
     * there.
     */
    private int mTouchPosition;
    /**
     * Row touched at the last down, or null when that point holds no SwipeMenuLayout, such as a
     * header, a footer or empty space.
     */
    private SwipeMenuLayout mTouchView;
    /**
     * Read only when a new row layout is built. Rows built while it is null get an empty menu and
     * cannot be swiped.
     */
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;

    /**
     * Receives the button taps of every row's menu.
     */
    private final com.renriria.link.view.refresh.OnMenuItemClickListener mMenuClick =
            new com.renriria.link.view.refresh.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // A null listener counts as false, so the menu closes.
                    boolean keepOpen = mOnMenuItemClickListener != null
                            && mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                    // This is the row whose button was tapped, because the tap's own finger-down
                    // set mTouchView.
                    if (!keepOpen && mTouchView != null) {
                        mTouchView.close();
                    }
                }
            };

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null passes through to clear the list. Otherwise getAdapter no longer returns the
        // caller's adapter itself, only a wrapper that leads to it through getWrappedAdapter.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.mOnSwipeListener = onSwipeListener;
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mTouchState = TOUCH_STATE_NONE;
        // Off the rows this is INVALID_POSITION, so getChildAt gets an out-of-range index and
        // returns null. Example: first visible position 10 and a touch on position 12 gives child
        // index 2.
        int position = pointToPosition((int) mDownX, (int) mDownY);
        View row = getChildAt(position - getFirstVisiblePosition());
        SwipeMenuLayout touched = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
        // Only a different row that is open gets closed. Touching the open row itself leaves it
        // open, so the finger can drag it further or tap a button.
        if (mTouchView != null && mTouchView != touched && mTouchView.isOpen()) {
            mTouchView.close();
        }
        mTouchPosition = position;
        mTouchView = touched;
        if (mTouchView != null) {
            // Saves how far the row is already open, so a new drag continues from there instead of
            // jumping back.
            mTouchView.startSwipe();
        }
    }

    private boolean canSwipe() {
        // A row without items, or with widths summing to 0, is never swiped, and the touch stays
        // with the list.
        return mTouchView != null && mTouchView.hasMenu();
    }

    private void startSwipe() {
        // Once this is X, the later move, up and cancel events in onTouchEvent handle the gesture
        // as a row swipe.
        mTouchState = TOUCH_STATE_X;
        // The pull-to-refresh parent must not take over this gesture.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (mOnSwipeListener != null) {
            mOnSwipeListener.onSwipeStart(mTouchPosition);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every down reaches this method before any child row, so the row and the start
                // point are recorded even when a button or the caller's view takes the touch.
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Takes the gesture from a child only when horizontal movement passes the slop and
                // beats vertical movement. Example with slop 16: dx -20 and dy 5 starts a swipe,
                // while dx -20 and dy 25 does not.
                if (mTouchState == TOUCH_STATE_NONE && canSwipe()
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    startSwipe();
                    // Returning true routes the rest of the gesture to onTouchEvent and sends the
                    // child ACTION_CANCEL.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // The direction is decided only once per gesture, and vertical movement is tested
                // first. Example with slop 16: dx 30 and dy 20 become a list scroll here, and the
                // gesture stays a scroll even if it later turns horizontal.
                if (mTouchState == TOUCH_STATE_NONE) {
                    if (Math.abs(dy) > mTouchSlop) {
                        mTouchState = TOUCH_STATE_Y;
                    } else if (canSwipe() && Math.abs(dx) > mTouchSlop) {
                        startSwipe();
                        // The press that started on the row is no click or long press.
                        cancelListTouch(ev);
                    }
                }
                if (mTouchState == TOUCH_STATE_X) {
                    // mTouchView is non-null here, since state X is reached only through
                    // startSwipe after canSwipe. swipe takes the total dx since down, and the row
                    // clamps the result between 0 and its menu width.
                    mTouchView.swipe(dx);
                    // Consumed so ListView does not scroll the list during the drag.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_X) {
                    // Snaps the row fully open or closed, depending on how far it was dragged.
                    mTouchView.settle();
                    mTouchState = TOUCH_STATE_NONE;
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchPosition);
                    }
                    // Sends ACTION_CANCEL instead of the up, so the lifted finger does not click
                    // the row or fire a long press.
                    cancelListTouch(ev);
                    return true;
                }
                // A scroll or a tap resets the state and lets ListView handle the up as usual, so
                // plain taps still click rows.
                mTouchState = TOUCH_STATE_NONE;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void cancelListTouch(MotionEvent ev) {
        // The copy gets its action changed to cancel and goes straight to ListView's handling,
        // bypassing this class's onTouchEvent. It is recycled afterwards because obtain took it
        // from the pool.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * Wraps each row of the caller's adapter in a SwipeMenuLayout with that row's menu.
     */
    private class SwipeMenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            this.mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            // A recycled layout keeps the menu it was built with, and the creator is not called
            // again for it.
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                // Closed first, so a row scrolled into view does not show a menu left open by the
                // row this layout showed before.
                layout.close();
                // The caller's own view goes back as convertView, never the wrapper, so the
                // caller's adapter can recycle its view as usual.
                View content = mAdapter.getView(position, layout.getContentView(), parent);
                layout.setContentView(content);
            } else {
                View content = mAdapter.getView(position, null, parent);
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(getContext(), content, menu, mMenuClick);
            }
            // Set on every bind, so a menu tap reports the position the layout shows now.
            layout.setPosition(position);
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the caller's adapter, so its data change notices reach this list
            // directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * A row: the caller's view filling the width, with the menu buttons laid out beyond its right
     * edge. Swiping scrolls the row left by up to the menu's width.
     */
    private static class SwipeMenuLayout extends ViewGroup {
        private View mContentView;
        private final LinearLayout mMenuView;
        private final SwipeMenu mMenu;
        private final com.renriria.link.view.refresh.OnMenuItemClickListener mListener;
        private int mPosition;
        /**
         * Scroll x at the finger-down. swipe measures from this value.
         */
        private int mSwipeStartOffset;

        SwipeMenuLayout(Context context, View contentView, SwipeMenu menu,
                        com.renriria.link.view.refresh.OnMenuItemClickListener listener) {
            super(context);
            this.mMenu = menu;
            this.mListener = listener;
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            // Item index i becomes the index this button reports when tapped.
            for (int i = 0; i < items.size(); i++) {
                mMenuView.addView(createItemView(context, items.get(i), i));
            }
            mContentView = contentView;
            addView(mContentView);
            // The content is child 0 and the menu child 1. setContentView re-adds new content at
            // index 0 to keep that order.
            addView(mMenuView);
        }

        private View createItemView(Context context, SwipeMenuItem item, final int index) {
            TextView title = new TextView(context);
            // The button's width is fixed from the item here. Its height follows the menu, which
            // onMeasure makes as tall as the content.
            title.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            title.setGravity(Gravity.CENTER);
            title.setBackground(item.getBackground());
            title.setText(item.getTitle());
            if (item.getTitleSize() > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            title.setTextColor(item.getTitleColor());
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps count only while the row is at least partly open, that is, while its
                    // scroll is past 0.
                    if (mListener != null && isOpen()) {
                        mListener.onMenuItemClick(mPosition, mMenu, index);
                    }
                }
            });
            return title;
        }

        View getContentView() {
            return mContentView;
        }

        void setContentView(View contentView) {
            // The caller's adapter returned the same view, so there is nothing to swap.
            if (contentView == mContentView) {
                return;
            }
            removeView(mContentView);
            mContentView = contentView;
            addView(mContentView, 0);
        }

        void setPosition(int position) {
            this.mPosition = position;
        }

        boolean hasMenu() {
            return getMenuWidth() > 0;
        }

        /**
         * Summed from the items on every call. Example: widths 180 and 180 give 360.
         */
        private int getMenuWidth() {
            int width = 0;
            for (SwipeMenuItem item : mMenu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        boolean isOpen() {
            return getScrollX() > 0;
        }

        void startSwipe() {
            mSwipeStartOffset = getScrollX();
        }

        /**
         * Follows the finger: dx is the horizontal distance moved since the finger went down.
         */
        void swipe(float dx) {
            // Example: row open 100 px at down and finger moved by dx -60 gives offset 160, inside
            // a menu width of 360. A dx of +150 gives -50 instead, which is clamped to 0.
            int offset = (int) (mSwipeStartOffset - dx);
            scrollTo(Math.max(0, Math.min(getMenuWidth(), offset)), 0);
        }

        /**
         * After the finger lifts: open fully when more than half the menu shows, else close.
         */
        void settle() {
            // Example: menu width 360 gives a half of 180. Scroll 181 opens the row fully to 360,
            // while scroll 180 closes it.
            if (getScrollX() > getMenuWidth() / 2) {
                scrollTo(getMenuWidth(), 0);
            } else {
                close();
            }
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = mContentView.getLayoutParams();
            // The content's own layout height decides the row's height, or wrap_content when the
            // content has no layout params.
            int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
            mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
            int height = mContentView.getMeasuredHeight();
            // The menu is measured as wide as its items' widths summed and as tall as the content,
            // so the buttons fill the row's height.
            mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            mContentView.layout(0, 0, width, height);
            // The menu sits just past the right edge, outside the row's bounds. It shows only when
            // scrollX moves the row left, and scrolling by the full menu width brings it fully
            // into view.
            mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
        }
    }
}
