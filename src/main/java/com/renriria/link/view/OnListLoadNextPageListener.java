package com.renriria.link.view;

import android.view.View;

/**
 * The callback receives a View, not a page number.
 */
public interface OnListLoadNextPageListener {
    /**
     * Call this when the next page has to be loaded.
     */
    void onLoadNextPage(View v);
}
