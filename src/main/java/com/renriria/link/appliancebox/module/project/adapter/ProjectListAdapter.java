/*
 * Renders each project as a list row with its title and a deadline line. Row views are reused
 * through a holder kept in the view tag. Items come from the BaseAdapter data through getItem.
 */
package com.renriria.link.appliancebox.module.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseAdapter;
import com.renriria.link.utils.Utils;
import com.quamenix.info.libraryapi.net.bean.ProjectBean;
import com.zznetandroid.libraryutils.ZZTextUtil;

public class ProjectListAdapter extends BaseAdapter<ProjectBean.ProjectList> {
    private Context mContext;

    public ProjectListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // With no recycled row, the layout is inflated and its two text views are cached in a
        // holder stored as the row's tag. Recycled rows read that holder back, so the layout must
        // contain both ids.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_progect, null);
            viewHolder = new ViewHolder();
            viewHolder.task_title = (TextView) convertView.findViewById(R.id.project_title);
            viewHolder.task_expiredtime = (TextView) convertView.findViewById(R.id.project_endtime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ProjectBean.ProjectList projectListBean = getItem(position);
        viewHolder.task_title.setText(projectListBean.title);
        // A non-empty expiredTime is parsed as a long, formatted as yyyy-MM-dd HH:mm and given a
        // deadline suffix. Long.valueOf throws NumberFormatException if it is not numeric. An
        // empty value shows the fixed long-term label instead.
        if (!ZZTextUtil.isEmpty(projectListBean.expiredTime)) {
            viewHolder.task_expiredtime.setText(Utils.getFormatedDateTime("yyyy-MM-dd HH:mm", Long.valueOf(projectListBean.expiredTime)) + "截止");
        } else {
            viewHolder.task_expiredtime.setText("长期项目");
        }
        return convertView;
    }

    class ViewHolder {
        public TextView task_title;
        public TextView task_expiredtime;
    }
}
