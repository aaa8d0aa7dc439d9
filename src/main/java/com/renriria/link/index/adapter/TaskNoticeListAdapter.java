/*
 * Lists task notices, each row showing an unread badge, a sender name, description, title, a
 * relative update time and a head image loaded with Fresco. All values come from the TaskNotice
 * item at the row position. The time is first formatted from milliseconds into a date string, then
 * passed to Utils.getTimeRange.
 */
package com.renriria.link.index.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseAdapter;
import com.renriria.link.utils.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quamenix.info.libraryapi.net.bean.TaskNoticeBean;
import com.zznetandroid.libraryutils.ZZTextUtil;

import java.text.SimpleDateFormat;

public class TaskNoticeListAdapter extends BaseAdapter<TaskNoticeBean.TaskNotice> {
    private Context mContext;

    public TaskNoticeListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_task_notice, null);
            viewHolder = new ViewHolder();
            viewHolder.task_notice_num = (TextView) convertView.findViewById(R.id.task_notice_num);
            viewHolder.task_notice_name = (TextView) convertView.findViewById(R.id.task_notice_name);
            viewHolder.task_notice_desc = (TextView) convertView.findViewById(R.id.task_notice_desc);
            viewHolder.task_notice_updateTime = (TextView) convertView.findViewById(R.id.task_notice_updateTime);
            viewHolder.task_notice_title = (TextView) convertView.findViewById(R.id.task_notice_title);
            viewHolder.task_notice_ico = (SimpleDraweeView) convertView.findViewById(R.id.task_notice_ico);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TaskNoticeBean.TaskNotice data = getItem(position);
        // The badge shows only for a non-empty count other than "0"; otherwise it is GONE, so it
        // takes no space and a recycled row loses the old count.
        if(!ZZTextUtil.isEmpty(data.getUnReadNum()) && !"0".equals(data.getUnReadNum())){
            viewHolder.task_notice_num.setVisibility(View.VISIBLE);
            viewHolder.task_notice_num.setText(data.getUnReadNum());
        }else{
            viewHolder.task_notice_num.setVisibility(View.GONE);
        }
        // The user string is split on colons and the second part shown, e.g. "x:y" shows "y"; a
        // string without a colon throws ArrayIndexOutOfBoundsException.
        String arr[] =  data.getUser().split(":");
        viewHolder.task_notice_name.setText(arr[1]);
        viewHolder.task_notice_desc.setText(data.getDesc());
        viewHolder.task_notice_title.setText(data.getTitle());
        // A new formatter is made on each bind, and it formats in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // updateTime is read as epoch milliseconds in a decimal string; a non-numeric value throws
        // NumberFormatException.
        long longTimeStr = Long.valueOf(data.getUpdateTime());
        String strTime = format.format(longTimeStr);
        viewHolder.task_notice_updateTime.setText(Utils.getTimeRange(strTime));
        // The head image URL is parsed without an empty check. Passing the old controller lets
        // Fresco reuse it for the recycled view, and tap-to-retry lets a failed load be tried
        // again by tapping.
        Uri uri = Uri.parse(data.getHeadImage());
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setImageRequest(request)
                .setTapToRetryEnabled(true)
                .setOldController(viewHolder.task_notice_ico.getController())
                .build();
        viewHolder.task_notice_ico.setController(controller);


        return convertView;
    }

    class ViewHolder {
        public TextView task_notice_num;
        public TextView task_notice_name;
        public TextView task_notice_desc;
        public TextView task_notice_updateTime;
        public TextView task_notice_title;
        public SimpleDraweeView task_notice_ico;

    }
}
