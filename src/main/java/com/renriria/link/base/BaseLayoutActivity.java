package com.renriria.link.base;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.utils.DialogLoading;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Layout part of every screen: the two shared headers, the loading dialog and navigation helpers.
 * <p>
 * Header 1 is MainActivity's (activity_main: title, the "全部已读" button of the message tab, the
 * home tab's weibo button, the right menu). Header 2 is layout/view_head2, included by the other
 * screens: a return button (llReturn; initToolBar2 makes it finish the screen, screens using
 * setToolBar2 attach their own listener), a title and an optional right button with text and/or
 * icon. Both are looked up in the content view, so they work before super.onCreate, right after
 * setContentView.
 */
public abstract class BaseLayoutActivity extends RxAppCompatActivity {

    /** Right menu button of header 1. */
    public ImageView imvMenuRight;

    /** Weibo button on the left of header 1 (home tab). */
    public View WeiBoListBtn;

    /** Return button of header 2. */
    public View llReturn;

    /** Text of header 2's right button. */
    public TextView textViewRight;

    private TextView toolbarTitle;
    private View toolbarHeadLeft;
    private View toolbarSearchBox;

    private TextView toolBar2Title;
    private View toolBar2Right;
    private ImageView toolBar2RightIcon;

    private DialogLoading loading;

    /**
     * Sets up header 1 with its title.
     */
    public void initToolBar(String title) {
        toolbarTitle = (TextView) findViewById(R.id.view_head_toolbar_title);
        toolbarHeadLeft = findViewById(R.id.view_head_toolbar_left);
        toolbarSearchBox = findViewById(R.id.view_head_toolbar_l2);
        WeiBoListBtn = findViewById(R.id.view_head_toolbar_weibo);
        imvMenuRight = (ImageView) findViewById(R.id.view_head_toolbar_right_menu);
        setToolbarTitle(title);
    }

    public void setToolbarTitle(String title) {
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    /**
     * Sets the click of header 1's left button (the message tab's "全部已读").
     */
    public void setToolbarHeadLeftMessage(View.OnClickListener listener) {
        if (toolbarHeadLeft != null) {
            toolbarHeadLeft.setOnClickListener(listener);
        }
    }

    /**
     * Shows or hides header 1's search slot.
     */
    public void setSearchBox(boolean show) {
        if (toolbarSearchBox != null) {
            toolbarSearchBox.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Header 2 with a title; its return button finishes the screen (a screen may replace that
     * listener through llReturn).
     */
    public void initToolBar2(String title) {
        setToolBar2(title);
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Header 2 with a title; the screen handles the return button through llReturn.
     */
    public void setToolBar2(String title) {
        findToolBar2();
        setToolBar2Title(title);
    }

    public void setToolBar2Title(String title) {
        findToolBar2();
        toolBar2Title.setText(title);
    }

    /**
     * Shows header 2's right button with text and, when iconResId is not 0, an icon.
     */
    public void setToolBarRight2(String text, int iconResId, View.OnClickListener listener) {
        findToolBar2();
        textViewRight.setText(text);
        if (iconResId != 0) {
            toolBar2RightIcon.setImageResource(iconResId);
            toolBar2RightIcon.setVisibility(View.VISIBLE);
        } else {
            toolBar2RightIcon.setVisibility(View.GONE);
        }
        toolBar2Right.setOnClickListener(listener);
        toolBar2Right.setVisibility(View.VISIBLE);
    }

    /**
     * Hides header 2's right button.
     */
    public void setToolBarRightGONE() {
        findToolBar2();
        toolBar2Right.setVisibility(View.GONE);
    }

    private void findToolBar2() {
        if (toolBar2Title == null) {
            llReturn = findViewById(R.id.view_head2_ll_return);
            toolBar2Title = (TextView) findViewById(R.id.view_head2_tv_title);
            toolBar2Right = findViewById(R.id.view_head2_ll_right);
            textViewRight = (TextView) findViewById(R.id.view_head2_tv_right);
            toolBar2RightIcon = (ImageView) findViewById(R.id.view_head2_imv_right);
        }
    }

    /**
     * Shows the loading dialog (one per screen, made on first use).
     */
    public void showLoadingDialog() {
        if (loading == null) {
            loading = new DialogLoading(this);
        }
        if (!isFinishing()) {
            loading.show();
        }
    }

    public void hideLoadingDialog() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Opens the activity cls.
     */
    public void doGoTOActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Starts intent; with finish true this screen is closed behind it.
     */
    public void doIntentGoActivity(Intent intent, boolean finish) {
        startActivity(intent);
        if (finish) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }
}
