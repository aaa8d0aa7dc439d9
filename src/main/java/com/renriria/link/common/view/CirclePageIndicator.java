/*
 * Draws one dot per adapter page of an attached ViewPager and fills the dot of the current page.
 * setViewPager registers the indicator as the pager's page-change listener. onPageSelected then
 * updates mCurrentPage and redraws. All three page callbacks are passed on to the listener set by
 * setOnPageChangeListener. Every size derives from mRadius: dots are 2*mRadius wide with gaps of
 * 3*mRadius.
 */
package com.renriria.link.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page; the current page's dot is filled dark.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    /**
     * Paints the dots of pages that are not current; mPaintFill paints the current page's dot.
     */
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels, 3dp; at density 2 it is 6px.
     */
    private float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index of the page whose dot uses mPaintFill. It is set from the pager on attach, in
     * setCurrentItem and in onPageSelected.
     */
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(Color.parseColor("#D8D8D8"));
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.parseColor("#8C8C8C"));
    }

    /**
     * Returns zero while no pager or no adapter is attached, so measuring and drawing work before
     * setViewPager.
     */
    private int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // With radius 6 and 3 pages: gap 18, rowWidth = 3*12 + 2*18 = 72px. The row is centred in
        // the width between the paddings.
        float gap = mRadius * 3;
        float rowWidth = count * 2 * mRadius + (count - 1) * gap;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Centre of dot i is the left edge plus one radius, plus one diameter and one gap for
            // each earlier dot. With radius 6 and gap 18 the centres sit at left+6, left+30 and
            // left+54.
            float cx = left + mRadius + i * (2 * mRadius + gap);
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Desired width matches the row width drawn in onDraw, plus padding and 1px of rounding
        // room. max(0, count-1) keeps the gap term from going negative with no pages. Height fits
        // two diameters. resolveSize lets the parent's spec override both.
        int desiredWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * mRadius * 3 + 1);
        int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + 4 * mRadius + 1);
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Attaching the same pager again does nothing, so this listener is never added twice to
        // it.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Detach from the old pager so it no longer drives this indicator.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        // The page count may differ, and the desired width depends on it, so layout is requested
        // as well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        // mCurrentPage is set directly rather than waiting for onPageSelected, so the dot follows
        // right away.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one extra listener is kept: a new call replaces the old one, and null stops
        // forwarding.
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Call after the adapter's page count changes, since both the measured width and the dots
        // depend on it.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection moves the filled dot; scroll offsets are forwarded but not drawn.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
