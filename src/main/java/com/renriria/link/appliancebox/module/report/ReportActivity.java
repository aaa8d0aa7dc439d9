/*
 * Hosts one content fragment, picked by the titleName extra, under a toolbar with back, search,
 * cancel and submit controls. onCreate sets the layout and binds the views, initView obtains the
 * support FragmentManager, and onStart sets the title, registers click handling and adds the
 * fragment only when the content container is still empty. onStart therefore relies on initView
 * having set fragmentManager. Only the back control has behavior, finishing the activity.
 */
package com.renriria.link.appliancebox.module.report;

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
import com.renriria.link.utils.UmUtil;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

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
    /**
     * Set only in initView; onStart dereferences it, so initView must run before the first
     * onStart.
     */
    private FragmentManager fragmentManager;
    private ReportFragment reportFragment = null;
    private CommentFragment commentFragment = null;
    /**
     * Empty until onStart copies the titleName extra into it.
     */
    private String appBoxTitileName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applican);
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The extra must be present, since initContent calls equals on it. It is read on every
        // start, so the title is set again each time.
        appBoxTitileName = getIntent().getStringExtra("titleName");
        applican_head_toolbar_title.setText(appBoxTitileName);
        app_back.setOnClickListener(this);
        app_search.setOnClickListener(this);
        app_cancel_btn.setOnClickListener(this);
        app_sub_btn.setOnClickListener(this);
        // Adds content only while the container holds no fragment, so restarts and restored
        // fragments do not stack a second one.
        if (fragmentManager.findFragmentById(R.id.applican_content) == null) {
            initContent();
        }
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void onClick(View v) {
        // Only the back button acts; search, cancel and submit are registered in onStart but fall
        // through here.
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
        // Reports this activity's pause and resume to UmUtil.
        UmUtil.getDefault().OnActivityFragmentPause(this);
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityFragmentResume(this);
    }

    private void initContent() {
        // Titles are matched exactly, and any title other than these two leaves the container
        // empty; both branches hide every toolbar button except back.
        if (appBoxTitileName.equals("慧报")) {
            app_search.setVisibility(View.GONE);
            app_back.setVisibility(View.VISIBLE);
            app_cancel_btn.setVisibility(View.GONE);
            app_sub_btn.setVisibility(View.GONE);
            reportFragment = new ReportFragment();
            addFragment(reportFragment, "constantMainTag_ReportFragment");
        }
        if (appBoxTitileName.equals("评论")) {
            // ADJUST_PAN pans the window to keep the focused input visible when the soft keyboard
            // opens, instead of resizing the layout.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            app_search.setVisibility(View.GONE);
            app_back.setVisibility(View.VISIBLE);
            app_cancel_btn.setVisibility(View.GONE);
            app_sub_btn.setVisibility(View.GONE);
            commentFragment = new CommentFragment();
            addFragment(commentFragment, "constantMainTag_CommentFragment");
        }
    }

    //tag 为Fragment唯一标识
    private void addFragment(Fragment toFragment, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //参数一：为fragment显示到某个Viewgroup容器，参数二：fragment实例，参数三：fragment标识
        fragmentTransaction.add(R.id.applican_content, toFragment, tag);
        // commitAllowingStateLoss lets the add go through even after the activity state was saved,
        // at the cost that the change may be lost if that saved state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

}
