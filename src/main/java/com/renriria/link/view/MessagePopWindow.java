/*
 * A focusable popup menu with two text entries, sized to a third of the screen width. Callers
 * build it from an Activity, attach a click handler to each entry, then call showPopupWindow. Each
 * call shows the menu at the top right when it is hidden and dismisses it when it is showing.
 */
package com.renriria.link.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renriria.link.R;
import com.zznetandroid.libraryutils.ZZScreenUtil;

public class MessagePopWindow extends PopupWindow {

    /**
     * Root of the inflated menu layout; getView hands it out so callers can reach its other
     * children.
     */
    private View conentView;

    private TextView textViewAll;
    private TextView textViewAttention;

    public MessagePopWindow(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.view_microblog_menu, null);
        textViewAll = (TextView) conentView.findViewById(R.id.view_microblog_all);
        textViewAttention = (TextView) conentView.findViewById(R.id.view_microblog_attention);

        // These strings replace whatever text the layout gives the two entries.
        textViewAll.setText("发起聊天");
        textViewAttention.setText("选择群组");

        ZZScreenUtil.getScreenH(context);
        // Screen width in pixels; on a 1080-pixel-wide screen the popup is 360 pixels wide.
        int w = ZZScreenUtil.getScreenW(context);
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w/3);
        // 设置弹出窗体的高
        this.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Together with focusable and the background set below, this lets a tap outside the popup
        // close it.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个全透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }
    /**
     * The first listener is attached to the "发起聊天" entry and the second to the "选择群组" entry. Call
     * this after construction, because the constructor sets no click handlers.
     */
    public void setListener(View.OnClickListener allListener,View.OnClickListener gzListener){
        textViewAll.setOnClickListener(allListener);
        textViewAttention.setOnClickListener(gzListener);
    }
    /**
     * 显示popupWindow，已显示时则关闭
     */
    public void showPopupWindow(View parent, int y) {
        // The same call both opens and closes the menu, so a button can toggle it.
        if (!this.isShowing()) {
            // 在右上角显示popupwindow
            this.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 0, y);
        } else {
            this.dismiss();
        }
    }

    public View getView() {
        return conentView;
    }
}
