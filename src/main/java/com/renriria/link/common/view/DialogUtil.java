/*
 * A custom Dialog whose constructor inflates one of several layouts and wires a cancel and a sure
 * button. Each init method runs the same steps: it stores the context, sets the window animation,
 * inflates a layout, looks up both buttons, sizes the window to 80% of screen width and installs
 * the default listeners. By default cancel dismisses the dialog and sure finishes the host
 * Activity. The public setters then reach into the inflated view by id to change the title,
 * message, buttons and listeners. So every setter depends on a constructor having already set view
 * and the buttons.
 */
package com.renriria.link.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.zznetandroid.libraryutils.ScreenUtil;

/**
 * Dialog Util  自定义Dialog
 */
public class DialogUtil extends Dialog {

    /**
     * Root of the inflated layout; the title and message setters look up their child views in it,
     * so it must be set before any of them run.
     */
    private View view;
    private Button btnCancel;
    private Button btnSure;

    /**
     * Uses the app's style_dialog theme with the default layout.
     */
    public DialogUtil(Context context) {
        super(context, R.style.style_dialog);
        initView(context);
    }

    /**
     * Passes no theme to the superclass, unlike the other constructors, then builds the default
     * layout.
     */
    public DialogUtil(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context,cancelable,cancelListener);
        initView(context);
    }

    public DialogUtil(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    /**
     * Chooses the layout by exact string match; null or any unknown type falls back to initView.
     * Two pairs share a layout: "logout" and "clearcache", and "changepasswordend" and "addlike".
     */
    public DialogUtil(Context context, String type) {
        super(context, R.style.style_dialog);
        if("updata".equals(type)){
            initUpDataView(context);
        } else if ("registerror".equals(type)) {
            initRegistView(context);
        } else if ("logout".equals(type)) {
            initLogoutView(context);
        } else if ("clearcache".equals(type)) {
            initClearCacheView(context);
        } else if ("changepassword".equals(type)) {
            initChangePassWordView(context);
        } else if ("changepasswordend".equals(type)) {
            initChangePassWordEndView(context);
        } else if ("addlike".equals(type)) {
            initAddLikeView(context);
        }else {
            initView(context);
        }

    }

    /**
     * Assigned only inside the init methods; used later to resolve string resources and, on a sure
     * click, cast to Activity and finished.
     */
    private Context mContext;

    /**
     * 初始化
     *
     * @param context
     */
    private void initView(Context context) {
        this.mContext = context;
        getWindow().setWindowAnimations(R.style.dialog_animation_style);       //设置窗口弹出动画
        // Inflated with no parent; setContentView below attaches it to the window.
        view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_layout, null);
        setContentView(view);
        btnCancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
        btnSure = (Button) view.findViewById(R.id.btn_dialog_sure);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Width is 80% of the current screen width, truncated to int; on a 1080-pixel-wide screen
        // this gives 864.
        lp.width = (int) (ScreenUtil.getCurrentScreenWidth(context) * 0.8f);
        dialogWindow.setAttributes(lp);
        // Must come after the findViewById calls, because it attaches listeners to the two buttons
        // found there.
        setListner();
    }

    /**
     * 初始化升级dialog
     *
     * @param context
     */
    private void initUpDataView(Context context) {
        this.mContext = context;
        getWindow().setWindowAnimations(R.style.dialog_animation_style);       //设置窗口弹出动画
        // Same steps as initView, but with the upgrade layout.
        view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.updata_dialog_logout, null);
        setContentView(view);
        btnCancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
        btnSure = (Button) view.findViewById(R.id.btn_dialog_sure);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = (int) (ScreenUtil.getCurrentScreenWidth(context) * 0.8f);
        dialogWindow.setAttributes(lp);
        setListner();
    }


    /**
     * 初始化Regist的Dialog
     *
     * @param context
     */
    private void initRegistView(Context context) {
        this.mContext = context;
        getWindow().setWindowAnimations(R.style.dialog_animation_style);       //设置窗口弹出动画
        // Same steps as initView, but with the registration-error layout.
        view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.regist_error_dialog, null);
        setContentView(view);
        btnCancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
        btnSure = (Button) view.findViewById(R.id.btn_dialog_sure);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (ScreenUtil.getCurrentScreenWidth(context) * 0.8f);
        dialogWindow.setAttributes(lp);
        setListner();
    }

    /**
     * 初始化退出登录提示Dialog
     *
     * @param context
     */
    private void initLogoutView(Context context) {
        this.mContext = context;
        getWindow().setWindowAnimations(R.style.dialog_animation_style);       //设置窗口弹出动画
        view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_logout, null);
        setContentView(view);
        btnCancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
        btnSure = (Button) view.findViewById(R.id.btn_dialog_sure);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = (int) (ScreenUtil.getCurrentScreenWidth(context) * 0.8f);
        dialogWindow.setAttributes(lp);
        setListner();
    }

    /**
     * 初始化清除缓存提示对话框
     *
     * @param context
     */
    private void initClearCacheView(Context context) {
        this.mContext = context;
        getWindow().setWindowAnimations(R.style.dialog_animation_style);       //设置窗口弹出动画
        // Inflates the same layout as initLogoutView, so the two dialogs differ only in what the
        // caller sets afterwards.
        view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_logout, null);
        setContentView(view);
        btnCancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
        btnSure = (Button) view.findViewById(R.id.btn_dialog_sure);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = (int) (ScreenUtil.getCurrentScreenWidth(context) * 0.8f);
        dialogWindow.setAttributes(lp);
        setListner();
    }

    /**
     * 初始化修改密码提示框
     *
     * @param context
     */
    private void initChangePassWordView(Context context) {
        this.mContext = context;
        getWindow().setWindowAnimations(R.style.dialog_animation_style);       //设置窗口弹出动画
        // Same steps as initView, but with the password-change layout.
        view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_setpassword_cache, null);
        setContentView(view);
        btnCancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
        btnSure = (Button) view.findViewById(R.id.btn_dialog_sure);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = (int) (ScreenUtil.getCurrentScreenWidth(context) * 0.8f);
        dialogWindow.setAttributes(lp);
        setListner();
    }

    /**
     * 修改密码结束提示框
     *
     * @param context
     */
    private void initChangePassWordEndView(Context context) {
        this.mContext = context;
        getWindow().setWindowAnimations(R.style.dialog_animation_style);       //设置窗口弹出动画
        view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_setpasswordend, null);
        setContentView(view);
        btnCancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
        btnSure = (Button) view.findViewById(R.id.btn_dialog_sure);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = (int) (ScreenUtil.getCurrentScreenWidth(context) * 0.8f);
        dialogWindow.setAttributes(lp);
        setListner();
    }

    /**
     * 添加关注成功提示框
     *
     * @param context
     */
    private void initAddLikeView(Context context) {
        this.mContext = context;
        getWindow().setWindowAnimations(R.style.dialog_animation_style);       //设置窗口弹出动画
        // Inflates the same layout as initChangePassWordEndView.
        view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_setpasswordend, null);
        setContentView(view);
        btnCancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
        btnSure = (Button) view.findViewById(R.id.btn_dialog_sure);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = (int) (ScreenUtil.getCurrentScreenWidth(context) * 0.8f);
        dialogWindow.setAttributes(lp);
        setListner();
    }

    /**
     * 设置确定键文本
     *
     * @param sure
     */
    public void setSureText(String sure) {
        this.btnSure.setText(sure);
    }

    /**
     * 设置取消键文本
     *
     * @param cancel
     */
    public void setCancelText(String cancel) {
        this.btnCancel.setText(cancel);
    }

    /**
     * 设置确定键背景
     *
     * @param background
     */
    public void setSureTextBackground(int background) {
        this.btnSure.setBackgroundResource(background);
    }

    /**
     * 设置确定键字体颜色
     *
     * @param color
     */
    public void setSureTextTextColor(ColorStateList color) {
        this.btnSure.setTextColor(color);
    }

    /**
     * 设置确定键文本
     *
     * @param res
     */
    public void setSureText(int res) {
        // Resolves the id through the stored context, then hands off to the String overload.
        setSureText(mContext.getResources().getString(res));
    }

    /**
     * 设置取消键文本
     *
     * @param res
     */
    public void setCancelText(int res) {
        setCancelText(mContext.getResources().getString(res));
    }

    /**
     * 设置确定，取消键事件
     */
    private void setListner() {
        // Default cancel behaviour only closes the dialog; setCancelButtonListner replaces it.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Default sure behaviour casts the stored context to Activity and finishes it. Unless
        // setSureButtonListner replaces this listener, the context passed to the constructor must
        // be an Activity, or the click throws ClassCastException.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
    }

    /**
     * 设置提示信息
     *
     * @param message
     */
    public void setMessage(String message) {
        setMessage(message, false);

    }

    /**
     * Centering is only ever switched on here: passing false leaves any gravity set earlier
     * unchanged.
     */
    public void setMessage(String message, boolean center) {
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_dialog_msg);
        if (center) {
            tvMsg.setGravity(Gravity.CENTER);
        }
        tvMsg.setText(message);
    }

    /**
     * Centers the message without changing its text.
     */
    public void setMessageContextStyple() {
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_dialog_msg);
            tvMsg.setGravity(Gravity.CENTER);
    }

    /**
     * 设置提示信息
     *
     * @param messageId
     */
    public void setMessage(int messageId) {
        // TextView resolves the id itself, so this overload does not go through mContext.
        TextView  tvMsg= (TextView) view.findViewById(R.id.tv_dialog_msg);
        tvMsg.setText(messageId);
    }

    /**
     * 向DialogUtil中添加自定义view
     *
     * @param messageView
     */
    public void setMessageView(View messageView) {
        // Clears the container before adding, so repeated calls swap the content rather than stack
        // it. As with any Android ViewGroup, the added view must not already have a parent.
        LinearLayout tvMsgContainer = (LinearLayout) view.findViewById(R.id.ll_dialog_msg_container);
        tvMsgContainer.removeAllViews();
        tvMsgContainer.addView(messageView);
    }

    /**
     * Does the same as setMessageView, against the same container.
     */
    public void setView(View mView) {
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_msg_container);
        linearLayout.removeAllViews();
        linearLayout.addView(mView);
    }

    public void setMsgStyle(int styleId) {
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_dialog_msg);
        // Applies the text attributes of the given style resource to the message text.
        tvMsg.setTextAppearance(mContext, styleId);
    }

    /**
     * 设置对话框标题
     *
     * @param title
     */
    public void setTitle(String title) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        // Setting any title also makes the title view visible, even after setTitleEnable(false).
        this.setTitleEnable(true);

        tvTitle.setText(title);
    }

    /**
     * Overrides Dialog.setTitle(int), so resource titles also land in the custom title view
     * instead of the window title.
     */
    @Override
    public void setTitle(int titleId) {
        String title = mContext.getResources()
                .getString(titleId);
        this.setTitle(title);
    }

    /**
     * 设置标题是否显示
     *
     * @param enable
     */
    public void setTitleEnable(boolean enable) {
        // Uses GONE rather than INVISIBLE, so the hidden title takes up no space in the layout.
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        if (enable) {
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 设置取消按钮是否显示
     *
     * @param enable
     */
    public void setCancelButtonEnable(boolean enable) {
        // GONE removes the button from the layout, not just from sight.
        btnCancel.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置确定按钮是否显示
     *
     * @param enable
     */
    public void setSureButtonEnable(boolean enable) {
        btnSure.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置取消按钮的监听
     *
     * @param cancelLisnter
     */
    public void setCancelButtonListner(Button.OnClickListener cancelLisnter) {
        // Replaces the default dismiss listener, so the new listener must dismiss the dialog
        // itself if that is wanted.
        btnCancel.setOnClickListener(cancelLisnter);
    }

    /**
     * 设置确定按钮的监听
     *
     * @param sureLisnter
     */
    public void setSureButtonListner(Button.OnClickListener sureLisnter) {
        // Replaces the default listener that finishes the Activity.
        btnSure.setOnClickListener(sureLisnter);
    }


}
