/*
 * Shows group members, each a GroupUserPinYinBean, in a plain list with a name, an optional
 * summary and an avatar. It hides the selection circle that its row layout, shared with
 * SearchPersonAdapter, contains. It has no click handling. Rows are reused through a tag holder,
 * and setmUserList swaps the list and refreshes it.
 */
package com.renriria.link.group.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.group.bean.GroupUserPinYinBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zznetandroid.libraryutils.ZZTextUtil;

import java.util.List;

/**
 * 用户列表适配器
 */
public class GroupUserListAdapter extends BaseAdapter {

    private Context mContext;
    private List<GroupUserPinYinBean> mUserList;

    public GroupUserListAdapter(Context context, List<GroupUserPinYinBean> userList){
        mContext = context;
        mUserList = userList;
    }

    /**
     * Stores the given list by reference and calls notifyDataSetChanged so the view redraws.
     */
    public void setmUserList(List<GroupUserPinYinBean> data){
        mUserList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView never reads it.
        return mUserList != null ? mUserList.size() : 0;

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_search_person, null);
            holder = new ViewHolder();
            holder.imvSelect = convertView.findViewById(R.id.select_img_sourcepic);
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.summary = convertView.findViewById(R.id.tv_summary);
            holder.ImvHeadImage = convertView.findViewById(R.id.iv_headimg);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GroupUserPinYinBean userBean = mUserList.get(position);

        // Hidden again on every bind because the select icon is part of the shared row layout.
        holder.imvSelect.setVisibility(View.GONE);
        holder.name.setText(userBean.name);
        // A null or empty summary shows nothing; otherwise it is shown after a dash, so "dev"
        // becomes " - dev".
        holder.summary.setText(TextUtils.isEmpty(userBean.summary) ? "" : (" - " + userBean.summary));

        // An empty avatar uses the fixed default image URL, which also replaces the image that a
        // reused view last showed.
        if (ZZTextUtil.isEmpty(userBean.headerImage)) {
            holder.ImvHeadImage.setImageURI(Uri.parse("http://static.example/logo/tx2.png"));
        } else {
            holder.ImvHeadImage.setImageURI(Uri.parse(userBean.headerImage));
        }

        return convertView;
    }


    /**
     * Stored as the row's tag so that findViewById runs only when a row is first inflated.
     */
    private final class ViewHolder {
        ImageView imvSelect;
        SimpleDraweeView ImvHeadImage;
        TextView name, summary;
    }
}
