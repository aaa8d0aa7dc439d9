/*
 * Binds IficationBean.Report items into rows of the adapter_itemt_top_report layout for a list
 * view. getView either reuses a recycled row through the ViewHolder stored in its tag, or inflates
 * a new row and caches its child views. It then fills in the description, the origin and a time
 * text, hides the type label, and hands the snapshot address to a Fresco controller.
 */
package com.renriria.link.appliancebox.module.report.adapter;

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
import com.quamenix.info.libraryapi.net.bean.IficationBean;

import java.text.SimpleDateFormat;

public class ReporMoudletListAdapter extends BaseAdapter<IficationBean.Report> {
    private Context mContext;

    public ReporMoudletListAdapter(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means layout parameters declared on the layout's root
            // are not applied. The holder is stored as the tag so later binds of this row skip the
            // findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_itemt_top_report, null);
            viewHolder = new ViewHolder();
            viewHolder.top_info_item = (TextView) convertView.findViewById(R.id.top_info_item);
            viewHolder.opt_tpye = (TextView) convertView.findViewById(R.id.opt_tpye);
            viewHolder.read_num=(TextView) convertView.findViewById(R.id.read_num);
            viewHolder.read_from=(TextView) convertView.findViewById(R.id.read_from);

            viewHolder.top_list_ico = (SimpleDraweeView) convertView.findViewById(R.id.top_list_ico);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This runs on every bind, not only on inflate, so every row, new or recycled, shows no
        // type label.
        viewHolder.opt_tpye.setVisibility(View.GONE);
        IficationBean.Report reportListBean = getItem(position);
        viewHolder.top_info_item.setText(reportListBean.desc);
        viewHolder.read_from.setText(reportListBean.origin);

        // time is treated as milliseconds since the epoch. format turns the Long into a Date in
        // the device's default time zone, so 0 in UTC becomes 1970-01-01 00:00:00. That string,
        // not the number, is what Utils.getTimeRange receives.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lcc_time = Long.valueOf(reportListBean.time);
        String re_StrTime = sdf.format(Long.valueOf(lcc_time));
        viewHolder.read_num.setText(Utils.getTimeRange(re_StrTime));

        Uri uri = Uri.parse(reportListBean.snapshot);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .build();
        // Passing the row's previous controller lets Fresco reuse it when the view is recycled.
        // Tap-to-retry lets the user tap a failed image to load it again.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri).setImageRequest(imageRequest)
                .setTapToRetryEnabled(true).setOldController(viewHolder.top_list_ico.getController()).build();
        viewHolder.top_list_ico.setController(controller);

        return convertView;
    }

    /**
     * Caches one row's child views. This adapter only ever hides opt_tpye and never fills it.
     */
    class ViewHolder {
        public TextView top_info_item;
        public TextView opt_tpye;
        public TextView read_from;
        public TextView read_num;
        public SimpleDraweeView top_list_ico;

    }
}
