package com.renriria.link.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Workaround for Android issue 54971: with a translucent status/navigation bar (BaseActivity sets
 * both) the window no longer resizes for the soft keyboard or the navigation bar, so the content
 * is hidden under them. On every layout pass the content view is given the height of the visible
 * window frame.
 */
public class AndroidBug54971Workaround {

    private final View mChildOfContent;
    private int usableHeightPrevious;

    /**
     * @param content the activity's android.R.id.content view
     */
    public static void assistActivity(View content) {
        new AndroidBug54971Workaround(content);
    }

    private AndroidBug54971Workaround(View content) {
        mChildOfContent = content;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        ViewGroup.LayoutParams frameLayoutParams = mChildOfContent.getLayoutParams();
        // 0 means the window has no frame yet; the next layout pass brings it.
        if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious && frameLayoutParams != null) {
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
