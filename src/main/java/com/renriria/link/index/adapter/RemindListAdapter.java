/*
 * Lists memo reminders: each row shows a fixed label, the memo title, an optional icon loaded with
 * Fresco and a time line built from the reminder's cycle type. Hour and minute are padded to two
 * digits, then joined with a prefix for weekly, one-time, daily or monthly cycles. A last check
 * replaces that text with a formatted timestamp when the cycle type or day is empty.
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
import com.quamenix.info.libraryapi.net.bean.memoListBean;
import com.zznetandroid.libraryutils.ZZTextUtil;

public class RemindListAdapter extends BaseAdapter<memoListBean> {
    private Context mContext;
    /**
     * HOUR, Min and Day are scratch fields rewritten on every bind; between calls they hold only
     * the last row's values.
     */
    private String HOUR = "";
    private String Min = "";
    private String Day = "";

    public RemindListAdapter(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.remind_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textview = (TextView) convertView.findViewById(R.id.remind_item_text);
            viewHolder.infoItem = (TextView) convertView.findViewById(R.id.remind_item_info);
            viewHolder.remind_item_time = (TextView) convertView.findViewById(R.id.remind_item_time);
            // remind_item_info is looked up twice, so infoItem and remind_item_info point at the
            // same view.
            viewHolder.remind_item_info = (TextView) convertView.findViewById(R.id.remind_item_info);
            viewHolder.main_list_item_ico = (SimpleDraweeView) convertView.findViewById(R.id.remind_list_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final memoListBean data = getItem(position);
        viewHolder.textview.setText("备忘录");
        viewHolder.remind_item_info.setText(data.getTitle());
        // With an empty icon URL the image is cleared, so a recycled row does not keep
        // whatever image it showed before.
        if (!ZZTextUtil.isEmpty(data.getIconUrl())) {
            Uri uri = Uri.parse(data.getIconUrl());
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setImageRequest(request)
                    .setTapToRetryEnabled(true)
                    .setOldController(viewHolder.main_list_item_ico.getController())
                    .build();
            viewHolder.main_list_item_ico.setController(controller);
        } else {
            viewHolder.main_list_item_ico.setImageURI((Uri) null);
        }
        final int minSize = data.getMin().length();
        final int hourSize = data.getHour().length();
        // Single digits get a leading zero: hour "9" and minute "5" give "09:05"; two-digit values
        // pass unchanged.
        if (minSize == 1) {
            Min = "0" + data.getMin();
        } else {
            Min = data.getMin();
        }
        if (hourSize == 1) {
            HOUR = "0" + data.getHour();
        } else {
            HOUR = data.getHour();
        }
        if ("Week".equals(data.getCycleType())) {
            viewHolder.remind_item_time.setText("每周 " + data.getWeek() + "  " + HOUR + ":" + Min);
        }
        if ("None".equals(data.getCycleType())) {
            viewHolder.remind_item_time.setText("仅一次" + "  " + HOUR + ":" + Min);
        }
        if ("Day".equals(data.getCycleType())) {
            viewHolder.remind_item_time.setText("每天" + "  " + HOUR + ":" + Min);
        }
        if ("Month".equals(data.getCycleType())) {
            // A one-character day gives, for "5", "每月 5日"; anything longer, such as "1,15" or
            // "15", is split on commas.
            if (data.getDay().length() == 1) {
                Day = data.getDay();
                viewHolder.remind_item_time.setText("每月 " + Day + "日" + "  " + HOUR + ":" + Min);
            } else {
                // An empty day reaches this branch and yields just "日", which the empty-day check
                // further down then replaces.
                String days[] = data.getDay().split("\\,");
                Day = "";
                for (int i = 0; i < days.length; i++) {
                    Day += days[i] + "日,";
                }
                // The loop leaves a trailing comma, e.g. "1日,15日,", so the last character is cut
                // off before the text is set.
                viewHolder.remind_item_time.setText("每月 " + Day.substring(0, Day.length() - 1) + "  " + HOUR + ":" + Min);
            }
        }
        // This check runs after the cycle checks so it overrides them; an empty day overrides even
        // a weekly or daily text. The timestamp string is parsed as a long and handed to
        // Utils.getDate2, and a non-numeric value throws NumberFormatException.
        if ("".equals(data.getCycleType()) || "".equals(data.getDay())) {
            viewHolder.remind_item_time.setText(Utils.getDate2(Long.valueOf(Long.valueOf(data.getTimestamp()))));
        }
        return convertView;
    }

    class ViewHolder {
        public TextView textview;
        public TextView remind_item_time;
        public TextView remind_item_info;
        public TextView infoItem;
        public SimpleDraweeView main_list_item_ico;
    }
}
