/*
 * Draws a nine-patch and then, if a label was given, paints it in small white text over the
 * nine-patch. The label is centered across the rightmost intrinsic-width strip of the bounds, near
 * the top of the bottom-aligned intrinsic-size box.
 */
package com.renriria.link.utils.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import com.renriria.link.R;

public class MyNinePatchDrawable extends NinePatchDrawable {
    private Paint mPaint;
    private String mStr;

    public MyNinePatchDrawable(Resources res, Bitmap bitmap, byte[] chunk, Rect padding, String srcName, String str) {
        super(res, bitmap, chunk, padding, srcName);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        // The text size comes from the sp_10 dimension converted to pixels, so the label scales
        // with the user's font setting.
        mPaint.setTextSize(res.getDimensionPixelSize(R.dimen.sp_10));
        mStr = str;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // A null or empty label leaves only the nine-patch drawn.
        if (!TextUtils.isEmpty(mStr)) {
            float txtSize = mPaint.descent() - mPaint.ascent();  //文字高度
            float w = mPaint.measureText(mStr);   //文字宽度
            float disX;
            float disY;
            disY = txtSize / 2;
            disX = w / 2;
            disY = getIntrinsicHeight() / 2 - disY;
            // With an intrinsic width of 40 and a text width of 20, disX is 10; with bounds.right
            // 100 the text starts at 100 - 40 + 10 = 70 and ends at 90.
            disX = getIntrinsicWidth() / 2 - disX;
            // The baseline sits one full text height (descent minus ascent) below the top of the
            // intrinsic box, so the glyphs fit inside it.
            canvas.drawText(mStr, getBounds().right - getIntrinsicWidth() + disX, getBounds().bottom - getIntrinsicHeight() + txtSize, mPaint);
        }
    }
}
