/*
 * Binds SearchUserInfo results to rows of the adapter_allsearch layout, showing each person's
 * name, department name and head image. getView builds a row once, caches its child views in a
 * ViewHolder stored in the view's tag, and reuses that holder for recycled rows. Row count and
 * item lookup come from BaseAdapter.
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

public class AllSearchAdapter extends BaseAdapter<SearchUserInfo> {

    public AllSearchAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its children are looked up once. A recycled row returns the
        // holder saved in its tag, so the cast in the else branch depends on every row this
        // adapter receives having been built here.
        ViewHolder viewHolder=null;
        if (convertView == null) {
            convertView=inflate(R.layout.adapter_allsearch);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.fragment_me_name);
            viewHolder.brief = (TextView) convertView.findViewById(R.id.fragment_me_class);
            viewHolder.ImvHeadImage = (SimpleDraweeView) convertView.findViewById(R.id.fragment_me_touxiang);
            viewHolder.imvTeacherIcon = (ImageView) convertView.findViewById(R.id.search_tv_name_icon);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SearchUserInfo searchUserDetailsBean=getItem(position);
        viewHolder.name.setText(searchUserDetailsBean.getName());
        viewHolder.brief.setText(searchUserDetailsBean.getDepartmentName());
        // When the head image is reported empty, a fixed default picture is shown. The image is
        // set on every bind, so a recycled row never keeps the previous person's picture.
        if (ZZTextUtil.isEmpty(searchUserDetailsBean.getHeaderImage())){
            viewHolder.ImvHeadImage.setImageURI(Uri.parse("http://images.example/logo/tx2.png"));
        }else{
            viewHolder.ImvHeadImage.setImageURI(Uri.parse(searchUserDetailsBean.getHeaderImage()));
        }
        return convertView;
    }

    /**
     * Holds one row's child views so that binding needs no id lookups.
     */
    private final class ViewHolder {
        TextView name;
        TextView brief;
        SimpleDraweeView ImvHeadImage;
        ImageView imvTeacherIcon;
    }
}
