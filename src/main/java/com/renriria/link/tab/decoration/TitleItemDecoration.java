/*
 * Uses the tags in mDatas, matched to rows by layout position, to find the rows that start a
 * group. getItemOffsets reserves mTitleHeight above those rows, onDraw paints the title into that
 * space, and onDrawOver paints the floating title after the rows so it covers them. mDatas must be
 * the same list, in the same order, that the adapter shows, or titles land on the wrong rows.
 */
package com.renriria.link.tab.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.renriria.link.tab.model.MaillListBean;

import java.util.List;

/**
 * Draws a letter title bar above the first row of each index group (rows with the same
 * getBaseIndexTag(), set by IndexBar), and keeps the current group's title floating at the top of
 * the list; the next group's title pushes it up.
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {
    private static final int COLOR_TITLE_BG = 0xFFDFDFDF;
    private static final int COLOR_TITLE_FONT = 0xFF999999;

    private List<MaillListBean> mDatas;
    private Paint mPaint;
    private Rect mBounds;
    private int mTitleHeight;
    private int mTitleLeft;

    public TitleItemDecoration(Context context, List<MaillListBean> datas) {
        mDatas = datas;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBounds = new Rect();
        // Title bar is 30 dp high and its text is indented 10 dp, both converted to pixels once
        // here.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        mTitleLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
    }

    private String tagAt(int position) {
        // A null list or an out-of-range position gives null, which callers read as no title; this
        // also covers position - 1 for the first row and position + 1 past the end.
        if (mDatas == null || position < 0 || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position).getBaseIndexTag();
    }

    /** A title goes above the first row of the list and above each row whose tag differs from the row before. */
    private boolean hasTitle(int position) {
        String tag = tagAt(position);
        return tag != null && (position == 0 || !tag.equals(tagAt(position - 1)));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Uses the layout position, as getItemOffsets does, so drawing and reserved space
            // agree.
            int position = params.getViewLayoutPosition();
            if (hasTitle(position)) {
                // The title's bottom sits at the row's top margin edge, filling the offset
                // reserved above the row.
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, left, bottom - mTitleHeight, right, bottom, tagAt(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The floating title needs findFirstVisibleItemPosition, so other layout managers get
        // none.
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        // An empty list gives NO_POSITION (-1), for which tagAt returns null and nothing is drawn.
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        String tag = tagAt(position);
        if (tag == null) {
            return;
        }
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(position);
        if (holder == null) {
            return;
        }
        View child = holder.itemView;
        boolean pushed = false;
        String next = tagAt(position + 1);
        // Example: title 90 px, first row 120 px high with top at -50 leaves 70 px visible, less
        // than 90, so the title moves up by 20 px.
        if (next != null && !tag.equals(next) && child.getHeight() + child.getTop() < mTitleHeight) {
            // The next group's title is reaching the top: move the floating one up with it.
            c.save();
            pushed = true;
            c.translate(0, child.getHeight() + child.getTop() - mTitleHeight);
        }
        drawTitle(c, parent.getPaddingLeft(), parent.getPaddingTop(),
                parent.getWidth() - parent.getPaddingRight(), parent.getPaddingTop() + mTitleHeight, tag);
        // Restores only when the canvas was saved and translated above.
        if (pushed) {
            c.restore();
        }
    }

    private void drawTitle(Canvas c, int left, int top, int right, int bottom, String tag) {
        mPaint.setColor(COLOR_TITLE_BG);
        c.drawRect(left, top, right, bottom, mPaint);
        mPaint.setColor(COLOR_TITLE_FONT);
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        // Baseline sits half the text height below the bar's middle. Example: bar 90 px, text 20
        // px high gives a baseline 35 px above the bar's bottom.
        c.drawText(tag, left + mTitleLeft, bottom - (mTitleHeight / 2 - mBounds.height() / 2), mPaint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Same test as onDraw, so exactly the rows that get a painted title get the space for it.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (hasTitle(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
