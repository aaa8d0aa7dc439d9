/*
 * Displays a paged, pull-to-refresh list of the subtasks of one parent task, hosted by
 * SubtaskActivity, whose public fields supply the parent id and the header values. Each page is
 * fetched by getSubTaskListData, whose response updates totalCount and goes to taskNoticeData.
 * That method replaces or appends to taskArrayList according to initListFlag and moreFlag, which
 * onPullDown and onPullUp set before they request. The first response also switches on scroll
 * loading through listViewinit. Tapping a row opens ApplicanActivity for that task, and the create
 * button opens CreateTaskActivity for a new child of the host's parent task.
 */
package com.renriria.link.appliancebox.module.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.appliancebox.ApplicanActivity;
import com.renriria.link.appliancebox.module.task.adapter.SearchTaskListAdapter;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.renriria.link.view.refresh.PullToRefreshBase;
import com.renriria.link.view.refresh.PullToRefreshMenuView;
import com.renriria.link.view.refresh.SwipeMenuListView;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.SearchTaskBean;
import com.zznetandroid.libraryutils.ActivityManager;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

public class SubTaskFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView>, View.OnClickListener {

    public static final String Tag = SubTaskFragment.class.getSimpleName();

    private View view;
    @BindView(R.id.childTask)
    public TextView childTask;
    @BindView(R.id.childTasknum)
    public TextView childTasknum;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.sub_task_list)
    public PullToRefreshMenuView sub_task_list;
    @BindView(R.id.create_subtask)
    public LinearLayout create_subtask;
    private ArrayList<SearchTaskBean.SearchTask> taskArrayList;
    private SearchTaskListAdapter taskListAdapter;
    private APIServiceManage serviceManage;
    private SwipeMenuListView swipeMenuListView;
    /**
     * Holds the 1-based page most recently requested; pull-down resets it to 1 and pull-up
     * advances it.
     */
    private int pageIndex = 1;
    /**
     * Holds the page size, which matches the "7" the host activity passes for its first request.
     */
    private int pageSize = 7;
    /**
     * Holds the total subtask count reported by the last response; pull-up derives the number of
     * pages from it.
     */
    private int totalCount = 0;
    /**
     * Stays true until the first response is shown; that response replaces the list outright and
     * triggers listViewinit.
     */
    private Boolean initListFlag = true;
    private Boolean getListFlag = true;
    /**
     * Is true for pull-up requests, so results are appended, and false for pull-down, so results
     * replace the list.
     */
    private Boolean moreFlag = false;
    /**
     * Is created on the main thread together with the fragment, so runnables posted through it run
     * there.
     */
    private Handler handler = new Handler();

    /**
     * Holds the parent task id sent with each request; the host activity assigns it before its
     * first fetch, and initView may overwrite it from the "parentTask" argument.
     */
    public String parentTask = "";

    private LinkApplication linkApplication;
    private SubtaskActivity activity;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (SubtaskActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceManage = new APIServiceManage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_sub_task, null,
                false);
        // activity is set here as well because onCreateView runs before onActivityCreated, and the
        // Application lookup below needs it.
        activity = (SubtaskActivity) getActivity();
        ButterKnife.bind(this, view);
        linkApplication = (LinkApplication) activity.getApplication();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Header values are taken from the host only when it received a childTask extra;
        // progressBarNum must then parse as an int, or parseInt throws.
        if (!ZZTextUtil.isEmpty(activity.childTask)) {
            childTasknum.setText(activity.subTaskNums);
            childTask.setText(activity.childTask);
            progressBar.setProgress(Integer.parseInt(activity.progressBarNum));
        }
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {
        // While offline, the refresh listener is still attached with pull-load off, so a later
        // pull can retry.
        if (!Utils.isNetworkConnected(activity)) {
            ToastUtil.showLong(activity, R.string.no_network_message);
            sub_task_list.setPullLoadEnabled(false);
            sub_task_list.setOnRefreshListener(this);
        } else {
            // While online, this only picks up the parent id and resets paging; no request is made
            // here, because the host activity issues the first fetch.
            Bundle args = getArguments();
            if (args != null && !ZZTextUtil.isEmpty(args.getString("parentTask"))
                    && !args.getString("parentTask").equals("")) {
                parentTask = args.getString("parentTask");
            }
            String pageSizeStr = Integer.toString(pageSize);
            pageIndex = 1;
            String pageIndexStr = Integer.toString(pageIndex);
            getListFlag = true;
            Logger.d("======TaskSecoondLevelListFragment=====initView===parentTask==" + parentTask);
            Logger.d("======TaskSecoondLevelListFragment=====initView===pageIndexStr==" + pageIndexStr);
            Logger.d("======TaskSecoondLevelListFragment=====initView===pageSizeStr==" + pageSizeStr);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        if (!Utils.isNetworkConnected(activity)) {
            ToastUtil.showLong(activity, R.string.no_network_message);
            // Offline pulls end the refresh animation immediately, so the indicator does not keep
            // spinning.
            sub_task_list.onRefreshComplete();
        } else {
            onPullDown();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        if (!Utils.isNetworkConnected(activity)) {
            ToastUtil.showLong(activity, R.string.no_network_message);
            // Offline pull-ups also end the refresh animation immediately.
            sub_task_list.onRefreshComplete();
        } else {
            onPullUp();
        }
    }


    //下拉刷新
    public void onPullDown() {
        // Pull-down always reloads page 1, and with moreFlag false the result replaces the list
        // instead of being appended.
        moreFlag = false;
        getListFlag = true;
        String pageSizeStr = Integer.toString(pageSize);
        pageIndex = 1;
        String pageIndexStr = Integer.toString(pageIndex);
        if (getListFlag) {
            Logger.d("======TaskSecoondLevelListFragment=====getTaskList==下拉刷新=调用==");
            getSubTaskListData(parentTask, pageIndexStr, pageSizeStr);
        }
        Logger.d("下拉刷新数据");
    }

    //上拉加载
    public void onPullUp() {
        moreFlag = true;
        getListFlag = true;
        // The page count is the ceiling of totalCount / pageSize. For 15 and 7, 15 % 7 = 1 gives s
        // = 1, and page = 2 + 1 = 3. For 14 it is exactly 2.
        int s = totalCount % pageSize;
        if (s > 0) {
            s = 1;
        }
        int page = (totalCount / pageSize) + s;
        // pageIndex is advanced before the check, so after page 3 of 3 it becomes 4 and no request
        // is made.
        pageIndex += 1;
        if (pageIndex <= page) {
            String pageSizeStr = Integer.toString(pageSize);
            String pageIndexStr = Integer.toString(pageIndex);
            if (getListFlag) {
                Logger.d("======TaskSecoondLevelListFragment=====getTaskList==上拉加载=调用==");
                getSubTaskListData(parentTask, pageIndexStr, pageSizeStr);
            }
        } else {
            // With no more pages, a background thread waits one second and then posts to the
            // main-thread handler, because the refresh view and adapter must be touched on the UI
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        Logger.d("上拉加载数据");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                sub_task_list.onRefreshComplete();
                                // taskListAdapter must already exist at this point, which is true
                                // once a first response has been shown.
                                taskListAdapter.notifyDataSetChanged();
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void registerEvents() {
        create_subtask.setOnClickListener(this);
    }

    @Override
    public void initViewData() {

    }

    /**
     * 获取子任务列表
     */
    public void getSubTaskListData(String parentTask, String pageIndex, String pageSize) {
        Logger.d("======SubTaskFragment=====getSubTaskListData===parentTask==" + parentTask);
        Logger.d("======TaskSecoondLevelListFragment=====getTaskList===调用==");
        // The loading dialog is hidden only in the success callback below.
        showLoadingDialog();
        Subscription subscription = serviceManage.getSubTaskList(LinkApplication.getToken(), LinkApplication.
                getSchoolCode(), parentTask, pageIndex, pageSize)
                .subscribe(newSubscriber(new Action1<SearchTaskBean>() {
                    @Override
                    public void call(SearchTaskBean taskNoticeBean) {
                        hideLoadingDialog();
                        getListFlag = false;
                        // totalCount arrives as a string and must parse as an int.
                        totalCount = Integer.parseInt(taskNoticeBean.totalCount);
                        taskNoticeData((ArrayList<SearchTaskBean.SearchTask>) taskNoticeBean.task);
                    }
                }));
        // The subscription joins the fragment's others in mCompositeSubscription.
        mCompositeSubscription.add(subscription);
    }

    //填充子任务列表
    private void taskNoticeData(ArrayList<SearchTaskBean.SearchTask> newTaskArrayList) {
        // On the first result, the response list itself becomes taskArrayList.
        if (initListFlag) {
            taskArrayList = newTaskArrayList;
        } else {
            // On later results, pull-up appends the page, while pull-down clears and refills the
            // existing list instance.
            if (moreFlag) {
                taskArrayList.addAll(newTaskArrayList);
                Logger.d("======下拉加载更多=====msgsListBeen==后===" + taskArrayList.toString());
            } else {
                if (!taskArrayList.isEmpty()) {
                    taskArrayList.clear();
                }
                taskArrayList.addAll(newTaskArrayList);
            }
        }
        swipeMenuListView = sub_task_list.getRefreshableView();
        // The adapter is created and attached only once; after that it just receives the list
        // again.
        if (taskListAdapter == null) {
            taskListAdapter = new SearchTaskListAdapter(activity);
            swipeMenuListView.setAdapter(taskListAdapter);
            taskListAdapter.setList(taskArrayList);
        } else {
            taskListAdapter.setList(taskArrayList);
        }

        // listViewinit runs once, after the first data arrives.
        if (initListFlag) {
            initListFlag = false;
            listViewinit();
        }
        sub_task_list.onRefreshComplete();
        taskListAdapter.notifyDataSetChanged();

        // The click listener is set again on every response; it reads taskArrayList at click time,
        // so positions match the current contents.
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("titleName", "子任务详情");
                intent.putExtra("taskId", taskArrayList.get(position).id);
                intent.putExtra("activityName", activity.getIntent().getStringExtra("titleName"));
                intent.setClass(activity, ApplicanActivity.class);
                startActivity(intent);
                // The host activity is removed from ActivityManager's list once the detail screen
                // has been launched.
                ActivityManager.getActivityManager().removeActivity(activity);
            }
        });
    }

    /**
     * Turns pull-to-load off in favour of loading on scroll to the end, and routes both refresh
     * directions to this fragment.
     */
    private void listViewinit() {
        sub_task_list.setPullLoadEnabled(false);
        sub_task_list.setScrollLoadEnabled(true);
        sub_task_list.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_subtask:
                gotoCreateTask();
                break;
        }
    }

    /**
     * Uses the host's parentTask rather than this fragment's field; the host's plus button also
     * calls this method.
     */
    public void gotoCreateTask() {
        Intent intent = new Intent();
        intent.setClass(activity, CreateTaskActivity.class);
        intent.putExtra("titleName", "子新建任务");
        intent.putExtra("parentTaskId", activity.parentTask);
        intent.putExtra("fragment", "SubTaskFragment");
        activity.startActivity(intent);
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnFragmentResume("应用-子任务列表");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("应用-子任务列表");
    }
}
