/*
 * Binds QueryComment.Comment items into comment rows showing the sender name, the comment text, a
 * time text and the sender's portrait. getView follows the holder pattern: a new row is inflated
 * and its views cached in the tag, while a recycled row gets its holder back from the tag. Every
 * field is then rewritten from the item at that position, so no text or image carries over from
 * the row's earlier use.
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
import com.quamenix.info.libraryapi.net.bean.QueryComment;

import java.text.SimpleDateFormat;

import me.grantland.widget.AutofitTextView;

public class ReportCommentAdapter extends BaseAdapter<QueryComment.Comment> {
    private Context mContext;

    public ReportCommentAdapter(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // With a null parent, layout parameters on the layout's root are not applied. The
            // holder is kept in the tag for recycled rows.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_comment_report, null);
            viewHolder = new ViewHolder();
            viewHolder.fromUserName = (TextView) convertView.findViewById(R.id.fromUserName);
            viewHolder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
            viewHolder.comment_info_item = (AutofitTextView) convertView.findViewById(R.id.comment_info_item);
            viewHolder.comment_item_user_ico = (SimpleDraweeView) convertView.findViewById(R.id.comment_item_user_ico);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        QueryComment.Comment reportListBean = getItem(position);

        viewHolder.fromUserName.setText(reportListBean.fromUserName);
        // Only an exactly empty toUserName shows the bare content. Any other value takes the reply
        // form, so toUserName x and content hi give the prefix literal, then x, two spaces, then
        // hi. A null toUserName also takes this branch and is concatenated as the text null.
        if ("".equals(reportListBean.toUserName)){
            viewHolder.comment_info_item.setText(reportListBean.content);
        }else {
            viewHolder.comment_info_item.setText("回复："+reportListBean.toUserName+"  "+reportListBean.content);
        }

        // time is read as milliseconds since the epoch and formatted in the device's default time
        // zone. The formatted string is then passed to Utils.getTimeRange to produce the shown
        // text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lcc_time = Long.valueOf(reportListBean.time);
        String re_StrTime = sdf.format(Long.valueOf(lcc_time));
        viewHolder.comment_time.setText(Utils.getTimeRange(re_StrTime));

        Uri uri = Uri.parse(reportListBean.fromUserPortrait);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .build();
        // Reusing the old controller lets a recycled row swap portraits cleanly, and a failed
        // portrait can be tapped to retry.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri).setImageRequest(imageRequest)
                .setTapToRetryEnabled(true).setOldController(viewHolder.comment_item_user_ico.getController()).build();
        viewHolder.comment_item_user_ico.setController(controller);

        return convertView;
    }

    /**
     * Holds the views found once per inflated row. comment_info_item is an AutofitTextView, unlike
     * the plain TextViews.
     */
    class ViewHolder {
        public AutofitTextView comment_info_item;
        public TextView comment_time;
        public TextView fromUserName;
        public SimpleDraweeView comment_item_user_ico;


    }
}
