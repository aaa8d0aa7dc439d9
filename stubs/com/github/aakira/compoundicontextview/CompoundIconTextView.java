/*
 * Stand-in for the CompoundIconTextView library, written from its caller (MainFragment's channel tabs): a TextView
 * with an icon on its right, drawn at the given size and tinted with the given colour.
 */
package com.github.aakira.compoundicontextview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class CompoundIconTextView extends TextView {

    private int iconColor;
    private boolean tinted;
    private int iconWidth = -1;
    private int iconHeight = -1;
    private int iconRes;

    /**
     * Unlike the library's view, which takes its icon settings from layout attributes, this stub
     * has only a Context constructor, so a layout cannot inflate it.
     */
    public CompoundIconTextView(Context context) {
        super(context);
    }

    public void setIconColorResource(int colorRes) {
        iconColor = getResources().getColor(colorRes, getContext().getTheme());
        tinted = true;
        updateIcon();
    }

    public void setIconSizeResource(int widthRes, int heightRes) {
        iconWidth = getResources().getDimensionPixelSize(widthRes);
        iconHeight = getResources().getDimensionPixelSize(heightRes);
        updateIcon();
    }

    public void setVectorDrawableRight(int drawableRes) {
        iconRes = drawableRes;
        updateIcon();
    }

    private void updateIcon() {
        if (iconRes == 0) {
            return;
        }
        Drawable icon = getContext().getDrawable(iconRes).mutate();
        if (tinted) {
            icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        }
        icon.setBounds(0, 0, iconWidth >= 0 ? iconWidth : icon.getIntrinsicWidth(),
                iconHeight >= 0 ? iconHeight : icon.getIntrinsicHeight());
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], icon, drawables[3]);
    }
}
