/*
 * Shows at most the first three SearchUserInfo results in adapter_search rows, with name,
 * department name, head image and the icon beside the name made visible. Row views are recycled
 * through a ViewHolder kept in the view tag. getCount limits the rows, so only positions 0 to 2
 * are ever bound.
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

public class SearchTeacherAdapter extends BaseAdapter<SearchUserInfo>{

    static class ViewHolder{
        public ImageView imageViewIcon;
        public SimpleDraweeView headImage;
        public TextView userName,userIdentity;

    }
    public SearchTeacherAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflation and id lookups happen only for a new row. A recycled row returns its tagged
        // holder instead.
        ViewHolder viewHolder=null;

        if (view == null) {
            viewHolder = new ViewHolder();
            view=inflate(R.layout.adapter_search);

            viewHolder.headImage = (SimpleDraweeView) view.findViewById(R.id.fragment_me_touxiang);
            viewHolder.imageViewIcon = (ImageView) view.findViewById(R.id.search_tv_name_icon);
            viewHolder.userName = (TextView) view.findViewById(R.id.search_tv_name);
            viewHolder.userIdentity = (TextView) view.findViewById(R.id.search_tv_user_class);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        SearchUserInfo userInfo=getItem(i);
        // This adapter shows the icon, while the schoolmate and organization adapters hide it on
        // the same layout. The icon is set on every bind, so a recycled row always shows it.
        viewHolder.imageViewIcon.setVisibility(View.VISIBLE);
        viewHolder.userName.setText(userInfo.getName());
        viewHolder.userIdentity.setText(userInfo.getDepartmentName());
        // An empty head image is replaced by a fixed default picture; a picture is assigned in
        // both branches so reused rows never show stale images.
        if (ZZTextUtil.isEmpty(userInfo.getHeaderImage())){
            viewHolder.headImage.setImageURI(Uri.parse("http://images.example/logo/tx2.png"));
        }else{
            viewHolder.headImage.setImageURI(Uri.parse(userInfo.getHeaderImage()));
        }

        return view;
    }

    @Override
    public int getCount() {
        if (list!=null){
            // Limits the rows to three. A list of 7 gives 3, a list of 1 gives 1, and a null list
            // gives 0.
            return list.size()>3?3:list.size();
        }
        return 0;
    }


}
