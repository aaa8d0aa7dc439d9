/*
 * Shows a menu screen whose two clickable views share one click handler. The Um hooks report this
 * screen's resume and pause to UmUtil.
 */
package com.renriria.link.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.utils.UmUtil;

/**
 * The message tab's right menu: "发起群聊" opens the contact picker (CreateGroupActivity) and closes
 * the menu; a tap beside the menu closes it.
 */
public class MainGroupMenuRightActivity extends BaseActivity implements View.OnClickListener {

    private View menuRoot;
    private View menuCreateGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_group_menu_right);
        // The content view is set before super.onCreate, so the views already exist while the base
        // class's onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        menuRoot = findViewById(R.id.main_group_menu_root);
        menuCreateGroup = findViewById(R.id.main_group_menu_create);
    }

    @Override
    public void initView() {

    }

    @Override
    public void registerEvents() {
        menuRoot.setOnClickListener(this);
        menuCreateGroup.setOnClickListener(this);
    }

    @Override
    public void initViewData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_group_menu_create:
                doIntentGoActivity(new Intent(this, CreateGroupActivity.class), true);
                break;
            case R.id.main_group_menu_root:
                // Taps on the root view that no child consumes just end this activity.
                finish();
                break;
        }
    }

    @Override
    public void UmAppDataResume() {
        // Paired with UmAppDataPause, which reports the pause to the same UmUtil instance.
        UmUtil.getDefault().OnActivityFragmentResume(this);
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityFragmentPause(this);
    }
}
