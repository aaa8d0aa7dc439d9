/*
 * Feeds a GridView of group members. When isAdd is set, an add cell follows the members, and for
 * admins a remove cell follows that. Member cells show a name and an avatar and open
 * BIMPersonalDetailActivity for that member's did. The extra cells call OnPutUser or OnRemoveUsers
 * on the listener. The kind of each cell is decided only by comparing its position with the
 * current list size, both when binding and again at tap time.
 */
package com.renriria.link.group.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.group.util.OnGroupUserManagerListener;
import com.renriria.link.message.BIMPersonalDetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quamenix.info.libraryapi.net.bean.GroupUserBean;
import com.zznetandroid.libraryutils.ZZTextUtil;

import java.util.List;

/**
 * 用户列表GrivView 适配器
 */
public class GroupUserGirdViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<GroupUserBean> mUserList;
    private OnGroupUserManagerListener mOnGroupUserManagerListener;
    /**
     * With isAdd the grid gains one cell for adding members. isAdmin adds a second cell for
     * removing them, but only when isAdd is also set.
     */
    private boolean isAdd;
    private boolean isAdmin;

    public GroupUserGirdViewAdapter(Context context, List<GroupUserBean> dataBeen, boolean isAdd,
                                    boolean isAdmin, OnGroupUserManagerListener onGroupUserManagerListener){
        mContext = context;
        mUserList = dataBeen;
        this.isAdd = isAdd;
        this.isAdmin = isAdmin;
        mOnGroupUserManagerListener = onGroupUserManagerListener;
    }

    public void setmUserList(List<GroupUserBean> data){
        mUserList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives 0. With isAdd false the grid holds only the members; otherwise admins
        // get size+2 cells and others size+1. Example: 5 members with isAdd and isAdmin both true
        // gives 7 cells, where position 5 is the add cell and 6 the remove cell.
        return mUserList != null ? !isAdd ? mUserList.size() : isAdmin ?  mUserList.size() + 2 : mUserList.size() +1 : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Views are inflated once and then reused through the tag holder. Every branch below sets
        // both the name and the image, so nothing from a cell's earlier use remains visible.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_gridview_groupuser, null);
            viewHolder.headImage = (SimpleDraweeView) convertView.findViewById(R.id.adapter_groupuser_touxiang);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.adapter_groupuser_name);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //  用户信息
        if (position < mUserList.size()){
            GroupUserBean userInfo = mUserList.get(position);
            viewHolder.userName.setText(userInfo.name);
            // An empty headerImage falls back to a fixed default avatar URL.
            if (ZZTextUtil.isEmpty(userInfo.headerImage)){
                viewHolder.headImage.setImageURI(Uri.parse("http://static.example/logo/tx2.png"));
            }else {
                viewHolder.headImage.setImageURI(Uri.parse(userInfo.headerImage));
            }
        }

        // 添加用户
        if (position == mUserList.size()){
            viewHolder.userName.setText("");
            viewHolder.headImage.setImageResource(R.mipmap.circle_add);
        }

        // 删除用户
        if (position == mUserList.size()+1){
            viewHolder.userName.setText("");
            viewHolder.headImage.setImageResource(R.mipmap.circle_less);
        }

        // A new listener is set on each bind so that it captures this call's position. The checks
        // compare against the list size at tap time, so after a list swap the same position can
        // act differently.
        viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == mUserList.size()){
                    mOnGroupUserManagerListener.OnPutUser();
                }

                if (position == mUserList.size() + 1){
                    mOnGroupUserManagerListener.OnRemoveUsers();
                }

                if (position < mUserList.size()) {
                    // Exceptions from building or starting the intent are caught and dropped, so
                    // the tap then has no effect.
                    try {
                        Intent intent = new Intent(mContext, BIMPersonalDetailActivity.class);
                        intent.putExtra("targetId", mUserList.get(position).did);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });

        return convertView;
    }

    static class ViewHolder{
        public SimpleDraweeView headImage;
        public TextView userName;
    }

}
