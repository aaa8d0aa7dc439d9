package com.renriria.link.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Picture of a chat message. A remote picture is loaded by URI; a local bitmap is shown cut to the
 * shape of a chat bubble, given by a mask drawable (left or right bubble).
 */
public class BubbleImageView extends SimpleDraweeView {

    public BubbleImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public BubbleImageView(Context context) {
        super(context);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the bitmap inside the bubble shape of maskRes: the mask is stretched over the picture
     * and only the picture's pixels under the mask's opaque part remain. A null bitmap clears the
     * view.
     */
    public void setLocalImageBitmap(Bitmap bitmap, int maskRes) {
        if (bitmap == null) {
            setImageBitmap(null);
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Drawable mask = ContextCompat.getDrawable(getContext(), maskRes);
        if (mask != null) {
            mask.setBounds(0, 0, width, height);
            mask.draw(canvas);
        } else {
            canvas.drawColor(0xFF000000);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        setImageBitmap(result);
    }
}
