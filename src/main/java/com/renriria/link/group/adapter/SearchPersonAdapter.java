/*
 * Shows search results as rows with a selection circle, a name, a summary and an avatar, and lets
 * the user pick several of them. Each SearchUserBean's isSelected flag holds its pick state; a tap
 * flips the flag and tells the listener. Beans flagged hasSelected are shown dimmed and cannot be
 * toggled. New picks are refused once the count of selected entries in the current list reaches
 * GroupChatConfig.GROUP_USER_MAX_NUM.
 */
package com.renriria.link.group.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.group.util.GroupChatConfig;
import com.renriria.link.group.util.OnUserSelectListener;
import com.renriria.link.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quamenix.info.libraryapi.net.bean.SearchUserBean;
import com.zznetandroid.libraryutils.ZZTextUtil;

import java.util.List;

public class SearchPersonAdapter extends BaseAdapter {

    private Context mContext;
    private List<SearchUserBean> mSearchUserList;
    private OnUserSelectListener mOnUserSelectListener;

    public SearchPersonAdapter(Context context, List<SearchUserBean> userList, OnUserSelectListener onUserSelectListener){
        mContext = context;
        mSearchUserList = userList;
        mOnUserSelectListener = onUserSelectListener;
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so callers must notify the adapter to
     * redraw.
     */
    public void setmSearchUserList(List<SearchUserBean> data){
        mSearchUserList = data;
    }

    @Override
    public int getCount() {
        return mSearchUserList!=null ? mSearchUserList.size():0;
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

        // A new row is inflated on every call and convertView is not used, so each row's click
        // listener closes over exactly this position's bean.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_search_person,null);

        //  单选图片
        final ImageView imvSelect = view.findViewById(R.id.select_img_sourcepic);

        //  用户名
        TextView name = view.findViewById(R.id.tv_name);

        //  用户摘要
        TextView summary = view.findViewById(R.id.tv_summary);

        //  头像图片
        SimpleDraweeView ImvHeadImage = view.findViewById(R.id.iv_headimg);

        final SearchUserBean searchUserInfo =  mSearchUserList.get(position);

        //  圆点默认图片，未选中
        imvSelect.setColorFilter(null);
        // Rows with hasSelected that are not isSelected get the selected icon darkened by a
        // translucent black filter.
        if (searchUserInfo.isSelected()) {
            imvSelect.setImageResource(R.mipmap.circle_sel);
        } else {
            imvSelect.setImageResource(R.mipmap.circle);

            if (searchUserInfo.hasSelected) {
                imvSelect.setImageResource(R.mipmap.circle_sel);
                imvSelect.setColorFilter(Color.parseColor("#77000000"));
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps on hasSelected rows are ignored. In both directions the flag is changed
                // before the listener is called, so OnSelect and OnDisSelect see the new state on
                // the same bean instance that the list holds.
                if (!searchUserInfo.hasSelected){
                    if (searchUserInfo.isSelected()) {
                        imvSelect.setImageResource(R.mipmap.circle);
                        searchUserInfo.setSelected(false);
                        mOnUserSelectListener.OnDisSelect(searchUserInfo);
                    } else {
                        // Selecting is refused with a toast while 99 or more entries are already
                        // selected. Deselecting is never blocked.
                        if (countSelected() >= GroupChatConfig.GROUP_USER_MAX_NUM){
                            ToastUtil.showShort(mContext,"最多只可选99人");
                        }else{
                            imvSelect.setImageResource(R.mipmap.circle_sel);
                            searchUserInfo.setSelected(true);
                            mOnUserSelectListener.OnSelect(searchUserInfo);
                        }
                    }
                }
            }
        });

        name.setText(searchUserInfo.name);
        // A null or empty summary shows nothing; otherwise it is shown after a dash.
        summary.setText(TextUtils.isEmpty(searchUserInfo.summary) ? "" : (" - " + searchUserInfo.summary));

        // An empty avatar falls back to the fixed default image URL.
        if ( ZZTextUtil.isEmpty(searchUserInfo.headerImage) ){
            ImvHeadImage.setImageURI(Uri.parse("http://static.example/logo/tx2.png"));
        }else {
            ImvHeadImage.setImageURI(Uri.parse(searchUserInfo.headerImage));
        }

        return view;
    }

    /**
     * Counts the beans in the current list whose isSelected is true, skipping nulls; hasSelected
     * entries are counted only if they are also flagged isSelected. Example: with 3 of 10 entries
     * selected it returns 3, so another pick is allowed while the limit is above 3. The whole list
     * is walked on each selecting tap.
     */
    private int countSelected() {
        int count = 0;
        for (SearchUserBean bean : mSearchUserList) {
            if (bean != null && bean.isSelected()) {
                count++;
            }
        }
        return count;
    }
}
