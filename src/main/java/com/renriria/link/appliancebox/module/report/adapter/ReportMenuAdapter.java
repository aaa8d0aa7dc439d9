/*
 * A paged template menu creates one adapter per page, and every page shares the same full list.
 * Each adapter translates its page-relative positions into indices of that list. getView caches a
 * view holder in the row's tag, so a recycled row skips findViewById.
 */
package com.renriria.link.appliancebox.module.report.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renriria.link.R;
import com.renriria.link.appliancebox.module.report.ProdctBean;

import java.util.List;

/**
 * 功能:报告首页模板菜单的一页: the templates [pageIndex * pageSize, (pageIndex + 1) * pageSize)
 * of the whole list, each with its cover and title; getItem gives the ProdctBean.
 */
public class ReportMenuAdapter extends BaseAdapter {

    private Context mContext;
    private List<ProdctBean> mDatas;
    private int mPageIndex;
    private int mPageSize;

    public ReportMenuAdapter(Context context, List<ProdctBean> datas, int pageIndex, int pageSize) {
        mContext = context;
        mDatas = datas;
        mPageIndex = pageIndex;
        mPageSize = pageSize;
    }

    @Override
    public int getCount() {
        // This is the number of items left from the page's start, capped at pageSize and never
        // below 0. With 10 items and pageSize 8, page 0 shows 8, page 1 shows 2, and page 2 would
        // give -6, which is clamped to 0.
        return Math.max(0, Math.min(mDatas.size() - mPageIndex * mPageSize, mPageSize));
    }

    @Override
    public ProdctBean getItem(int position) {
        // position counts from this page's first item, so it is offset by the page start into the
        // shared list.
        return mDatas.get(mPageIndex * mPageSize + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index in the whole list, so it stays unique across all pages.
        return mPageIndex * mPageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder stored as the tag. Recycled rows read the holder
        // back instead of searching again.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_report_menu_item, null);
            holder = new ViewHolder();
            holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.report_menu_item_cover);
            holder.name = (TextView) convertView.findViewById(R.id.report_menu_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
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
