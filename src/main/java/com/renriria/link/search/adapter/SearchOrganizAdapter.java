/*
 * Shows SearchUserInfo results in rows of the adapter_search layout with name, department name and
 * head image, keeping the extra icon beside the name hidden. getView recycles rows through a
 * ViewHolder kept in the view tag. getCount reports the full list size, or zero before any list
 * exists.
 */
package com.renriria.link.search.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseAdapter;
import com.renriria.link.search.bean.SearchUserInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zznetandroid.libraryutils.ZZTextUtil;

public class SearchOrganizAdapter extends BaseAdapter<SearchUserInfo> {

    public SearchOrganizAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created and tagged only when a row is first inflated; later binds of a
        // recycled row read it back from the tag.
        ViewHolder viewHolder=null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView=inflate(R.layout.adapter_search);
            viewHolder.headImage = (SimpleDraweeView) convertView.findViewById(R.id.fragment_me_touxiang);
            viewHolder.imageViewIcon = (ImageView) convertView.findViewById(R.id.search_tv_name_icon);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.search_tv_name);
            viewHolder.userIdentity = (TextView) convertView.findViewById(R.id.search_tv_user_class);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SearchUserInfo userInfo=getItem(position);
        // The icon is reset on every bind rather than only at inflation, so each recycled row
        // stays hidden. SearchTeacherAdapter shows the same adapter_search icon, so its state
        // cannot be left to the layout default.
        viewHolder.imageViewIcon.setVisibility(View.GONE);
        viewHolder.userName.setText(userInfo.getName());
        viewHolder.userIdentity.setText(userInfo.getDepartmentName());
        // An empty head image falls back to a fixed default picture, and a picture is always
        // assigned so a reused row shows the current person.
        if (ZZTextUtil.isEmpty(userInfo.getHeaderImage())){
            viewHolder.headImage.setImageURI(Uri.parse("http://images.example/logo/tx2.png"));
        }else{
            viewHolder.headImage.setImageURI(Uri.parse(userInfo.getHeaderImage()));
        }
        return convertView;
    }

    static class ViewHolder{
        public ImageView imageViewIcon;
        public SimpleDraweeView headImage;
        public TextView userName, userIdentity;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing on list.size(), so the list view can be
        // attached before results arrive.
        return list != null ? list.size() : 0;
    }
}
