/*
 * Supplies header views for RecyclerView positions, with a hook to invalidate them.
 */
package com.renriria.link.common.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public  interface HeaderProvider {

        void invalidate();

        View getHeader(RecyclerView recyclerView, int position);

}
