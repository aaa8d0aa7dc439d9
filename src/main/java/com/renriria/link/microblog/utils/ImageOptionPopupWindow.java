/*
 * A popup built in code: a white vertical column holding one 48dp "取消" row that dismisses it.
 * getInstance keeps a single static window and makes a new one only when the context passed in is
 * not the stored one, so repeated calls from the same screen return the same window.
 */
package com.renriria.link.microblog.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 功能:大图浏览"更多"弹出框, a bottom sheet of the preview's options; the local preview has none
 * but "取消", which closes it. One window per screen: getInstance gives the same window again for
 * the same context.
 */
public class ImageOptionPopupWindow extends PopupWindow {

    /**
     * The one shared window; it keeps the context it was built for.
     */
    private static ImageOptionPopupWindow sInstance;
    private Context mContext;

    public static ImageOptionPopupWindow getInstance(Context context) {
        // Compared by identity: a different screen, even of the same class, gets a new window.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new ImageOptionPopupWindow(context);
        }
        return sInstance;
    }

    private ImageOptionPopupWindow(Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setTextColor(Color.parseColor("#333333"));
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        content.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(content);
        // Focusable and outside-touchable with a transparent background, so a tap outside or Back
        // closes the window.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
