package com.renriria.link.tab.view;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner image loader backed by Fresco: each banner page is a SimpleDraweeView that loads the
 * banner item (an image URL, or a resource id).
 */
public class FrescoImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Uri uri = path instanceof Integer ? UriUtil.getUriForResourceId((Integer) path) : Uri.parse(String.valueOf(path));
        ((SimpleDraweeView) imageView).setImageURI(uri);
    }

    @Override
    public ImageView createImageView(Context context) {
        return new SimpleDraweeView(context);
    }
}
