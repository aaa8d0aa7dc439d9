/*
 * Binds ReportIndexBean.TopTen items into ranked report rows. Each row shows a description, a
 * prefixed origin, a type label, a rank badge chosen from the position, a snapshot image loaded
 * through Fresco, and a time text. getView reuses a recycled row's cached ViewHolder or inflates
 * and caches a new one, then rewrites the bound views from the item at that position.
 */
package com.renriria.link.appliancebox.module.report.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseAdapter;
import com.renriria.link.utils.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quamenix.info.libraryapi.net.bean.ReportIndexBean;

import java.text.SimpleDateFormat;

public class ReportListAdapter extends BaseAdapter<ReportIndexBean.TopTen> {
    private Context mContext;

    public ReportListAdapter(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // With a null parent, layout parameters on the layout's root are not applied. Unlike
            // the other adapters on this layout, this one also looks up top_ico.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_itemt_top_report, null);
            viewHolder = new ViewHolder();
            viewHolder.top_info_item = (TextView) convertView.findViewById(R.id.top_info_item);
            viewHolder.top_ico = (ImageView) convertView.findViewById(R.id.top_ico);
            viewHolder.opt_tpye = (TextView) convertView.findViewById(R.id.opt_tpye);
            viewHolder.read_num=(TextView) convertView.findViewById(R.id.read_num);
            viewHolder.read_from=(TextView) convertView.findViewById(R.id.read_from);

            viewHolder.top_list_ico = (SimpleDraweeView) convertView.findViewById(R.id.top_list_ico);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ReportIndexBean.TopTen reportListBean = getItem(position);
        viewHolder.top_info_item.setText(reportListBean.desc);
        // The origin is shown after a fixed prefix literal. Appending the empty string changes
        // nothing.
        viewHolder.read_from.setText("来源于"+reportListBean.origin+"");
        viewHolder.opt_tpye.setText(reportListBean.type);

        // The badge number is one higher than the position, so position 0 shows newspaper_top_1
        // and position 9 shows newspaper_top_10. Positions of 10 and above set no image, so
        // top_ico keeps what it held before, which for a recycled row is the badge of the position
        // it last showed.
        if (position == 0 ){
           viewHolder.top_ico.setImageResource(R.mipmap.newspaper_top_1);
        }else if (position == 1){
            viewHolder.top_ico.setImageResource(R.mipmap.newspaper_top_2);
        }else if (position == 2){
            viewHolder.top_ico.setImageResource(R.mipmap.newspaper_top_3);
        }else if (position ==3){
            viewHolder.top_ico.setImageResource(R.mipmap.newspaper_top_4);
        }else if (position == 4){
            viewHolder.top_ico.setImageResource(R.mipmap.newspaper_top_5);
        }else if (position == 5){
            viewHolder.top_ico.setImageResource(R.mipmap.newspaper_top_6);
        }else if (position == 6){
            viewHolder.top_ico.setImageResource(R.mipmap.newspaper_top_7);
        }else if (position == 7){
            viewHolder.top_ico.setImageResource(R.mipmap.newspaper_top_8);
        }else if (position == 8){
            viewHolder.top_ico.setImageResource(R.mipmap.newspaper_top_9);
        }else if (position == 9){
            viewHolder.top_ico.setImageResource(R.mipmap.newspaper_top_10);
        }

        Uri uri = Uri.parse(reportListBean.snapshot);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .build();
        // setOldController lets Fresco reuse the recycled row's controller, and a failed snapshot
        // can be tapped to load again.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri).setImageRequest(imageRequest)
                .setTapToRetryEnabled(true).setOldController(viewHolder.top_list_ico.getController()).build();
        viewHolder.top_list_ico.setController(controller);

        // time is taken as epoch milliseconds and formatted in the default time zone, so 0 in UTC
        // gives 1970-01-01 00:00:00. Utils.getTimeRange receives that string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lcc_time = Long.valueOf(reportListBean.time);
        String re_StrTime = sdf.format(Long.valueOf(lcc_time));
        viewHolder.read_num.setText(Utils.getTimeRange(re_StrTime));

        return convertView;
    }

    /**
     * Caches one row's views. Only this holder carries top_ico, the rank badge.
     */
    class ViewHolder {
        public TextView top_info_item;
        public TextView opt_tpye;
        public TextView read_from;
        public TextView read_num;
        public SimpleDraweeView top_list_ico;
        public ImageView top_ico;

    }
}
