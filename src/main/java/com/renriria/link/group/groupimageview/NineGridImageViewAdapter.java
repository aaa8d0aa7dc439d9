package com.renriria.link.group.groupimageview;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Makes and fills the cells of a NineGridImageView: one cell per item of the image data.
 */
public abstract class NineGridImageViewAdapter<T> {

    /**
     * Shows item t in the cell imageView.
     */
    protected abstract void onDisplayImage(Context context, SimpleDraweeView imageView, T t);

    /**
     * Makes one cell.
     */
    protected SimpleDraweeView generateImageView(Context context) {
        return new SimpleDraweeView(context);
    }
}
