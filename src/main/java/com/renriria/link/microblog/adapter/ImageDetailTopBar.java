/*
 * Builds the bar in code without a layout file: a white 17sp page label centered in the bar and a
 * 48dp "more" icon pinned to the right edge. The caller sets the label text, hides the label or
 * the button, and registers a listener. Taps on the icon are forwarded only when a listener is
 * set.
 */
package com.renriria.link.microblog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.R;

/**
 * 功能:大图浏览顶部栏: the page number ("2/5") in the middle and a "more options" button on the
 * right.
 */
public class ImageDetailTopBar extends RelativeLayout {

    private TextView mPageNum;
    private ImageView mMoreOptions;
    private OnMoreOptionsListener onMoreOptionsListener;

    public interface OnMoreOptionsListener {
        void onClick(View v);
    }

    /**
     * Chains to the two-argument constructor with null attrs, so creation from code and from XML
     * builds the same children.
     */
    public ImageDetailTopBar(Context context) {
        this(context, null);
    }

    public ImageDetailTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPageNum = new TextView(context);
        mPageNum.setTextColor(Color.WHITE);
        mPageNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        LayoutParams numParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        numParams.addRule(CENTER_IN_PARENT);
        addView(mPageNum, numParams);

        mMoreOptions = new ImageView(context);
        mMoreOptions.setImageResource(R.mipmap.common_icon_more);
        mMoreOptions.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // 48dp converted to pixels for the screen density: 144 px at a density of 3.0.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        LayoutParams moreParams = new LayoutParams(size, size);
        moreParams.addRule(ALIGN_PARENT_RIGHT);
        moreParams.addRule(CENTER_VERTICAL);
        addView(mMoreOptions, moreParams);
        mMoreOptions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is registered are ignored.
                if (onMoreOptionsListener != null) {
                    onMoreOptionsListener.onClick(v);
                }
            }
        });
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setPageNum(String pageNum) {
        mPageNum.setText(pageNum);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setPageNumVisible(int visibility) {
        mPageNum.setVisibility(visibility);
    }

    /**
     * GONE also frees the button's space; nothing here shows the button again.
     */
    public void setMoreOptionsHide() {
        mMoreOptions.setVisibility(View.GONE);
    }

    public void setOnMoreOptionsListener(OnMoreOptionsListener onMoreOptionsListener) {
        this.onMoreOptionsListener = onMoreOptionsListener;
    }
}
