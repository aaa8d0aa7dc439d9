/*
 * Shows each AppTypeBean as a row with its type label above a GridViewForScrollView listing that
 * type's apps. Rows reuse a ViewHolder kept in the view tag, while the grid's AppCenterGridAdapter
 * is built again on every bind.
 */
package com.renriria.link.tab.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseAdapter;
import com.renriria.link.common.view.GridViewForScrollView;
import com.quamenix.info.libraryapi.net.bean.AppTypeBean;
import com.zznetandroid.libraryutils.logger.Logger;

public class MyAppCtenterAdapter extends BaseAdapter<AppTypeBean>{
    Context context;

    public MyAppCtenterAdapter(Context context) {
        super(context);
        this.context = context;
    }
/**
 * Caches the label and grid of one row so reused rows skip the view lookups.
 */
static class ViewHolder {
    TextView app_type;
    GridViewForScrollView app_grid;
}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Uses the parent adapter's inflate helper to create the row from
            // adapter_applists_layout.
            convertView = inflate(R.layout.adapter_applists_layout);
            viewHolder.app_type=(TextView) convertView.findViewById(R.id.app_type);
            viewHolder.app_grid=(GridViewForScrollView)convertView.findViewById(R.id.app_grid);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Logs the type and its app list on every bind.
        Logger.d("======getList().get(position).getAppType()======="+getList().get(position).getAppType());
        Logger.d("======getList().get(position).getApp()======="+getList().get(position).getApp());
        viewHolder.app_type.setText(getList().get(position).getAppType());

        AppCenterGridAdapter adapter=null;
        if(adapter == null) {
            // A new grid adapter is attached on every call, so a recycled row drops the grid
            // adapter of its previous item. The app list is passed in after the adapter is set on
            // the grid.
            adapter = new AppCenterGridAdapter(context);
            viewHolder.app_grid.setAdapter(adapter);
            adapter.setList(getList().get(position).getApp());
        }else{
            adapter.setList(getList().get(position).getApp());
        }
        return convertView;
    }
}
