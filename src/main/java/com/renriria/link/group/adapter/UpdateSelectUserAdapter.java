/*
 * Shows a list of SearchUserBean users in one of two modes fixed at construction. In remove mode,
 * each row's delete icon reports its user through OnDelUserSelectListener, and taps on the row
 * itself do nothing. In select mode, a row tap toggles the bean's isSelected flag, redraws the
 * circle and reports the change through OnUserSelectListener. Each getView call inflates a new
 * row, so every listener closes over the bean it was bound with.
 */
package com.renriria.link.group.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.group.util.OnUserSelectListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quamenix.info.libraryapi.net.bean.SearchUserBean;
import com.zznetandroid.libraryutils.ZZTextUtil;

import java.util.List;

/**
 * 用户列表适配器， 邀请用户、删除用户
 */
public class UpdateSelectUserAdapter extends BaseAdapter{

    private Context mContext;
    private List<SearchUserBean> mSelectUserList;
    private OnDelUserSelectListener mOnDelUserSelectListener;
    private OnUserSelectListener mOnUserSelectListener;
    /**
     * Set once in the constructor; it chooses between delete icons with their own listener and
     * selection circles driven by row taps.
     */
    private boolean isRemoveUsers;

    public UpdateSelectUserAdapter(Context context, List<SearchUserBean> userList,
                                   OnDelUserSelectListener onDelUserSelectListener, OnUserSelectListener onUserSelectListener,
                                   boolean isRemoveUser){
        mContext = context;
        mSelectUserList = userList;
        mOnDelUserSelectListener = onDelUserSelectListener;
        mOnUserSelectListener = onUserSelectListener;
        isRemoveUsers = isRemoveUser;
    }

    @Override
    public int getCount() {
        return mSelectUserList!=null ? mSelectUserList.size() : 0;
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

        // The list is held by reference, so toggling this bean below changes the caller's object.
        final SearchUserBean userInfo = mSelectUserList.get(position);
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_update_select_user_item, null);

        SimpleDraweeView headImage = view.findViewById(R.id.img_item);
        final ImageView imageViewDel = view.findViewById(R.id.img_del);
        TextView userName = view.findViewById(R.id.tv_item_name);

        userName.setText(userInfo.name);
        // An empty avatar falls back to the fixed default image URL.
        if (ZZTextUtil.isEmpty(userInfo.headerImage)){
            headImage.setImageURI(Uri.parse("http://static.example/logo/tx2.png"));
        }else {
            headImage.setImageURI(Uri.parse(userInfo.headerImage));
        }
        // In select mode the icon follows the bean's isSelected flag on every bind. It is
        // made non-clickable so taps on it reach the row's listener.
        if (isRemoveUsers) {
            imageViewDel.setBackgroundResource(R.mipmap.ic_delete);
        }else{
            imageViewDel.setClickable(false);
            imageViewDel.setBackgroundResource(userInfo.isSelected() ? R.mipmap.circle_sel : R.mipmap.circle);
        }
        // Only remove mode attaches a listener to the icon; in select mode the icon has none.
        if (isRemoveUsers) {
            imageViewDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnDelUserSelectListener.OnDelSelect(userInfo);
                }
            });
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode the flag is changed and the icon redrawn before the listener is
                // called, so the listener sees the new state. In remove mode the row tap has no
                // effect.
                if (!isRemoveUsers) {
                    if (userInfo.isSelected()) {
                        userInfo.setSelected(false);
                        imageViewDel.setBackgroundResource(R.mipmap.circle);
                        mOnUserSelectListener.OnDisSelect(userInfo);
                    } else {
                        userInfo.setSelected(true);
                        imageViewDel.setBackgroundResource(R.mipmap.circle_sel);
                        mOnUserSelectListener.OnSelect(userInfo);
                    }
                }
            }
        });

        return view;
    }

    static class ViewHolder{
        public SimpleDraweeView headImage;
        public ImageView imageViewDel;
        public TextView userName;
    }

    /**
     * 自定义接口，空间向外部提供点击事件，使得用户在集成控件时可以自定义OnDelSelect的具体实现
     */
    public interface OnDelUserSelectListener {
        /**
         * Receives the bean whose delete icon was tapped; it is called only when the adapter is in
         * remove mode.
         */
        public void OnDelSelect(SearchUserBean userInfo);
    }

}
