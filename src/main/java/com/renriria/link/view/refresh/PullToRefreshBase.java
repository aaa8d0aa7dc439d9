/*
 * A vertical LinearLayout stacks header, a FrameLayout around V, and footer, with negative top and
 * bottom padding so that at scrollY 0 only the wrapper shows. A pull moves the whole layout with
 * scrollTo: negative scrollY reveals the header, positive reveals the footer.
 * onInterceptTouchEvent sets mPullMode once a mostly vertical move past the touch slop starts at
 * an edge of V, and onTouchEvent then scrolls and updates that LoadingLayout. On release it either
 * holds the header or footer fully in view in REFRESHING and calls the listener, or snaps back.
 * The REFRESHING states block new pulls until onRefreshComplete resets them.
 */
package com.renriria.link.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling view V with a header above it and a footer below it, both kept out of sight. When V
 * is at its top, pulling down shows the header; released past the header's height it refreshes and
 * calls onPullDownToRefresh. When pull-load is on and V is at its end, pulling up does the same with
 * the footer and onPullUpToRefresh. onRefreshComplete hides them again.
 */
public abstract class PullToRefreshBase<V extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The finger moves the view by this fraction of its own distance.
     */
    private static final float OFFSET_RADIO = 2.5f;
    /**
     * mPullMode values: no pull, header pull, footer pull. The mode is set by
     * onInterceptTouchEvent and read and cleared by onTouchEvent.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    protected OnRefreshListener<V> mRefreshListener;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * Header and footer heights are both the 60 dp loading height. Each is the pull distance
     * needed to arm a refresh and the scroll offset held while refreshing.
     */
    private int mHeaderHeight;
    private int mFooterHeight;
    /**
     * Pull-down refresh is on by default; pull-up load and scroll-load are off.
     */
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    /**
     * Minimum finger travel, in pixels, before a move counts as a pull.
     */
    private int mTouchSlop;
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Shared between the intercept and touch handlers for the current gesture only.
     */
    private int mPullMode = PULL_NONE;
    private FrameLayout mRefreshableViewWrapper;
    private V mRefreshableView;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 60 dp in pixels, for example 180 px at density 3.
        int loadingHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderLayout = new LoadingLayout(context, false, false);
        mFooterLayout = new LoadingLayout(context, true, false);
        mHeaderHeight = loadingHeight;
        mFooterHeight = loadingHeight;
        // Called during this constructor, before a subclass's own field initializers have run, so
        // the subclass must not depend on its own fields here. attrs may be null.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Child order sets the vertical stacking: header, then V's wrapper, then footer.
        addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
        addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFooterHeight));
        // Header and footer sit in the negative padding, outside the visible area.
        setPadding(0, -mHeaderHeight, 0, -mFooterHeight);
    }

    /**
     * Creates the scrolling view; called once from the constructor.
     */
    protected abstract V createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when V shows its first item from the top, so a pull down refreshes.
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * True when V shows its last item to the bottom, so a pull up loads more.
     */
    protected abstract boolean isReadyForPullUp();

    public V getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<V> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    /**
     * Loading more when V is scrolled to its end; the subclass does the watching.
     */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    protected boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    protected boolean isPullRefreshing() {
        // True from a released pull-down until onRefreshComplete.
        return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    protected boolean isPullLoading() {
        return mFooterLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    /**
     * Ends a refresh or load: header and footer are hidden again.
     */
    public void onRefreshComplete() {
        // Resets both layouts, whichever one was refreshing. scrollTo(0, 0) jumps back without
        // animation, hiding header and footer again.
        mHeaderLayout.setState(ILoadingLayout.State.RESET);
        mFooterLayout.setState(ILoadingLayout.State.RESET);
        mPullMode = PULL_NONE;
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wrapper takes the visible height: all of it when that is fixed, else what V needs up
        // to the limit. The header and footer stay outside it.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            // With an exact height, for example 800 px, the wrapper gets all 800 px, and header
            // and footer lie in the negative padding. lp.height is changed before super.onMeasure
            // so the LinearLayout measure uses it.
            lp.height = size;
        } else {
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
            // AT_MOST passes the limit on, so a short V wraps its content. UNSPECIFIED lets V take
            // whatever height it needs.
            int childHeightSpec = mode == MeasureSpec.AT_MOST
                    ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mRefreshableViewWrapper.measure(childWidthSpec, childHeightSpec);
            lp.height = mRefreshableViewWrapper.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records where the gesture starts. Returning false lets V receive the DOWN and
                // scroll normally.
                mLastMotionX = event.getX();
                mLastMotionY = event.getY();
                mPullMode = PULL_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mPullMode != PULL_NONE) {
                    return true;
                }
                float deltaY = event.getY() - mLastMotionY;
                float deltaX = event.getX() - mLastMotionX;
                // The move must pass the slop and be more vertical than horizontal. With a slop of
                // 24 px, a move of 30 px down and 10 px across passes, while 30 down and 40 across
                // does not. No new pull starts while a refresh or load is running.
                if (Math.abs(deltaY) <= mTouchSlop || Math.abs(deltaY) <= Math.abs(deltaX)
                        || isPullRefreshing() || isPullLoading()) {
                    return false;
                }
                // Positive deltaY means the finger moved down. Each direction also needs its
                // switch on and V at the matching edge.
                if (deltaY > 0 && mPullRefreshEnabled && isReadyForPullDown()) {
                    mPullMode = PULL_DOWN;
                } else if (deltaY < 0 && mPullLoadEnabled && isReadyForPullUp()) {
                    mPullMode = PULL_UP;
                }
                if (mPullMode != PULL_NONE) {
                    // Measuring from here, not from the DOWN, keeps the slop distance from showing
                    // up as a jump on the first scroll.
                    mLastMotionY = event.getY();
                    return true;
                }
                // Not at an edge: V keeps the gesture. The start point is kept, so later moves are
                // still measured from the DOWN.
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false here means that, when no child consumed the DOWN, this view gets
                // no further events for the gesture.
                mLastMotionY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mPullMode == PULL_NONE) {
                    return false;
                }
                float deltaY = event.getY() - mLastMotionY;
                // Deltas are per event, so the scroll builds up step by step.
                mLastMotionY = event.getY();
                if (mPullMode == PULL_DOWN) {
                    // The finger is damped: at scrollY 0, a 50 px move down gives 0 - 50 / 2.5 =
                    // -20. min with 0 keeps a header pull from passing back into footer territory.
                    // With a 180 px header, arming needs more than 450 px of finger travel.
                    int scroll = (int) Math.min(0, getScrollY() - deltaY / OFFSET_RADIO);
                    scrollTo(0, scroll);
                    // Scale is the revealed fraction of the header, for example 90 / 180 = 0.5.
                    mHeaderLayout.onPull((float) -scroll / mHeaderHeight);
                    mHeaderLayout.setState(-scroll > mHeaderHeight
                            ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
                } else {
                    // Mirror of the header case: max with 0 keeps a footer pull from revealing the
                    // header.
                    int scroll = (int) Math.max(0, getScrollY() - deltaY / OFFSET_RADIO);
                    scrollTo(0, scroll);
                    mFooterLayout.onPull((float) scroll / mFooterHeight);
                    mFooterLayout.setState(scroll > mFooterHeight
                            ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullMode == PULL_NONE) {
                    return false;
                }
                // The mode is copied and cleared first, so the next gesture starts from no pull
                // whichever branch runs. A cancelled gesture is handled the same as a release.
                int mode = mPullMode;
                mPullMode = PULL_NONE;
                if (mode == PULL_DOWN && mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
                    // Holds the header exactly fully in view while refreshing.
                    scrollTo(0, -mHeaderHeight);
                    if (mRefreshListener != null) {
                        mRefreshListener.onPullDownToRefresh(this);
                    }
                } else if (mode == PULL_UP && mFooterLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
                    // Holds the footer exactly fully in view while loading.
                    scrollTo(0, mFooterHeight);
                    if (mRefreshListener != null) {
                        mRefreshListener.onPullUpToRefresh(this);
                    }
                } else {
                    // A pull that never passed the threshold resets both layouts and jumps
                    // straight back to 0.
                    mHeaderLayout.setState(ILoadingLayout.State.RESET);
                    mFooterLayout.setState(ILoadingLayout.State.RESET);
                    scrollTo(0, 0);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * The header, footer or list-end loading row: one line of text telling the state.
     */
    protected static class LoadingLayout extends FrameLayout implements ILoadingLayout {
        /**
         * Single line of text; its alpha follows the pull through onPull.
         */
        private final TextView mHintView;
        private final boolean mFooter;
        /**
         * True only for a list-end row. Header and footer pass false, so their text always shows.
         */
        private final boolean mCollapseWhenIdle;
        /**
         * Replaced by RESET at once in the constructor.
         */
        private State mState = State.NONE;

        /**
         * @param footer           true for texts of loading more, false for texts of refreshing
         * @param collapseWhenIdle true to take no room while nothing is loading
         */
        public LoadingLayout(Context context, boolean footer, boolean collapseWhenIdle) {
            super(context);
            mFooter = footer;
            mCollapseWhenIdle = collapseWhenIdle;
            mHintView = new TextView(context);
            mHintView.setGravity(Gravity.CENTER);
            int height = (int) (60 * getResources().getDisplayMetrics().density);
            addView(mHintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            setState(State.RESET);
        }

        @Override
        public int getContentSize() {
            // Uses the fixed layout height, so the value is known before any layout pass.
            return mHintView.getLayoutParams().height;
        }

        @Override
        public void setState(State state) {
            mState = state;
            switch (state) {
                case PULL_TO_REFRESH:
                    mHintView.setText(mFooter ? "上拉加载更多" : "下拉刷新");
                    break;
                case RELEASE_TO_REFRESH:
                    mHintView.setText(mFooter ? "松开加载更多" : "松开刷新");
                    break;
                case REFRESHING:
                // LOADING shares the REFRESHING text.
                case LOADING:
                    mHintView.setText(mFooter ? "正在加载..." : "正在刷新...");
                    break;
                case NO_MORE_DATA:
                    mHintView.setText("没有更多数据了");
                    break;
                // Idle states restore alpha 1 after a pull has faded the text. Other states keep
                // whatever alpha onPull last set.
                default:
                    mHintView.setText(mFooter ? "上拉加载更多" : "下拉刷新");
                    mHintView.setAlpha(1f);
                    break;
            }
            boolean idle = state == State.NONE || state == State.RESET;
            // Only idle states (NONE, RESET) can hide the text, and only when the layout collapses
            // when idle.
            mHintView.setVisibility(mCollapseWhenIdle && idle ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onPull(float scale) {
            // Clamps alpha to the range 0.3 to 1: a scale of 0.1 gives 0.3, and 1.4 gives 1.
            mHintView.setAlpha(Math.max(0.3f, Math.min(1f, scale)));
        }

        @Override
        public State getState() {
            return mState;
        }
    }
}
