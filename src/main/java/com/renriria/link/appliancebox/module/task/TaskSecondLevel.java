/*
 * Shows one task category as two list tabs, labelled 进行中 and 已完成, each backed by its own
 * TaskSecoondLevelListFragment in a ViewPager that is linked to a TabLayout. The intent extras
 * "titleName", "status" and "tpyes" set the toolbar title, the tab that opens first and the list
 * filter. The application's category is copied into a fragment before each of its loads. The
 * status field follows the selected tab and decides which fragment the sort button acts on and
 * what the create button passes on. All pages and listeners are set up in onStart, after onCreate
 * has bound the views.
 */
package com.renriria.link.appliancebox.module.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.appliancebox.module.task.adapter.TaskPagerAdapter;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.zznetandroid.libraryutils.ActivityManager;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

/**
 * 任务二级菜单列表界面
 */
public class TaskSecondLevel extends BaseActivity implements View.OnClickListener, TaskSecoondLevelListFragment.FragmentInteraction {

    @BindView(R.id.task_back_btn)
    ImageView task_back_btn;
    @BindView(R.id.task_search_btn)
    ImageView task_search_btn;
    @BindView(R.id.task_head_toolbar_title)
    TextView task_head_toolbar_title;
    @BindView(R.id.task_sort_btn)
    ImageView task_sort_btn;
    @BindView(R.id.task_tab_menu)
    TabLayout task_tab_menu;
    @BindView(R.id.task_page)
    ViewPager task_page;
    @BindView(R.id.create_task)
    ImageView create_task;

    /**
     * Prefix put on every log message from this screen.
     */
    public static final String Tag = TaskSecondLevel.class.getSimpleName();
    private LinkApplication linkApplication;

    /**
     * The first fragment backs tab 0 and loads with status "0". The second backs tab 1 and loads
     * with status "1".
     */
    private TaskSecoondLevelListFragment taskSecoondLevelListFragment1, taskSecoondLevelListFragment2;

    /**
     * The order in this array is the page order the adapter receives: index 0 first, then index 1.
     */
    private TaskSecoondLevelListFragment[] taskSecoondLevelListFragments;

    private TaskPagerAdapter taskPagerAdapter;

    /**
     * Holds "0" or "1" to match the selected tab, and onClick reads it. It starts as "0", so sort
     * and create act on the first tab until the page changes.
     */
    private String status = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_second_level);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        // Must come after setContentView so the bound ids can be found in the layout; this fills
        // the @BindView fields through TaskSecondLevel_ViewBinding.
        ButterKnife.bind(this);
    }

    @Override
    public void findView() {

    }


    @Override
    public void registerEvents() {


    }

    @Override
    public void initViewData() {

    }

    @Override
    public void initView() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The pages and their listener are built once; a later start keeps them.
        if (taskPagerAdapter != null) {
            return;
        }
        linkApplication = (LinkApplication) getApplication();
        taskSecoondLevelListFragment1 = new TaskSecoondLevelListFragment();
        taskSecoondLevelListFragment2 = new TaskSecoondLevelListFragment();
        taskSecoondLevelListFragments = new TaskSecoondLevelListFragment[]{taskSecoondLevelListFragment1, taskSecoondLevelListFragment2};
        task_head_toolbar_title.setText(getIntent().getStringExtra("titleName"));
        taskPagerAdapter = new TaskPagerAdapter(getSupportFragmentManager(), taskSecoondLevelListFragments);
        task_page.setAdapter(taskPagerAdapter);
        task_page.setCurrentItem(0);
        // setupWithViewPager builds one tab per adapter page, so tabs 0 and 1 exist only because
        // the adapter holds two fragments. The labels are set afterwards because setup rebuilds
        // the tabs.
        task_tab_menu.setupWithViewPager(task_page);
        task_tab_menu.getTabAt(0).setText("进行中");
        task_tab_menu.getTabAt(1).setText("已完成");

        Logger.d("======" + Tag + "=====category=====" + linkApplication.getCategory());

        // A missing or empty "status" loads the first tab with no tpyes. "0" loads the first tab,
        // while "1" and "2" both show and load the second tab with status "1". Any other value
        // loads no list here.
        if (!ZZTextUtil.isEmpty(getIntent().getStringExtra("status"))) {
            if (getIntent().getStringExtra("status").equals("0")) {
                // "tpyes" is set only on the fragment of the starting tab, and the page listener
                // never changes it, so the other fragment keeps its own value.
                taskSecoondLevelListFragment1.tpyes = getIntent().getStringExtra("tpyes");
                taskSecoondLevelListFragment1.category = linkApplication.getCategory();
                // The load is posted to the main looper and runs 500 ms later. The fragment's
                // status is set inside the runnable, while category and "tpyes" are set right
                // away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        taskSecoondLevelListFragment1.status = "0";
                        taskSecoondLevelListFragment1.initTaskList();
                    }
                }, 500);

            } else if (getIntent().getStringExtra("status").equals("1") || getIntent().getStringExtra("status").equals("2")) {
                taskSecoondLevelListFragment2.tpyes = getIntent().getStringExtra("tpyes");
                taskSecoondLevelListFragment2.category = linkApplication.getCategory();
                // The page listener is added further down, so this switch does not reach
                // onPageSelected. That is why status is set by hand on the next line.
                task_page.setCurrentItem(1);
                // Example: an intent status of "2" sets this field to "1", and the second fragment
                // then loads with status "1".
                status = "1";
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        taskSecoondLevelListFragment2.status = "1";
                        taskSecoondLevelListFragment2.initTaskList();
                    }
                }, 500);
            }
        } else {
            taskSecoondLevelListFragment1.category = linkApplication.getCategory();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    taskSecoondLevelListFragment1.status = "0";
                    taskSecoondLevelListFragment1.initTaskList();
                }
            }, 500);
        }
        // Each tab switch reloads that tab's list with a fresh category, and sets status from the
        // position: 0 gives "0", 1 gives "1".
        task_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.d("======" + Tag + "=====onPageSelected=====" + position);
                status = String.valueOf(position);
                if (position == 0) {
                    taskSecoondLevelListFragment1.category = linkApplication.getCategory();
                    taskSecoondLevelListFragment1.status = "0";
                    taskSecoondLevelListFragment1.initTaskList();
                } else if (position == 1) {
                    taskSecoondLevelListFragment2.category = linkApplication.getCategory();
                    taskSecoondLevelListFragment2.status = "1";
                    taskSecoondLevelListFragment2.initTaskList();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // All four clicks are handled by onClick below.
        task_back_btn.setOnClickListener(this);
        task_search_btn.setOnClickListener(this);
        task_sort_btn.setOnClickListener(this);
        create_task.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.task_back_btn:
                finish();
                break;
            case R.id.task_search_btn:
                Intent intent = new Intent();
                intent.setClass(TaskSecondLevel.this, SearchTaskActivity.class);
                // Tells the search screen which screen opened it and under what title. This screen
                // is not finished here; it is only removed from ActivityManager's list.
                intent.putExtra("activity", "TaskSecondLevel");
                intent.putExtra("activityName", getIntent().getStringExtra("titleName"));
                startActivity(intent);
                ActivityManager.getActivityManager().removeActivity(this);
                break;
            case R.id.task_sort_btn:

                Logger.d("======" + Tag + "=====task_sort_btn===status==" + status);
                // Any value other than "0" sends the sort window to the second fragment.
                if (status.equals("0")) {
                    taskSecoondLevelListFragment1.showWindows();
                    Logger.d("======" + Tag + "=====task_sort_btn===taskSecoondLevelListFragment11111==");
                } else {
                    taskSecoondLevelListFragment2.showWindows();
                    Logger.d("======" + Tag + "=====task_sort_btn===taskSecoondLevelListFragment22222==");
                }
                break;
            case R.id.create_task:
                Intent intent1 = new Intent();
                intent1.setClass(TaskSecondLevel.this, CreateTaskActivity.class);
                intent1.putExtra("activity", "TaskSecondLevel");
                intent1.putExtra("title", getIntent().getStringExtra("titleName"));
                Logger.d("======" + Tag + "=====title=====" + getIntent().getStringExtra("titleName"));
                // Passes the current tab's status on, together with the "tpyes" held by that tab's
                // fragment. That value is null unless the starting intent set it on that fragment.
                intent1.putExtra("status", status);
                Logger.d("======" + Tag + "=====status=====" + status);
                if (status.equals("0")) {
                    intent1.putExtra("tpyes", taskSecoondLevelListFragment1.tpyes);
                    Logger.d("======" + Tag + "=====tpyes=====" + taskSecoondLevelListFragment1.tpyes);
                } else {
                    intent1.putExtra("tpyes", taskSecoondLevelListFragment2.tpyes);
                    Logger.d("======" + Tag + "=====tpyes=====" + taskSecoondLevelListFragment2.tpyes);
                }
                intent1.putExtra("titleName", "新建任务");
                intent1.putExtra("fragment", "TaskSecondLevel");
                startActivity(intent1);
                // Finishing after the start means going back from the create screen does not
                // return here.
                finish();
                break;
        }
    }

    @Override
    public void UmAppDataResume() {

    }

    @Override
    public void UmAppDataPause() {

    }

    @Override
    public void change(String value) {
        // Only logs the current status; the passed value is not used.
        Logger.d("======" + Tag + "=====change===status==" + status);
    }
}
