package com.renriria.link.base;

import android.support.v7.widget.RecyclerView;

import com.renriria.link.common.pojo.ContactModel;

import java.util.ArrayList;
import java.util.Collection;

/**
 * RecyclerView adapter over a contact list, the base of the sticky-header contact adapters: the
 * rows' headers read getItem(position).sortLetters and the header decoration counts getItemCount().
 */
public abstract class BaseRecycleAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final ArrayList<ContactModel.MembersEntity> items = new ArrayList<ContactModel.MembersEntity>();

    /**
     * Takes the whole contact list (null = none). The subclasses hand over their full list again
     * after every change, so it replaces what the adapter held instead of being appended.
     */
    public void addAll(Collection<ContactModel.MembersEntity> collection) {
        items.clear();
        if (collection != null) {
            items.addAll(collection);
        }
        notifyDataSetChanged();
    }

    public ContactModel.MembersEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
