/*
 * Shows the project screen inside the same activity_applican layout and toolbar that
 * ApplicanActivity uses. onStart reads the "titleName" extra, sets the toolbar title and
 * listeners, and calls initContent only while the applican_content container is empty. For the
 * title "项目", initContent adds one ProjectFragment. fragmentManager comes from initView, which has
 * to run before onStart.
 */
package com.renriria.link.appliancebox.module.project;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.UmUtil;

public class ProjectActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.applican_head_toolbar_title)
    public TextView applican_head_toolbar_title;
    @BindView(R.id.app_back_btn)
    public ImageView app_back;
    @BindView(R.id.app_search_btn)
    public ImageView app_search;
    @BindView(R.id.app_cancel_btn)
    public TextView app_cancel_btn;
    @BindView(R.id.app_sub_btn)
    public TextView app_sub_btn;
    private FragmentManager fragmentManager;
    private ProjectFragment projectFragment = null;
    private String appBoxTitileName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applican);
        ButterKnife.bind(this);
    }

    @Override
    public void findView() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read again on every start; a missing extra gives null, and equals then throws.
        appBoxTitileName = getIntent().getStringExtra("titleName");
        // Only "项目详情" pans the window for the soft keyboard; every other title goes through
        // AndroidBug54971Workaround.
        if (appBoxTitileName.equals("项目详情")) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        }
        applican_head_toolbar_title.setText(appBoxTitileName);
        app_back.setOnClickListener(this);
        app_search.setOnClickListener(this);
        app_cancel_btn.setOnClickListener(this);
        app_sub_btn.setOnClickListener(this);
        // Skipping when a fragment is already present stops repeated starts, or fragments restored
        // after recreation, from adding a second ProjectFragment; any title other than "项目" adds
        // nothing.
        if (fragmentManager.findFragmentById(R.id.applican_content) == null) {
            initContent();
        }
    }

    @Override
    public void initView() {
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks on search, cancel and submit match no case and
        // do nothing, and initContent hides three of those buttons for "项目".
        switch (v.getId()) {
            case R.id.app_back_btn:
                finish();
                break;
        }
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityFragmentPause(this);
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityFragmentResume(this);
    }

    /**
     * 添加Fragment
     */
    private void initContent() {
        if (appBoxTitileName.equals("项目")) {
            app_search.setVisibility(View.GONE);
            app_back.setVisibility(View.VISIBLE);
            app_cancel_btn.setVisibility(View.GONE);
            app_sub_btn.setVisibility(View.GONE);
            projectFragment = new ProjectFragment();
            addFragment(projectFragment, "constantMainTag_ProjectFragment");
        }
    }

    private void addFragment(Fragment toFragment, String Tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.applican_content, toFragment, Tag);
        // Lets the add go through even after state was saved; the add is then lost if the activity
        // is restored from that saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
