/*
 * Adapter that lists group members as avatar and username rows, capped at ten rows. getCount
 * limits the rows, and getView reuses recycled rows through a ViewHolder stored in the view's tag,
 * binding the item at each position.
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
 * 群成员头像和名称，最多显示10个
 */

public class GroupUserAdapter extends BaseAdapter<GroupUserMode> {
    public GroupUserAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, 3 members give 3 rows, and 25 members give 10 rows, so
        // positions above 9 are never requested.
        int count = 0;
        if (list == null) {
            count = 0;
        } else if (list.size() <= 10)
            count = list.size();
        else
            count = 10;
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A row is inflated and its child views looked up only once; recycled rows get their
        // holder back from the tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflate(R.layout.adapter_groupuser);

            mHolder.headImage = (SimpleDraweeView) convertView.findViewById(R.id.adapter_groupuser_touxiang);
            mHolder.name = (TextView) convertView.findViewById(R.id.adapter_groupuser_name);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        GroupUserMode groupUserBean = getItem(position);
        // With no header URL the image is cleared, so a recycled row does not keep the picture it
        // showed before.
        if (!ZZTextUtil.isEmpty(groupUserBean.headerImage))
            mHolder.headImage.setImageURI(Uri.parse(groupUserBean.headerImage));
        else
            mHolder.headImage.setImageURI((Uri) null);
        // This adapter shows the member's username field, not the name field.
        mHolder.name.setText(groupUserBean.username);
        return convertView;
    }

    static class ViewHolder {
        // 头像
        SimpleDraweeView headImage;
        // 名字
        TextView name;

    }
}
