/*
 * Binds a list of MaillListBean contacts into RecyclerView rows inflated from chinaren_item, each
 * showing the item's name and an avatar loaded through Fresco from its headerImage. Tapping a
 * row's attention container opens PersonalDetailActivity, passing the item's user id under
 * "targetId". The list is held by reference, and setDatas only swaps that reference, so callers
 * must notify the adapter themselves after changing it.
 */
package com.renriria.link.tab.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.microblog.PersonalDetailActivity;
import com.renriria.link.tab.model.MaillListBean;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class MailListAdaper extends RecyclerView.Adapter<MailListAdaper.ViewHolder>
{
    protected Context mContext;
    /**
     * Assigned, not copied, in both the constructor and setDatas, so changes the caller makes to
     * this list appear on the next bind or count.
     */
    protected List<MaillListBean> mDatas1;
    protected LayoutInflater mInflater;

    public List<MaillListBean> getDatas() {
        return this.mDatas1;
    }

    public MailListAdaper(Context context, List<MaillListBean> datas)
    {
        this.mContext = context;
        this.mDatas1 = datas;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Returns this so a caller can chain, for example setDatas(list).notifyDataSetChanged().
     */
    public MailListAdaper setDatas(List<MaillListBean> datas)
    {
        this.mDatas1 = datas;
        return this;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing parent with attachToRoot false lets the row take layout params from the
        // RecyclerView, while leaving the RecyclerView to add the view itself.
        return new ViewHolder(this.mInflater.inflate(R.layout.chinaren_item, parent, false));
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener can capture the bean. Each bind installs a new
        // listener, so a recycled holder always opens the item it currently shows.
        final MaillListBean maillListBean = mDatas1.get(position);
        holder.tvCity.setText(maillListBean.getName());
        holder.chinaren_ll_item_attention.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonalDetailActivity.class);
                intent.putExtra("targetId", maillListBean.getUserId());
                mContext.startActivity(intent);
            }
        });
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mDatas1.get(position).headerImage)).build();

        DraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(mDatas1.get(position).headerImage))
                        .setImageRequest(request)
                        .setTapToRetryEnabled(true)
                        .setOldController(holder.avatar.getController())
                        .build();
        holder.avatar.setController(controller);
    }

    public int getItemCount()
    {
        int count;
        // A null list reports zero rows, so the adapter can be attached before any data arrives.
        if (this.mDatas1 != null)
            count = this.mDatas1.size();
        else {
            count = 0;
        }
        return count;
    }

    /**
     * Looks up the three views once per inflated row, so binding never calls findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvCity;
        SimpleDraweeView avatar;
        LinearLayout chinaren_ll_item_attention;

        public ViewHolder(View itemView)
        {
            super(itemView);
            this.tvCity = ((TextView)itemView.findViewById(R.id.tv_item_name));
            this.avatar = ((SimpleDraweeView)itemView.findViewById(R.id.img_item_avatar));
            this.chinaren_ll_item_attention = ((LinearLayout)itemView.findViewById(R.id.chinaren_ll_item_attention));
        }
    }
}
