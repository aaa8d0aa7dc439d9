/*
 * Binds each grid cell in getView: a recycled cell is reused through the ViewHolder kept in its
 * tag, then the name and icon are filled from the item at that position and a click listener is
 * set that starts MeWebView with the entry's link and name.
 */
package com.renriria.link.tab.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseAdapter;
import com.renriria.link.me.MeWebView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quamenix.info.libraryapi.net.bean.NaviBean;
import com.zznetandroid.libraryutils.ZZTextUtil;

/**
 * Home screen navigation grid: each cell shows the entry's icon and name, and a tap opens its
 * linkUrl in the web view, the same way a banner tap does.
 */
public class NavGridAdapter extends BaseAdapter<NaviBean.Navi> {

    public NavGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh cell is inflated and has its views looked up; a recycled one brings its
        // holder in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflate(R.layout.item_gridview_navi);
            viewHolder.item_text = (TextView) convertView.findViewById(R.id.item_text);
            viewHolder.item_image = (SimpleDraweeView) convertView.findViewById(R.id.item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final NaviBean.Navi navi = getItem(position);
        viewHolder.item_text.setText(navi.getName());
        // An empty or null icon URL clears the image, so a recycled cell does not keep the
        // previous entry's icon.
        if (!ZZTextUtil.isEmpty(navi.getIconUrl())) {
            viewHolder.item_image.setImageURI(Uri.parse(navi.getIconUrl()));
        } else {
            viewHolder.item_image.setImageURI((Uri) null);
        }
        // Set again on every bind, replacing the recycled cell's listener; navi is final so the
        // listener opens this position's entry.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MeWebView.class);
                intent.putExtra("web_url", navi.getLinkUrl());
                intent.putExtra("titleName", navi.getName());
                intent.putExtra("AppFlag", "AppConter");
                intent.putExtra("AppHeadFlag", "true");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView item_image;
        TextView item_text;
    }
}
