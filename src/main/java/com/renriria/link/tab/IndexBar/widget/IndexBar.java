/*
 * Works in three steps that share mIndexDatas (the letters shown) and mGapHeight (the height of
 * one letter slot). setmSourceDatas writes a pinyin and a tag into every bean, sorts the caller's
 * list in place, then recomputes the gap and redraws. onMeasure sizes the bar from the widest and
 * tallest letter, onSizeChanged recomputes the gap once a real height exists, and onDraw centres
 * each letter in its slot. A touch maps its y position to a slot and scrolls the layout manager to
 * the first row with that tag; setNeedRealIndex must be called before setmSourceDatas to have any
 * effect.
 */
package com.renriria.link.tab.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renriria.link.common.view.zimu.CharacterParser;
import com.renriria.link.tab.IndexBar.bean.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Vertical letter bar beside a contact list. setmSourceDatas gives each row its pinyin and index
 * tag (first letter A-Z, else "#") and sorts the list in place by pinyin, "#" last. Touching a letter
 * shows it in the hint TextView and scrolls the list to the first row of that letter.
 */
public class IndexBar extends View {
    /**
     * Default letter set, copied into mIndexDatas, so replacing that list when isNeedRealIndex is
     * on leaves this array untouched.
     */
    private static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    private boolean isNeedRealIndex;
    private List<String> mIndexDatas = new ArrayList<>(Arrays.asList(INDEX_STRING));
    /**
     * The caller's own list, sorted in place; onIndexPressed searches it by position, so its order
     * must match the adapter's rows.
     */
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;

    private Paint mPaint;
    private Rect mBounds = new Rect();
    /**
     * Usable height divided by the letter count, in whole pixels; 0 until the view has been laid
     * out.
     */
    private int mGapHeight;
    private int mPressedBackground = 0x39000000;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mPaint.setColor(Color.GRAY);
    }

    public IndexBar setmPressedShowTextView(TextView mPressedShowTextView) {
        this.mPressedShowTextView = mPressedShowTextView;
        return this;
    }

    /**
     * true: the bar shows only the letters that occur in the data; false: always A-Z and #.
     */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager mLayoutManager) {
        this.mLayoutManager = mLayoutManager;
        return this;
    }

    /**
     * Reads isNeedRealIndex only here, so changing that flag afterwards does not change the
     * letters until this is called again.
     */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> mSourceDatas) {
        this.mSourceDatas = mSourceDatas;
        initSourceDatas(mSourceDatas);
        computeGapHeight();
        requestLayout();
        invalidate();
        return this;
    }

    private <T extends BaseIndexPinyinBean> void initSourceDatas(List<T> datas) {
        if (datas == null) {
            return;
        }
        for (T bean : datas) {
            String target = bean.getTarget();
            // A null target gives empty pinyin, which is then tagged "#".
            String pinyin = target == null ? "" : CharacterParser.getInstance().getSelling(target);
            if (pinyin == null) {
                pinyin = "";
            }
            bean.setPyCity(pinyin);
            // Example: pinyin "zhang" gives "Z"; a pinyin starting with a digit, such as "9abc",
            // gives "9", which fails [A-Z] below and becomes "#".
            String tag = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
            bean.setBaseIndexTag(tag.matches("[A-Z]") ? tag : "#");
        }
        // Rows tagged "#" always go after lettered rows; within each side rows order by pinyin
        // ignoring case. Example: pinyins "li", "an" and a "#" row "9x" end up as an, li, 9x.
        Collections.sort(datas, new Comparator<T>() {
            @Override
            public int compare(T l, T r) {
                boolean lSharp = "#".equals(l.getBaseIndexTag());
                boolean rSharp = "#".equals(r.getBaseIndexTag());
                if (lSharp != rSharp) {
                    return lSharp ? 1 : -1;
                }
                return l.getPyCity().compareToIgnoreCase(r.getPyCity());
            }
        });
        // Builds the letters in first-occurrence order of the sorted list, so they come out
        // alphabetical with "#" last; an empty list gives no letters and a zero gap.
        if (isNeedRealIndex) {
            mIndexDatas = new ArrayList<>();
            for (T bean : datas) {
                if (!mIndexDatas.contains(bean.getBaseIndexTag())) {
                    mIndexDatas.add(bean.getBaseIndexTag());
                }
            }
        }
    }

    private void computeGapHeight() {
        int size = mIndexDatas.size();
        // getHeight is 0 before layout, so the gap stays 0 until onSizeChanged calls this again.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        mGapHeight = size > 0 ? height / size : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int textWidth = 0;
        int textHeight = 0;
        for (String index : mIndexDatas) {
            mPaint.getTextBounds(index, 0, index.length(), mBounds);
            textWidth = Math.max(textWidth, mBounds.width());
            textHeight = Math.max(textHeight, mBounds.height());
        }
        int wantWidth = textWidth + getPaddingLeft() + getPaddingRight();
        // Allows two letter heights per slot. Example: 27 letters 12 px tall with no padding want
        // 648 px.
        int wantHeight = textHeight * 2 * mIndexDatas.size() + getPaddingTop() + getPaddingBottom();
        // In EXACTLY mode the given size is kept unchanged.
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(wantWidth, width);
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = wantWidth;
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(wantHeight, height);
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = wantHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeGapHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = getPaddingTop();
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        for (int i = 0; i < mIndexDatas.size(); i++) {
            String index = mIndexDatas.get(i);
            // Centres the text vertically in its slot (top is negative). Example: gap 40, top -15,
            // bottom 4 gives a baseline 25.5 px below the slot's top.
            float baseline = top + mGapHeight * i + (mGapHeight - fontMetrics.bottom - fontMetrics.top) / 2;
            // Centres each letter horizontally using its own measured width.
            canvas.drawText(index, getWidth() / 2 - mPaint.measureText(index) / 2, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(mPressedBackground);
                // fall through: the pressed letter is shown at once
            case MotionEvent.ACTION_MOVE:
                // A zero gap, before layout or with no letters, makes moves do nothing.
                if (mGapHeight > 0 && mIndexDatas.size() > 0) {
                    // Example: no padding, gap 40, y 95 gives slot 2, which is "C" with the full
                    // letter set; touches above or below the bar clamp to the first or last
                    // letter.
                    int pressI = (int) ((event.getY() - getPaddingTop()) / mGapHeight);
                    if (pressI < 0) {
                        pressI = 0;
                    } else if (pressI >= mIndexDatas.size()) {
                        pressI = mIndexDatas.size() - 1;
                    }
                    onIndexPressed(mIndexDatas.get(pressI));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // Any other action also clears the pressed background and hides the hint.
            default:
                setBackgroundResource(android.R.color.transparent);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                break;
        }
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    private void onIndexPressed(String text) {
        if (mPressedShowTextView != null) {
            mPressedShowTextView.setVisibility(View.VISIBLE);
            mPressedShowTextView.setText(text);
        }
        if (mLayoutManager != null && mSourceDatas != null) {
            for (int i = 0; i < mSourceDatas.size(); i++) {
                // Stops at the first match; a letter with no rows, possible with the full set,
                // leaves the list where it is.
                if (text.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                    // Offset 0 puts the matched row at the top of the list.
                    mLayoutManager.scrollToPositionWithOffset(i, 0);
                    break;
                }
            }
        }
    }
}
