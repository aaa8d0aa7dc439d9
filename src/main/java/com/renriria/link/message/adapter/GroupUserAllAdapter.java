/*
 * Adapter that lists every group member with avatar, name and class or grade text, with no cap on
 * the row count. Each row is inflated once and reused through a ViewHolder kept in the view's tag.
 */
package com.renriria.link.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseAdapter;
import com.renriria.link.message.mode.GroupUserMode;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zznetandroid.libraryutils.ZZTextUtil;

/**
 * 全部群成员的头像、名称和班级年级
 */

public class GroupUserAllAdapter extends BaseAdapter<GroupUserMode> {
    public GroupUserAllAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getCount() {
        // The row count is the full list size, unlike GroupUserAdapter's ten-row limit.
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflate(R.layout.adapter_groupuserall);

            mHolder.headImage = (SimpleDraweeView) convertView.findViewById(R.id.adapter_groupuser_all_touxiang);
            mHolder.name = (TextView) convertView.findViewById(R.id.adapter_groupuser_all_name);
            mHolder.bjnj = (TextView) convertView.findViewById(R.id.adapter_groupuser_all_binianji);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        GroupUserMode groupUserBean = getItem(position);
        // A missing header URL is replaced by a fixed image URL and written back into the item
        // itself. Later binds of the same item then skip this branch.
        if (ZZTextUtil.isEmpty(groupUserBean.headerImage)) {
            groupUserBean.headerImage = "http://images.example/app/icon_group.png";
        }
        mHolder.headImage.setImageURI(Uri.parse(groupUserBean.headerImage));
        mHolder.name.setText(groupUserBean.name);
        // bjnj holds the member's class and grade text from the item.
        mHolder.bjnj.setText(groupUserBean.bjnj);
        return convertView;
    }

    static class ViewHolder {
        // 头像
        SimpleDraweeView headImage;
        // 名字
        TextView name;
        TextView bjnj;

    }
}
