/*
 * Binds a list of MaillListBean entries into RecyclerView rows that show a name, a Fresco-loaded
 * avatar and a selection circle, and turns row taps into select and deselect calls on an
 * OnUserSelectListener. Each bean's isSelected flag holds the selection state and is flipped in
 * place on tap, so the state survives recycling and rebinding. Beans flagged hasSelected are drawn
 * as selected but dimmed, and taps on them are ignored. The list is held by reference, and
 * setDatas does not notify, so callers must call a notify method after swapping data.
 */
package com.renriria.link.group.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.group.util.OnGotoActivityListener;
import com.renriria.link.group.util.OnUserSelectListener;
import com.renriria.link.tab.model.MaillListBean;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quamenix.info.libraryapi.net.bean.SearchUserBean;

import java.util.List;

public class GroupMailListItemAdapter extends RecyclerView.Adapter<GroupMailListItemAdapter.ViewHolder> {

    protected Context mContext;
    /**
     * Held by reference and not copied; a null list gives a count of zero.
     */
    protected List<MaillListBean> mDatas1;
    protected LayoutInflater mInflater;

    private OnUserSelectListener mOnUserSelectListener;
    private OnGotoActivityListener mOnGotoActivityListener;

    public GroupMailListItemAdapter(Context context, List<MaillListBean> Datas) {
        mContext = context;
        mDatas1 = Datas;
        mInflater = LayoutInflater.from(context);
    }

    public List<MaillListBean> getDatas() {
        return mDatas1;
    }

    /**
     * Replaces the list reference and returns this for chaining; no notify call happens here, so
     * rows stay stale until the caller notifies the adapter.
     */
    public GroupMailListItemAdapter setDatas(List<MaillListBean> Datas) {
        mDatas1 = Datas;
        return this;
    }

    public void setMailOnUserSelectListener(OnUserSelectListener onSelectListener) {
        mOnUserSelectListener = onSelectListener;
    }

    public void setMailOnGotoActivityListener(OnGotoActivityListener onGotoActivityListener) {
        mOnGotoActivityListener = onGotoActivityListener;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout whatever viewType is; attachToRoot is false because
        // RecyclerView attaches the view itself.
        return new ViewHolder(mInflater.inflate(R.layout.adapter_group_member_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        MaillListBean maillListBean  = mDatas1.get(position);
        holder.tvCity.setText(maillListBean.getName());
        // The request and the controller take the same headerImage URI. setOldController hands the
        // holder's previous controller to Fresco so that a recycled row reuses it, and
        // tap-to-retry lets the user reload an avatar that failed.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(mDatas1.get(position).headerImage))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(mDatas1.get(position).headerImage))
                .setImageRequest(request)
                .setTapToRetryEnabled(true)
                .setOldController(holder.avatar.getController())
                .build();
        holder.avatar.setController(controller);

        // -------このリストのユーザーデータ
        final MaillListBean membersEntity = mDatas1.get(position);
        // A fresh SearchUserBean is built on every bind, copying userId into did along with name
        // and headerImage, so the listener receives the search bean type. Because the bean is new
        // on each bind, a deselect after a rebind carries a different instance than the matching
        // select did, so receivers must match entries by their fields.
        final SearchUserBean mUserInfo = new SearchUserBean();
        mUserInfo.did = membersEntity.userId;
        mUserInfo.name = membersEntity.name;
        mUserInfo.headerImage = membersEntity.headerImage;

        // Holders are recycled, so this clears first: without it the dimming filter from an
        // earlier hasSelected row would stay on this one.
        holder.imvSelect.setColorFilter(null);
        if (membersEntity.isSelected()) {
            holder.imvSelect.setImageResource(R.mipmap.circle_sel);
        } else {
            holder.imvSelect.setImageResource(R.mipmap.circle);

            // hasSelected overrides the plain circle: such a row shows the selected icon under a
            // translucent black filter.
            if (membersEntity.hasSelected){
                holder.imvSelect.setImageResource(R.mipmap.circle_sel);
                holder.imvSelect.setColorFilter(Color.parseColor("#77000000"));
            }
        }

        holder.chinaren_ll_item_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on hasSelected rows do nothing. Otherwise the flag and icon are flipped on
                // the MaillListBean, while the listener gets the copied SearchUserBean, whose own
                // selected flag is never set here.
                if (!membersEntity.hasSelected) {
                    if (membersEntity.isSelected()) {
                        holder.imvSelect.setImageResource(R.mipmap.circle);
                        membersEntity.setSelected(false);
                        mOnUserSelectListener.OnDisSelect(mUserInfo);
                    } else {
                        mOnUserSelectListener.OnSelect(mUserInfo);
                        holder.imvSelect.setImageResource(R.mipmap.circle_sel);
                        membersEntity.setSelected(true);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas1 != null ? mDatas1.size() : 0;
    }

    /**
     * Caches the four child views, which are looked up once per inflated row;
     * chinaren_ll_item_attention is the tap target for the whole row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout chinaren_ll_item_attention;
        ImageView imvSelect;
        TextView tvCity;
        SimpleDraweeView avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCity = (TextView) itemView.findViewById(R.id.tv_item_name);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.img_item_avatar);
            chinaren_ll_item_attention = (LinearLayout)itemView.findViewById(R.id.chinaren_ll_item_attention);
            imvSelect = (ImageView) itemView.findViewById(R.id.select_img_sourcepic);
        }
    }

}
