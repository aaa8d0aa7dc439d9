/*
 * Shows every template in one grid, one cell each with cover and title. List storage, getItem,
 * getCount and inflate come from the app's BaseAdapter, since this class only defines getView.
 * Each cell's view holder is kept in its tag, so recycled cells are rebound without any new
 * lookups.
 */
package com.renriria.link.appliancebox.module.report.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renriria.link.R;
import com.renriria.link.appliancebox.module.report.ProdctBean;
import com.renriria.link.base.BaseAdapter;

import java.util.List;

/**
 * 功能:报告模板网格, one cell per template (cover and title); getItem gives the ProdctBean.
 */
public class ReportModleAdapter extends BaseAdapter<ProdctBean> {

    public ReportModleAdapter(Context context, List<ProdctBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // This is the same cell layout and the same ids as the paged menu adapter, so both
            // grids draw a template the same way.
            convertView = inflate(R.layout.adapter_report_menu_item);
            holder = new ViewHolder();
            holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.report_menu_item_cover);
            holder.name = (TextView) convertView.findViewById(R.id.report_menu_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem is BaseAdapter's, and it returns the ProdctBean at this position.
        ProdctBean bean = getItem(position);
        holder.name.setText(bean.getName());
        holder.cover.setImageURI(bean.getUrl());
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView cover;
        TextView name;
    }
}
