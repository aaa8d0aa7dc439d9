/*
 * Stand-in for the youth Banner library's picture loader type, written from its callers (Banner.setImageLoader, the
 * app's GlideImageLoader and FrescoImageLoader through ImageLoader): makes the view of one page and shows one picture
 * (a resource id, a URL, ...) in it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
