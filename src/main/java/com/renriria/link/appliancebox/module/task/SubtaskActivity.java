/*
 * Hosts the subtask list screen. It reads the title, task id and progress values from the
 * launching intent and sets up the shared toolbar. When the title is the subtask title, it adds a
 * SubTaskFragment and starts that fragment's first fetch. The fragment reads parentTask,
 * progressBarNum, subTaskNums and childTask directly from this activity's public fields. The plus
 * button forwards to the fragment's create-task action.
 */
package com.renriria.link.appliancebox.module.task;

import android.os.Bundle;
import android.os.Handler;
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

public class SubtaskActivity extends BaseActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;
    /**
     * Stays null unless initContent created it or it was found by tag; both the plus button and
     * the delayed fetch depend on it.
     */
    private SubTaskFragment subTaskFragment = null;

    @BindView(R.id.app_back_btn)
    public ImageView app_back; //返回
    @BindView(R.id.app_search_btn)
    public ImageView app_search; //加号
    @BindView(R.id.applican_head_toolbar_title)
    public TextView applican_head_toolbar_title; //标题
    @BindView(R.id.app_cancel_btn)
    public TextView app_cancel_btn; //取消
    @BindView(R.id.app_sub_btn)
    public TextView app_sub_btn;//选人-提交

    private String appBoxTitileName = ""; //应用盒子标题
    public String parentTask;
    /**
     * The progress fields are filled only when the title is not the new-subtask title; otherwise
     * they stay null.
     */
    public String progressBarNum;
    public String subTaskNums;
    public String childTask;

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
        // The "titleName" extra must be present, because equals is called on it below.
        appBoxTitileName = getIntent().getStringExtra("titleName"); //应用盒子标题
        parentTask = getIntent().getStringExtra("taskId"); //获取某一个任务的ID
        if (appBoxTitileName.equals("新建子任务")) {
            //不修改界面大小
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            //修改界面大小
            AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
            progressBarNum = getIntent().getStringExtra("progressBarNum"); //获取任务完成度
            subTaskNums = getIntent().getStringExtra("subTaskNums"); //获取子任务数
            childTask = getIntent().getStringExtra("childTask"); //获取子任务信息
        }
        applican_head_toolbar_title.setText(appBoxTitileName);
        app_back.setOnClickListener(this);
        app_search.setOnClickListener(this);
        app_cancel_btn.setOnClickListener(this);
        app_sub_btn.setOnClickListener(this);
        // fragmentManager is assigned in initView, which must have run before this point. If the
        // container already holds a fragment, that fragment is looked up by tag instead of adding
        // another.
        if (fragmentManager.findFragmentById(R.id.applican_content) == null) {
            initContent();
        } else {
            subTaskFragment = (SubTaskFragment) fragmentManager.findFragmentByTag("constantMainTag_subTaskFragment");
        }
    }

    @Override
    public void initView() {
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_back_btn:
                finish();
                break;//返回按钮
            case R.id.app_search_btn:
                // subTaskFragment is non-null only when the title matched the subtask title.
                subTaskFragment.gotoCreateTask();
                break;//加号按钮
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

    //初始化Fragment
    private void initContent() {
        // Only the subtask title gets a fragment and a visible plus button; any other title leaves
        // the container empty.
        if (appBoxTitileName.equals("子任务")) {
            app_search.setVisibility(View.VISIBLE);
            app_search.setBackgroundResource(R.mipmap.btn_and);
            app_back.setVisibility(View.VISIBLE);
            app_cancel_btn.setVisibility(View.GONE);
            app_sub_btn.setVisibility(View.GONE);
            subTaskFragment = new SubTaskFragment();
            addFragment(subTaskFragment, "constantMainTag_subTaskFragment");
        }

        // The commit below is asynchronous and the response handler uses the fragment's bound
        // views, so the first request is posted 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 只有子任务列表界面才有Fragment
                if (subTaskFragment == null) {
                    return;
                }
                subTaskFragment.parentTask = parentTask;
                // "1" and "7" match the fragment's initial pageIndex and pageSize.
                subTaskFragment.getSubTaskListData(parentTask, "1", "7");
            }
        }, 500);

    }

    //添加Fragment
    private void addFragment(Fragment toFragment, String Tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.applican_content, toFragment, Tag);
        // commitAllowingStateLoss does not throw when the activity state has already been saved,
        // but the addition can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

}
