/*
 * Adapter contract for sticky headers: it maps each position to a header id and creates and binds
 * header view holders for positions.
 */
package com.renriria.link.common.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent,int position);

    void onBindHeaderViewHolder(VH holder,int position);

    int getItemCount();
}
