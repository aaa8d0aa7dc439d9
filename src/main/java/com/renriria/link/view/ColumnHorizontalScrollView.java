package com.renriria.link.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Horizontally scrolling tab row of the main screen. The left and right shades show only while
 * tabs are hidden past that edge of the screen.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private Activity activity;
    private int mScreenWidth;
    private LinearLayout llContent;
    private ImageView leftImage;
    private ImageView rightImage;
    private RelativeLayout rlColumn;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param activity    the hosting screen; nothing is updated once it is finishing
     * @param screenWidth the screen width in px
     * @param content     the row holding the tabs
     * @param shadeLeft   shade shown while tabs are hidden on the left
     * @param shadeRight  shade shown while tabs are hidden on the right
     * @param column      the container of the row; its left edge is where the row starts on screen
     */
    public void setParam(Activity activity, int screenWidth, LinearLayout content, ImageView shadeLeft,
                         ImageView shadeRight, RelativeLayout column) {
        this.activity = activity;
        this.mScreenWidth = screenWidth;
        this.llContent = content;
        this.leftImage = shadeLeft;
        this.rightImage = shadeRight;
        this.rlColumn = column;
        updateShades();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateShades();
    }

    private void updateShades() {
        if (activity == null || activity.isFinishing() || llContent == null || leftImage == null
                || rightImage == null || rlColumn == null) {
            return;
        }
        // The part of the screen the row can use, right of where its container starts.
        int visibleWidth = mScreenWidth - rlColumn.getLeft();
        int contentWidth = llContent.getWidth();
        int scrollX = getScrollX();
        leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
        rightImage.setVisibility(contentWidth - scrollX > visibleWidth ? View.VISIBLE : View.GONE);
    }
}
