/*
 * Stand-in for the youth Banner library's loader base class, written from its callers (the app's GlideImageLoader and
 * FrescoImageLoader extend it and implement displayImage): each page is a plain ImageView unless a subclass makes
 * another ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
