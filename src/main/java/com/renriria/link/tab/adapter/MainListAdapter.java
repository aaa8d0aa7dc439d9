/*
 * Renders MsgsListBean messages in a ListView row whose layout holds five alternative containers,
 * item_msg_view1 to item_msg_view5, of which getView makes one visible according to titleType, the
 * number of snapshot URLs and the type or app name. Every row also loads the icon URL, shows or
 * hides the unread badges by state, colors the app-name labels by whether the type is "任务", and
 * writes the title, memo title and relative time into all layouts. Rows are reused through a
 * ViewHolder kept in the view tag, so each branch sets all five containers' visibility to clear
 * what the previous item left. Items come from the parent's getItem.
 */
package com.renriria.link.tab.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseAdapter;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.MsgsListBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainListAdapter extends BaseAdapter<MsgsListBean>
{
    public final static String gotoRemind="gotoRemind";
    private Context mContext ;
    private LinkApplication linkApplication;
    private APIServiceManage serviceManage;
    /**
     * Keeps the context so getView can inflate rows from it.
     */
    public MainListAdapter(Context context)
    {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // A new row inflates the layout and looks up every view once. The holder is stored as the
        // tag, so reused rows skip all the findViewById calls.
        if (convertView == null)
        {
            // With a null root the item layout is inflated without a parent, and the ListView
            // supplies the layout params when it adds the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textview = (TextView) convertView.findViewById(R.id.textview);
            viewHolder.infoItem = (TextView) convertView.findViewById(R.id.infoItem);
            viewHolder.timeout = (TextView) convertView.findViewById(R.id.time_out);
            viewHolder.texttime = (TextView) convertView.findViewById(R.id.texttime);
            viewHolder.opt_item = (TextView)convertView.findViewById(R.id.opt_item);
            viewHolder.main_list_item_ico = (SimpleDraweeView) convertView.findViewById(R.id.main_list_item_ico);
            viewHolder.main_list_item_ico1 = (SimpleDraweeView) convertView.findViewById(R.id.main_list_item_ico1);
            viewHolder.main_list_item_ico2 = (SimpleDraweeView) convertView.findViewById(R.id.main_list_item_ico2);
            viewHolder.main_list_item_ico3 = (SimpleDraweeView) convertView.findViewById(R.id.main_list_item_ico3);
            viewHolder.message_item_num_type4 = (TextView) convertView.findViewById(R.id.message_item_num_type4);
            viewHolder.infoItemType4 = (TextView) convertView.findViewById(R.id.infoItemType4);
            viewHolder.timeout4 = (TextView) convertView.findViewById(R.id.time_out4);
            viewHolder.textview_type4 = (TextView) convertView.findViewById(R.id.textview_type4);
            viewHolder.texttime_type4 = (TextView) convertView.findViewById(R.id.texttime_type4);
            viewHolder.message_item_num_type5 = (TextView) convertView.findViewById(R.id.message_item_num_type5);
            viewHolder.infoItemType5 = (TextView) convertView.findViewById(R.id.infoItemType5);
            viewHolder.timeout5 = (TextView) convertView.findViewById(R.id.time_out5);
            viewHolder.textview_type5 = (TextView) convertView.findViewById(R.id.textview_type5);
            viewHolder.texttime_type5 = (TextView) convertView.findViewById(R.id.texttime_type5);
            viewHolder.textview_img = (TextView) convertView.findViewById(R.id.textview_img);//图片消息
            viewHolder.text_school = (TextView) convertView.findViewById(R.id.text_school);
            viewHolder.texttime_img = (TextView) convertView.findViewById(R.id.texttime_img);//图片消息
            viewHolder.main_list_item_ico_img = (SimpleDraweeView) convertView.findViewById(R.id.main_list_item_ico_img);//图片消息
            viewHolder.bodyImg = (SimpleDraweeView) convertView.findViewById(R.id.bodyImg);
            viewHolder.item_msg_view1 = (LinearLayout) convertView.findViewById(R.id.item_msg_view1);
            viewHolder.item_msg_view2 = (LinearLayout) convertView.findViewById(R.id.item_msg_view2);
            viewHolder.item_msg_view3 = (LinearLayout) convertView.findViewById(R.id.item_msg_view3);
            viewHolder.item_msg_view4 = (LinearLayout) convertView.findViewById(R.id.item_msg_view4);
            viewHolder.item_msg_view5 = (LinearLayout) convertView.findViewById(R.id.item_msg_view5);
            viewHolder.message_item_num_img = (TextView) convertView.findViewById(R.id.message_item_num_img);//未读消息数量
            viewHolder.message_item_num = (TextView) convertView.findViewById(R.id.message_item_num);//未读消息数量
            viewHolder.task_notice_ico = (SimpleDraweeView) convertView.findViewById(R.id.task_notice_ico);//任务图标
            viewHolder.task_notice_num = (TextView) convertView.findViewById(R.id.task_notice_num);//未读消息数量
            viewHolder.task_notice_name = (TextView) convertView.findViewById(R.id.task_notice_name);
            viewHolder.task_notice_desc = (TextView) convertView.findViewById(R.id.task_notice_desc);
            viewHolder.task_notice_updateTime = (TextView) convertView.findViewById(R.id.task_notice_updateTime);
            viewHolder.task_notice_title = (TextView) convertView.findViewById(R.id.task_notice_title);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MsgsListBean msgsListBean =getItem(position);

        // The getters are dereferenced with toString, so titleType, snapshot, title, appName,
        // memoTitle, iconUrl, state and type must be non-null for any item that reaches them.
        // titleType "1" is the snapshot layout, chosen by how many URLs the snapshot holds.
        if (msgsListBean.getTitleType().toString().equals("1")) {
            //没有快照图片时显示第五种布局
            if(("").equals(msgsListBean.getSnapshot().toString())){
                viewHolder.item_msg_view1.setVisibility(View.GONE);
                viewHolder.item_msg_view2.setVisibility(View.GONE);
                viewHolder.item_msg_view3.setVisibility(View.GONE);
                viewHolder.item_msg_view4.setVisibility(View.GONE);
                viewHolder.item_msg_view5.setVisibility(View.VISIBLE);

            }else{
                // The snapshot is a comma-separated list of image URLs. For example, "a.jpg" or
                // "a.jpg,b.jpg" gives 1 or 2 entries, which selects item_msg_view1 and shows only
                // the first URL. "a.jpg,b.jpg,c.jpg,d.jpg" gives 4 entries, which selects
                // item_msg_view4 and uses the first three. String.split drops trailing empty
                // entries, so "a.jpg,b.jpg,," counts as 2.
                String[]  snapshotArr=msgsListBean.getSnapshot().split(",");
                int snapshotArrSize=snapshotArr.length;
                if(snapshotArrSize<=2){
                    viewHolder.item_msg_view1.setVisibility(View.VISIBLE);
                    viewHolder.item_msg_view2.setVisibility(View.GONE);
                    viewHolder.item_msg_view3.setVisibility(View.GONE);
                    viewHolder.item_msg_view4.setVisibility(View.GONE);
                    viewHolder.item_msg_view5.setVisibility(View.GONE);
                    Uri imageUri=Uri.parse(snapshotArr[0].toString());
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri).build();

                    DraweeController controller =
                            Fresco.newDraweeControllerBuilder()
                                    .setUri(imageUri)
                                    .setImageRequest(request)
                                    .setTapToRetryEnabled(true)
                                    .setOldController(viewHolder.main_list_item_ico.getController())
                                    .build();
                    viewHolder.main_list_item_ico.setController(controller);
                }else if (snapshotArrSize>=3) {
                    viewHolder.item_msg_view1.setVisibility(View.GONE);
                    viewHolder.item_msg_view2.setVisibility(View.GONE);
                    viewHolder.item_msg_view3.setVisibility(View.GONE);
                    viewHolder.item_msg_view4.setVisibility(View.VISIBLE);
                    viewHolder.item_msg_view5.setVisibility(View.GONE);
                    // Only indexes 0 to 2 are read, so entries beyond the third are not shown.
                    Uri imageUri = Uri.parse(snapshotArr[0].toString());
                    Uri imageUri1 = Uri.parse(snapshotArr[1].toString());
                    Uri imageUri2 = Uri.parse(snapshotArr[2].toString());

                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri).build();

                    DraweeController controller =
                            Fresco.newDraweeControllerBuilder()
                                    .setUri(imageUri)
                                    .setImageRequest(request)
                                    .setTapToRetryEnabled(true)
                                    .setOldController(viewHolder.main_list_item_ico1.getController())
                                    .build();
                    viewHolder.main_list_item_ico1.setController(controller);

                    ImageRequest request2 = ImageRequestBuilder.newBuilderWithSource(imageUri1).build();

                    DraweeController controller2 =
                            Fresco.newDraweeControllerBuilder()
                                    .setUri(imageUri)
                                    .setImageRequest(request2)
                                    .setTapToRetryEnabled(true)
                                    .setOldController(viewHolder.main_list_item_ico2.getController())
                                    .build();
                    viewHolder.main_list_item_ico2.setController(controller2);
                    ImageRequest request3 = ImageRequestBuilder.newBuilderWithSource(imageUri2).build();

                    DraweeController controller3 =
                            Fresco.newDraweeControllerBuilder()
                                    .setUri(imageUri2)
                                    .setImageRequest(request3)
                                    .setTapToRetryEnabled(true)
                                    .setOldController(viewHolder.main_list_item_ico3.getController())
                                    .build();
                    viewHolder.main_list_item_ico3.setController(controller3);
                }
            }

        } else if (msgsListBean.getTitleType().toString().equals("2")) {
            viewHolder.item_msg_view1.setVisibility(View.GONE);
            viewHolder.item_msg_view2.setVisibility(View.VISIBLE);
            viewHolder.item_msg_view3.setVisibility(View.GONE);
            viewHolder.item_msg_view4.setVisibility(View.GONE);
            viewHolder.item_msg_view5.setVisibility(View.GONE);
            Uri imageUri = Uri.parse(msgsListBean.getTitle().toString());
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri).build();

            DraweeController controller =
                    Fresco.newDraweeControllerBuilder()
                            .setUri(imageUri)
                            .setImageRequest(request)
                            .setTapToRetryEnabled(true)
                            .setOldController(viewHolder.bodyImg.getController())
                            .build();
            viewHolder.bodyImg.setController(controller);

        }else if (msgsListBean.getTitleType().toString().equals("3")&&msgsListBean.getType().toString().equals("任务")) {
            viewHolder.item_msg_view1.setVisibility(View.GONE);
            viewHolder.item_msg_view2.setVisibility(View.GONE);
            viewHolder.item_msg_view3.setVisibility(View.VISIBLE);
            viewHolder.item_msg_view4.setVisibility(View.GONE);
            viewHolder.item_msg_view5.setVisibility(View.GONE);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // DateFormat.format treats a Number as epoch milliseconds, so expiredTime must parse
            // as a long. Otherwise Long.valueOf throws NumberFormatException. The formatted
            // "yyyy-MM-dd HH:mm:ss" string is then handed to Utils.getTimeRange, whose result is
            // shown as the due time.
            String s_time = format.format(Long.valueOf( Long.valueOf(msgsListBean.getExpiredTime())));
            viewHolder.task_notice_updateTime.setText(Utils.getTimeRange(s_time));
        } else if (msgsListBean.getTitleType().toString().equals("3")&&!"任务".equals(msgsListBean.getAppName().toString())) {
            viewHolder.item_msg_view1.setVisibility(View.VISIBLE);
            viewHolder.item_msg_view2.setVisibility(View.GONE);
            viewHolder.item_msg_view3.setVisibility(View.GONE);
            viewHolder.item_msg_view4.setVisibility(View.GONE);
            viewHolder.item_msg_view5.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = viewHolder.message_item_num.getLayoutParams();
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. Both dimensions are reset so the unread
            // badge sizes to the count text set just below.
            lp.width = -2;
            lp.height = -2;
            viewHolder.message_item_num.setLayoutParams(lp);
            viewHolder.message_item_num.setText(msgsListBean.getUnReadNum().toString());
            viewHolder.opt_item.setVisibility(View.GONE);
        } else {
            viewHolder.item_msg_view1.setVisibility(View.GONE);
            viewHolder.item_msg_view2.setVisibility(View.GONE);
            viewHolder.item_msg_view3.setVisibility(View.GONE);
            viewHolder.item_msg_view4.setVisibility(View.GONE);
            viewHolder.item_msg_view5.setVisibility(View.VISIBLE);
        }
        // The icon URL is loaded for every row, whatever layout is visible. A controller drives
        // one view, so the image-message icon and the task icon each get their own request and
        // controller.
        Uri imageUri = Uri.parse(msgsListBean.getIconUrl().toString());
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri).build();

        DraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setUri(imageUri)
                        .setImageRequest(request)
                        .setTapToRetryEnabled(true)
                        .setOldController(viewHolder.main_list_item_ico_img.getController())
                        .build();
        viewHolder.main_list_item_ico_img.setController(controller);

        ImageRequest request2 = ImageRequestBuilder.newBuilderWithSource(imageUri).build();

        DraweeController controller2 =
                Fresco.newDraweeControllerBuilder()
                        .setUri(imageUri)
                        .setImageRequest(request2)
                        .setTapToRetryEnabled(true)
                        .setOldController(viewHolder.task_notice_ico.getController())
                        .build();
        viewHolder.task_notice_ico.setController(controller2);

        // State "1" or "3" shows all five unread badges, and any other state hides them. This must
        // run before the title lines below, because they read the badges' visibility back to
        // decide the indent.
        if(msgsListBean.getState().toString().equals("1")||msgsListBean.getState().toString().equals("3")){
            viewHolder.message_item_num.setVisibility(View.VISIBLE);//未读消息数量
            viewHolder.message_item_num_img.setVisibility(View.VISIBLE);//未读消息数量
            viewHolder.task_notice_num.setVisibility(View.VISIBLE);//未读消息数量
            viewHolder.message_item_num_type4.setVisibility(View.VISIBLE);
            viewHolder.message_item_num_type5.setVisibility(View.VISIBLE);

        }else{
            viewHolder.message_item_num.setVisibility(View.GONE);//未读消息数量
            viewHolder.message_item_num_img.setVisibility(View.GONE);//未读消息数量
            viewHolder.task_notice_num.setVisibility(View.GONE);//未读消息数量
            viewHolder.message_item_num_type4.setVisibility(View.GONE);
            viewHolder.message_item_num_type5.setVisibility(View.GONE);
        }
        // A "任务" type gives the app-name labels the cancel color and border6, and any other type
        // gives them the push color and border7. All four labels are styled because the row may be
        // showing any of the layouts.
        if ("任务".equals(msgsListBean.getType().toString())) {
            viewHolder.textview.setTextColor(context.getResources().getColor(R.color.recordUIDialogFragment_cancle));
            viewHolder.textview.setBackgroundResource(R.drawable.text_view_border6);
            viewHolder.textview_type4.setTextColor(context.getResources().getColor(R.color.recordUIDialogFragment_cancle));
            viewHolder.textview_type4.setBackgroundResource(R.drawable.text_view_border6);
            viewHolder.textview_type5.setTextColor(context.getResources().getColor(R.color.recordUIDialogFragment_cancle));
            viewHolder.textview_type5.setBackgroundResource(R.drawable.text_view_border6);
            viewHolder.textview_img.setTextColor(context.getResources().getColor(R.color.recordUIDialogFragment_cancle));
            viewHolder.textview_img.setBackgroundResource(R.drawable.text_view_border6);
        } else {
            viewHolder.textview.setTextColor(context.getResources().getColor(R.color.mian_push_color));
            viewHolder.textview.setBackgroundResource(R.drawable.text_view_border7);
            viewHolder.textview_type4.setTextColor(context.getResources().getColor(R.color.mian_push_color));
            viewHolder.textview_type4.setBackgroundResource(R.drawable.text_view_border7);
            viewHolder.textview_type5.setTextColor(context.getResources().getColor(R.color.mian_push_color));
            viewHolder.textview_type5.setBackgroundResource(R.drawable.text_view_border7);
            viewHolder.textview_img.setTextColor(context.getResources().getColor(R.color.mian_push_color));
            viewHolder.textview_img.setBackgroundResource(R.drawable.text_view_border7);
        }

            // The app name, title and memo title go into every layout's views regardless of which
            // container is visible. A reused row therefore never keeps the previous item's text in
            // a hidden layout.
            viewHolder.textview.setText(msgsListBean.getAppName().toString());
            viewHolder.textview_type4.setText(msgsListBean.getAppName().toString());
            viewHolder.textview_type5.setText(msgsListBean.getAppName().toString());
            viewHolder.textview_img.setText(msgsListBean.getAppName().toString());
            //任务类
            viewHolder.task_notice_name.setVisibility(View.GONE);
            viewHolder.task_notice_desc.setText(msgsListBean.getTitle().toString());
            viewHolder.task_notice_title.setText(msgsListBean.getMemoTitle().toString());
            viewHolder.text_school.setText(msgsListBean.getMemoTitle().toString());
        // time is parsed as epoch milliseconds and formatted in the device's default time zone.
        // Utils.getTimeRange then turns that string into the text shown in all four time labels,
        // so time must hold a numeric string.
        long longTimeStr =Long.valueOf(msgsListBean.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String datea = format.format(Long.valueOf(longTimeStr));

            viewHolder.texttime.setText(Utils.getTimeRange(datea));
            viewHolder.texttime_type4.setText(Utils.getTimeRange(datea));
            viewHolder.texttime_type5.setText(Utils.getTimeRange(datea));
            viewHolder.texttime_img.setText(Utils.getTimeRange(datea));


            long longTimeExpired =Long.valueOf(msgsListBean.getTime());
            Date dateExpired=new Date(longTimeExpired);
            SimpleDateFormat formatExpired = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String dateStrExpired = formatExpired.format(dateExpired);

            // When the badge is shown, the title is prefixed with three spaces so its text is
            // offset only while the badge is visible. The same rule repeats for the type4 and
            // type5 layouts below.
            if(viewHolder.message_item_num.getVisibility()==View.VISIBLE){
                viewHolder.infoItem.setText("   "+msgsListBean.getTitle().toString());
            }else {
                viewHolder.infoItem.setText(msgsListBean.getTitle().toString());
            }
            if(viewHolder.message_item_num_type4.getVisibility()==View.VISIBLE){
                viewHolder.infoItemType4.setText("   "+msgsListBean.getTitle().toString());
            }else {
                viewHolder.infoItemType4.setText(msgsListBean.getTitle().toString());
            }

            if(viewHolder.message_item_num_type5.getVisibility()==View.VISIBLE){
                viewHolder.infoItemType5.setText("   "+msgsListBean.getTitle().toString());
            }else {
                viewHolder.infoItemType5.setText(msgsListBean.getTitle().toString());
            }
        // Returns the reused or newly inflated row with all of its layouts filled.
        return convertView;
    }


    /**
     * Holds the views of all five alternative layouts of one inflated row. One instance lives in
     * each row's tag for as long as that row is reused.
     */
    class ViewHolder
    {
        public SimpleDraweeView bodyImg;
        public TextView textview;//应用名称
        public TextView infoItem;//消息标题
        public TextView timeout;
        public TextView texttime;//来自创建时间
        public TextView opt_item;
        //图片加载icon
        public SimpleDraweeView main_list_item_ico;
        public SimpleDraweeView main_list_item_ico1;
        public SimpleDraweeView main_list_item_ico2;
        public SimpleDraweeView main_list_item_ico3;
        public TextView message_item_num_type4;
        public TextView infoItemType4;
        public TextView timeout4;
        public TextView textview_type4;
        public TextView texttime_type4;
        public TextView message_item_num_type5;
        public TextView infoItemType5;
        public TextView timeout5;
        public TextView textview_type5;
        public TextView texttime_type5;
        //图片消息
        public TextView textview_img;//应用名称
        public TextView text_school;
        public TextView texttime_img;//来自创建时间
        public SimpleDraweeView main_list_item_ico_img;
        public TextView task_notice_num;
        public TextView task_notice_name;
        public TextView task_notice_desc;//消息标题
        public TextView task_notice_updateTime;//到期时间
        public TextView task_notice_title;
        //item根布局
        public   LinearLayout item_msg_view5;
        public   LinearLayout item_msg_view4;
        public   LinearLayout item_msg_view3;
        public   LinearLayout item_msg_view2;
        public   LinearLayout item_msg_view1;
        public   SimpleDraweeView task_notice_ico;//任务图标
        public   TextView message_item_num_img;
        public   TextView message_item_num;//未读消息数量
    }
}
