/*
 * Fills a list of groups where each row shows a grid of avatars and the group name. For each row,
 * getView builds a list of image URLs: one fixed group icon when createUserId is empty, otherwise
 * one URL per member with a default avatar in place of any empty headerImage. A new
 * NineGridImageViewAdapter is made on every bind, and it draws each URL as a circular image.
 */
package com.renriria.link.group.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseAdapter;
import com.renriria.link.group.groupimageview.NineGridImageView;
import com.renriria.link.group.groupimageview.NineGridImageViewAdapter;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quamenix.info.libraryapi.net.bean.GroupBean;
import com.quamenix.info.libraryapi.net.bean.GroupUserHeadImgBean;
import com.zznetandroid.libraryutils.ZZTextUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupItemAdapter extends BaseAdapter<GroupBean> {
    /**
     * Overwritten with the bound group's users on every getView call, so it holds the users of
     * whichever row was bound last.
     */
    public List<GroupUserHeadImgBean> usersHeadImgList;

    public GroupItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated once; later binds reuse the holder stored in the tag.
            convertView = inflate(R.layout.adapter_group);
            viewHolder.imageViewTx = (NineGridImageView) convertView.findViewById(R.id.adapter_group_type);//九宫格图片/群头像
            viewHolder.name = (TextView) convertView.findViewById(R.id.adapter_group_name);//群名字
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GroupBean groupBean = getItem(position);
        usersHeadImgList = groupBean.users;
        List<String> imageUrls = new ArrayList<>();

        // Groups with an empty createUserId show one fixed group icon instead of member avatars.
        if (ZZTextUtil.isEmpty(groupBean.createUserId)) {
            imageUrls.add("http://cdn.example/app/icon_group.png");
        } else {
            // When createUserId is set, users must not be null. Every member adds one URL, so
            // three members give three grid cells.
            for (int i = 0; i < usersHeadImgList.size(); i++) {
                String url = usersHeadImgList.get(i).headerImage;
                if (ZZTextUtil.isEmpty(url)) {
                    url = "http://cdn.example/logo/tx2.png";
                }
                imageUrls.add(url);
            }
        }

        // A new adapter per bind, so each one only knows the URLs handed to setImagesData.
        NineGridImageViewAdapter<String> mAdapter = new NineGridImageViewAdapter<String>() {
            @Override
            protected void onDisplayImage(Context context, SimpleDraweeView imageView, String s) {
                // Empty strings fall back to the default avatar; for example, if the second of
                // three members has no image, the middle cell shows the default avatar.
                if (ZZTextUtil.isEmpty(s)) {
                    imageView.setImageURI(Uri.parse("http://cdn.example/logo/tx2.png"));
                } else {
                    imageView.setImageURI(Uri.parse(s));
                }
                // setRoundAsCircle(true) makes Fresco draw a circle, so the 5f corner radius has
                // no visible effect.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
                roundingParams.setRoundAsCircle(true);
                imageView.getHierarchy().setRoundingParams(roundingParams);
            }

            @Override
            protected SimpleDraweeView generateImageView(Context context) {
                return super.generateImageView(context);
            }
        };
        viewHolder.imageViewTx.setAdapter(mAdapter);
        viewHolder.imageViewTx.setImagesData(imageUrls);
        // The group name comes from topicName.
        viewHolder.name.setText(groupBean.topicName);

        return convertView;
    }

    static class ViewHolder {
        NineGridImageView imageViewTx;
        TextView name;
    }
}
