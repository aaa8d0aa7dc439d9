/*
 * Hosts one of several content fragments under a shared toolbar, and the "titleName" intent extra
 * decides which. onStart reads the title, sets the toolbar text and click listeners, and calls
 * initContent only while the applican_content container is still empty, so each fragment is added
 * once. When a fragment is already there, onStart looks up only the task-detail fragment again, by
 * its tag. initContent decides which toolbar buttons show, and onClick branches on the same title
 * to choose what back and search do. fragmentManager is assigned in initView, which has to run
 * before onStart.
 */
package com.renriria.link.appliancebox;

import android.content.Intent;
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
import com.renriria.link.appliancebox.module.task.SearchTaskActivity;
import com.renriria.link.appliancebox.module.task.TaskFragment;
import com.renriria.link.appliancebox.module.task.TaskInfoFragment;
import com.renriria.link.appliancebox.module.task.TaskSecondLevel;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.tab.ChinaRenFragment;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.UmUtil;
import com.zznetandroid.libraryutils.ZZTextUtil;

/** * 应用主页公用 */
public class ApplicanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Toolbar views filled in by ButterKnife.bind in onCreate; they stay null until then.
     */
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
    /**
     * initContent sets at most one of these three, matching the title; only taskInfoFragment is
     * recovered by tag when the container is already filled.
     */
    private ChinaRenFragment chinaRenFragment = null;
    private TaskFragment taskFragment = null;
    private TaskInfoFragment taskInfoFragment = null;
    /**
     * Every branch in onStart, onClick and initContent compares against this title, so the
     * "titleName" extra has to be present.
     */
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
        // Read again on every start; getStringExtra returns null when the extra is absent, and the
        // equals call below would then throw a NullPointerException.
        appBoxTitileName = getIntent().getStringExtra("titleName");
        if (appBoxTitileName.equals("任务详情")) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        }
        applican_head_toolbar_title.setText(appBoxTitileName);
        // Listeners are set again on each start, which just replaces them; clicks on the cancel
        // and submit buttons reach onClick's default case and do nothing.
        app_back.setOnClickListener(this);
        app_search.setOnClickListener(this);
        app_cancel_btn.setOnClickListener(this);
        app_sub_btn.setOnClickListener(this);
        // On a later onStart, or after recreation once the FragmentManager has restored its
        // fragments, the container already holds one and adding again would stack a second; only
        // the tag lookup runs then, and it yields null for titles other than the two detail
        // titles.
        if (fragmentManager.findFragmentById(R.id.applican_content) == null) {
            initContent();
        } else {
            taskInfoFragment = (TaskInfoFragment) fragmentManager.findFragmentByTag("constantMainTag_taskInfoFragment");
        }
    }

    @Override
    public void initView() {
        // Must run before onStart, which reads fragmentManager.
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A non-empty "Im" extra only closes the screen; otherwise the task-detail title first
            // opens TaskSecondLevel, passing the "activityName" extra on as its title.
            case R.id.app_back_btn:
                if (!ZZTextUtil.isEmpty(getIntent().getStringExtra("Im"))) {
                    finish();
                } else {
                    if (appBoxTitileName.equals("任务详情")) {
                        Intent intent = new Intent();
                        intent.setClass(this, TaskSecondLevel.class);
                        intent.putExtra("titleName", getIntent().getStringExtra("activityName"));
                        startActivity(intent);
                        // Needs taskInfoFragment set by initContent or by the tag lookup in
                        // onStart; it runs after startActivity but before finish, while this
                        // activity is still alive.
                        taskInfoFragment.initOption();
                    } else if (appBoxTitileName.equals("子任务详情")) {
                    }

                    finish();
                }
                break;
            case R.id.app_search_btn:
                // On both detail titles initContent swapped the search icon for the more icon, so
                // a click opens the fragment's window; for "任务" it starts SearchTaskActivity and
                // names this activity in the "activity" extra. "通讯录" hides the button, so that
                // title never lands here.
                if (appBoxTitileName.equals("任务详情") || appBoxTitileName.equals("子任务详情")) {
                    taskInfoFragment.showWindows();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("activity", "ApplicanActivity");
                    intent.setClass(this, SearchTaskActivity.class);
                    startActivity(intent);
                }
                break;
            default:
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
        // Each known title sets the four toolbar buttons and adds one fragment under a fixed tag;
        // an unknown title adds nothing, so the container stays empty and initContent runs again
        // on the next onStart.
        if (appBoxTitileName.equals("通讯录")) {
            app_search.setVisibility(View.GONE);
            app_back.setVisibility(View.VISIBLE);
            app_cancel_btn.setVisibility(View.GONE);
            app_sub_btn.setVisibility(View.GONE);
            chinaRenFragment = new ChinaRenFragment();
            addFragment(chinaRenFragment, "constantMainTag_chinaRenFragment");
        } else if (appBoxTitileName.equals("任务")) {
            app_search.setVisibility(View.VISIBLE);
            app_back.setVisibility(View.VISIBLE);
            app_cancel_btn.setVisibility(View.GONE);
            app_sub_btn.setVisibility(View.GONE);
            taskFragment = new TaskFragment();
            addFragment(taskFragment, "constantMainTag_taskFragment");
        } else if (appBoxTitileName.equals("任务详情")) {
            app_search.setVisibility(View.VISIBLE);
            app_search.setBackgroundResource(R.mipmap.common_icon_more);
            app_back.setVisibility(View.VISIBLE);
            app_cancel_btn.setVisibility(View.GONE);
            app_sub_btn.setVisibility(View.GONE);
            taskInfoFragment = new TaskInfoFragment();
            // taskId comes from the "taskId" extra and is set before the fragment is added; it is
            // null if that extra is missing.
            taskInfoFragment.taskId = getIntent().getStringExtra("taskId");
            addFragment(taskInfoFragment, "constantMainTag_taskInfoFragment");
        } else if (appBoxTitileName.equals("子任务详情")) {
            app_search.setVisibility(View.VISIBLE);
            app_search.setBackgroundResource(R.mipmap.common_icon_more);
            app_back.setVisibility(View.VISIBLE);
            app_cancel_btn.setVisibility(View.GONE);
            app_sub_btn.setVisibility(View.GONE);
            // Same fragment class and tag as "任务详情", so the tag lookup in onStart and the search
            // handling cover both detail titles.
            taskInfoFragment = new TaskInfoFragment();
            taskInfoFragment.taskId = getIntent().getStringExtra("taskId");
            addFragment(taskInfoFragment, "constantMainTag_taskInfoFragment");
        }
    }

    private void addFragment(Fragment toFragment, String Tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.applican_content, toFragment, Tag);
        // commitAllowingStateLoss lets the add go through without throwing even after state was
        // saved, but the add is then lost if the activity is restored from that state; the commit
        // runs asynchronously, so findFragmentById sees the fragment only once the transaction has
        // executed.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
