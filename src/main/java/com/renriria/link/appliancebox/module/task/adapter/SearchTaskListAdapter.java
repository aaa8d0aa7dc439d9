/*
 * Renders each search-result task as a row of three text fields: the task title, the project
 * title, and either a formatted deadline or a fixed long-term label. Items come from the base
 * adapter's getItem, and rows are inflated once, then rebound through a ViewHolder kept in the row
 * view's tag.
 */
package com.renriria.link.appliancebox.module.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseAdapter;
import com.renriria.link.utils.Utils;
import com.quamenix.info.libraryapi.net.bean.SearchTaskBean;
import com.zznetandroid.libraryutils.ZZTextUtil;

public class SearchTaskListAdapter extends BaseAdapter<SearchTaskBean.SearchTask> {

    private Context mContext;

    public SearchTaskListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // three TextViews are looked up once and cached in the tag; recycled rows skip every
        // findViewById call.
        if (null == convertView) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.adapter_item_search_task, null);
            viewHolder = new ViewHolder();
            viewHolder.task_title = (TextView) convertView.findViewById(R.id.task_title);
            viewHolder.task_expiredtime = (TextView) convertView.findViewById(R.id.task_expiredtime);
            viewHolder.task_projecttitle = (TextView) convertView.findViewById(R.id.task_projecttitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SearchTaskBean.SearchTask searchTaskBean = getItem(position);
        viewHolder.task_title.setText(searchTaskBean.title);
        viewHolder.task_projecttitle.setText(searchTaskBean.projectTitle);
        // A non-empty expiredTime is parsed with Long.valueOf, formatted as yyyy-MM-dd HH:mm and
        // given the 截止 suffix, so a non-numeric value throws NumberFormatException here; an empty
        // one shows 长期项目 instead.
        if (!ZZTextUtil.isEmpty(searchTaskBean.expiredTime)) {
            viewHolder.task_expiredtime.setText(Utils.getFormatedDateTime("yyyy-MM-dd HH:mm", Long.valueOf(searchTaskBean.expiredTime)) + "截止");
        } else {
            viewHolder.task_expiredtime.setText("长期项目");
        }
        return convertView;
    }

    /**
     * Holds the row's views so a recycled convertView can be rebound without searching its
     * hierarchy again.
     */
    class ViewHolder {
        public TextView task_title;
        public TextView task_projecttitle;
        public TextView task_expiredtime;
    }
}
