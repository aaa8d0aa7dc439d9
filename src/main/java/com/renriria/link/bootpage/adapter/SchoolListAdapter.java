/*
 * Builds the rows of an organization list: each row is the adapter_school_list layout showing the
 * item's name, and a row handed back for reuse keeps its name view in a ViewHolder tag.
 */
package com.renriria.link.bootpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamenix.info.libraryapi.net.bean.SchoolListsBean;
import com.renriria.link.R;
import com.renriria.link.base.BaseAdapter;

/**
 * 学校(企业)列表: one row per organization, showing its name.
 */
public class SchoolListAdapter extends BaseAdapter<SchoolListsBean.Organization> {

    public SchoolListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries the ViewHolder set in the inflate branch, so findViewById
        // runs once per row view, not once per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_school_list, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.school_list_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(getItem(position).name);
        return convertView;
    }

    static class ViewHolder {
        TextView name;
    }
}
