/*
 * Shows a paged list of task notices, fetched seven at a time, with pull-down refresh from page 1,
 * loading of the next page, swipe-to-delete of one notice, a bottom sheet to mark all read or
 * delete all, and tap to open a notice's details. getTaskNoticeList, readNotify and deleteNotify
 * each show a loading dialog, subscribe through newSubscriber and add the subscription to
 * mCompositeSubscription. List responses go to taskNoticeData, which uses initListFlag and
 * moreFlag to replace, append to, or clear and refill the list before handing it to the adapter.
 * The first response also wires up the swipe menu and listeners. pageIndex, totalCount and
 * moreFlag are shared between the paging methods and that response handler.
 */
package com.renriria.link.appliancebox.module.task;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.appliancebox.ApplicanActivity;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.index.DetailInfoActivity;
import com.renriria.link.index.adapter.TaskNoticeListAdapter;
import com.renriria.link.tab.view.BaseBottomView;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.renriria.link.view.refresh.PullToRefreshBase;
import com.renriria.link.view.refresh.PullToRefreshMenuView;
import com.renriria.link.view.refresh.SwipeMenu;
import com.renriria.link.view.refresh.SwipeMenuCreator;
import com.renriria.link.view.refresh.SwipeMenuItem;
import com.renriria.link.view.refresh.SwipeMenuListView;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.BaseBean;
import com.quamenix.info.libraryapi.net.bean.TaskNoticeBean;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

/***
 * 显示任务消息列表界面
 */
public class TaskNoticeListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
    public static final String Tag = TaskNoticeListFragment.class.getSimpleName();
    public static final String AlertViews = "AlertViews";
    @BindView(R.id.task_notice_list)
    public PullToRefreshMenuView task_notice_list;
    TaskNoticeListAdapter taskNoticeListAdapter;
    @BindView(R.id.no_massage_view)
    LinearLayout no_massage_view;
    /**
     * One-based page number of the last request; the paging methods raise it or reset it to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 7;
    /**
     * Server's total across all pages, taken from the latest list response; onPullUp uses it to
     * work out the page count.
     */
    private int totalCount = 0;
    /**
     * True until the first list response arrives; while true, a response replaces the list and
     * triggers the one-time setup in listViewinit.
     */
    private Boolean initListFlag = true;
    /**
     * Chooses between appending (true, set by onPullUp) and clear-and-refill (false, set by
     * onPullDown) once the first load is done.
     */
    private Boolean moreFlag = false;
    private BaseActivity activity;
    private SwipeMenuListView swipeMenuListView;
    private ArrayList<TaskNoticeBean.TaskNotice> taskNoticeArrayList;
    private APIServiceManage serviceManage;
    /**
     * Bound to the Looper of the thread that constructs the fragment; onPullUp's background thread
     * posts its UI calls back through it.
     */
    private Handler handler = new Handler();
    private View view;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before the view exists, so the request from initView has a service to
        // call.
        serviceManage = new APIServiceManage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through the activity's inflater with no parent, so the layout's root layout_*
        // attributes are not applied against a container.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_tasknoticelist, null, false);
        // Also set here so that activity is non-null from view creation onward, not only after
        // onActivityCreated.
        activity = (BaseActivity) getActivity();
        ButterKnife.bind(this, this.view);
        return this.view;
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {
        // When offline, no request is made and the adapter stays null; a later pull-down goes
        // through onPullDown, and the first response still takes the initial path.
        if (!Utils.isNetworkConnected(activity)) {
            ToastUtil.showLong(activity,R.string.no_network_message);
            task_notice_list.setPullLoadEnabled(false);
            task_notice_list.setOnRefreshListener(this);
        } else {
            String pagesizestr = Integer.toString(pageSize);
            // Resets to page 1 so that each run of initView loads from the start.
            pageIndex = 1;
            String pageIndexstr = Integer.toString(pageIndex);
            getTaskNoticeList(pageIndexstr, pagesizestr);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first onStart starts from a new empty list; later ones keep the current rows.
        // initListFlag is not reset here.
        if (taskNoticeArrayList == null) {
            taskNoticeArrayList = new ArrayList<TaskNoticeBean.TaskNotice>();
        }
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 下拉刷新数据
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

        // When offline, the refresh indicator is stopped at once; without this the pull would stay
        // in its refreshing state.
        if (!Utils.isNetworkConnected(activity)) {
            ToastUtil.showLong(activity,R.string.no_network_message);
            task_notice_list.onRefreshComplete();
        } else {
            onPullDown();
        }
    }

    /**
     * 上拉加载数据
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

        if (!Utils.isNetworkConnected(activity)) {
            ToastUtil.showLong(activity,R.string.no_network_message);
            task_notice_list.onRefreshComplete();
        } else {
            onPullUp();
        }
    }

    /**
     * 下拉刷新数据
     */
    public void onPullDown() {
        // Clearing moreFlag makes taskNoticeData clear and refill the list rather than append.
        moreFlag = false;
        String pagesizestr = Integer.toString(pageSize);
        pageIndex = 1;
        String pageIndexstr = Integer.toString(pageIndex);
        getTaskNoticeList(pageIndexstr, pagesizestr);
        Logger.d("下拉刷新数据");
    }

    /**
     * 上拉更多数据
     */
    public void onPullUp() {
        moreFlag = true;
        // Page count is totalCount divided by pageSize, rounded up. For example, 15 and 7 give s=1
        // and page=2+1=3, 14 gives page=2, and 0 gives page=0, so nothing more is requested.
        int s = totalCount % pageSize;
        if (s > 0) {
            s = 1;
        }
        int page = (totalCount / pageSize) + s;
        Logger.d("======下拉加载更多=====totalCount=====" + totalCount);
        Logger.d("======下拉加载更多=====s=====" + s);
        Logger.d("======下拉加载更多=====pageSize=====" + pageSize);
        Logger.d("======下拉加载更多=====page=====" + page);
        // The index is raised before the check, so once it passes the last page it stays past it
        // until onPullDown or initView resets it to 1.
        pageIndex++;
        if (pageIndex <= page) {
            String pagesizestr = Integer.toString(pageSize);
            String pageIndexstr = Integer.toString(pageIndex);

            Logger.d("======下拉加载更多==========");
            Logger.d("======下拉加载更多当前页数=====pageIndex=====" + pageIndex);
            Logger.d("======下拉加载更多=====pageSizeStr=====" + pagesizestr);
            getTaskNoticeList(pageIndexstr, pagesizestr);
        } else {
            // With no page left, no request is made; the thread waits one second, then posts back
            // through the handler to end the refresh indicator and redraw on the handler's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);

                        Logger.d("上拉加载数据");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                task_notice_list.onRefreshComplete();
                                taskNoticeListAdapter.notifyDataSetChanged();
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 显示已读和删除任务界面
     */
    public void showWindows() {
        // The cast requires the host to be a DetailInfoActivity; any other host throws
        // ClassCastException here.
        activity = (DetailInfoActivity) getActivity();
        final BaseBottomView bottomView = new BaseBottomView(activity, R.layout.layout_task_notice_bottom);
        bottomView.findViewById(R.id.tv_content1).setVisibility(View.VISIBLE);
        bottomView.findViewById(R.id.tv_content2).setVisibility(View.VISIBLE);
        //全部已读
        bottomView.findViewById(R.id.tv_content1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readNotify();
                bottomView.dismiss();
            }
        });
        //全部删除
        bottomView.findViewById(R.id.tv_content2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty id asks the server to delete all notices, and it selects the "all
                // deleted" toast in the callback.
                deleteNotify("");
                bottomView.dismiss();
            }
        });
        bottomView.setCancelable(true);
        bottomView.show();
    }

    /**
     * 设置消息全部已读
     */
    private void readNotify() {
        showLoadingDialog();
        // Uses the token and school code held by LinkApplication, as the other two requests do.
        Subscription subscription = serviceManage.readNotify(LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .subscribe(newSubscriber(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        hideLoadingDialog();
                        // Reloads from page 1, and the response replaces the whole list.
                        onPullDown();
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * 删除消息
     *
     * @param taskId 删除要删除的消息id
     *               空字符串为全部删除
     */
    public void deleteNotify(final String taskId) {
        showLoadingDialog();
        // taskId is final so the callback can use it to choose which toast to show.
        Subscription subscription = serviceManage.deleteNotify(LinkApplication.getToken(), LinkApplication.getSchoolCode(), taskId)
                .subscribe(newSubscriber(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        hideLoadingDialog();
                        // Both deleting all and deleting one notice reload the list from page 1.
                        if ("".equals(taskId)) {
                            ToastUtil.showLong(activity,"任务已经全部删除成功");
                        } else {
                            ToastUtil.showLong(activity,"选中任务已经删除成功");
                        }
                        onPullDown();
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * 获得消息列表
     *
     * @param pageIndex 分页的pageIndex
     * @param pageSize  分页的pageSize
     */
    private void getTaskNoticeList(String pageIndex, String pageSize) {
        showLoadingDialog();
        Subscription subscription = serviceManage.getNotifyList(LinkApplication.getToken(), LinkApplication.getSchoolCode(), "", pageIndex, pageSize)
                .subscribe(newSubscriber(new Action1<TaskNoticeBean>() {
                    @Override
                    public void call(TaskNoticeBean taskNoticeBean) {
                        hideLoadingDialog();
                        // Integer.parseInt throws NumberFormatException if the server's totalCount
                        // is null or not numeric.
                        totalCount = Integer.parseInt(taskNoticeBean.totalCount);
                        // The empty-state view follows the server's total, not the number of rows
                        // received on this page.
                        if (totalCount > 0) {
                            no_massage_view.setVisibility(View.GONE);
                        } else {
                            no_massage_view.setVisibility(View.VISIBLE);
                        }
                        // Raw cast: the bean's task field must be an ArrayList at runtime, or this
                        // throws ClassCastException.
                        taskNoticeData((ArrayList) taskNoticeBean.task);
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * 显示消息的数据
     *
     * @param taskNoticeArrayList 消息列表数据
     */
    private void taskNoticeData(ArrayList<TaskNoticeBean.TaskNotice> taskNoticeArrayList) {
        if (initListFlag) {
            // On the first load the received list object itself becomes the field, replacing the
            // empty list created in onStart.
            this.taskNoticeArrayList = taskNoticeArrayList;
        } else if (moreFlag) {
            Logger.d("======下拉加载更多=====msgsListBeen==前====" + this.taskNoticeArrayList.toString());
            this.taskNoticeArrayList.addAll(taskNoticeArrayList);
            Logger.d("======下拉加载更多=====msgsListBeen==后===" + this.taskNoticeArrayList.toString());
        } else {
            // Refresh path: the existing list object is emptied and refilled instead of being
            // replaced.
            if (!this.taskNoticeArrayList.isEmpty()) {
                this.taskNoticeArrayList.clear();
            }
            this.taskNoticeArrayList.addAll(taskNoticeArrayList);
            Logger.d("======加载刷新清空=====msgsListBeen=====");
        }
        // Fetched on every response; listViewinit relies on swipeMenuListView being set here
        // before it runs.
        swipeMenuListView = task_notice_list.getRefreshableView();
        if (taskNoticeListAdapter == null) {
            taskNoticeListAdapter = new TaskNoticeListAdapter(activity);
            swipeMenuListView.setAdapter(taskNoticeListAdapter);
            taskNoticeListAdapter.setList(this.taskNoticeArrayList);
        } else {
            taskNoticeListAdapter.setList(this.taskNoticeArrayList);
        }
        // Setup runs once, after the adapter exists, so later responses only update data.
        if (initListFlag) {
            initListFlag = false;
            listViewinit();
        }
        // Stops the pull indicator for whichever request led here, then redraws the rows.
        task_notice_list.onRefreshComplete();
        taskNoticeListAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化swipeMenuListView
     */
    private void listViewinit() {
        // Pulling up is turned off while loading on scroll is turned on, and the refresh listener
        // is attached here for later pulls.
        task_notice_list.setPullLoadEnabled(false);
        //是否支持上拉
        task_notice_list.setScrollLoadEnabled(true);
        task_notice_list.setOnRefreshListener(this);

        // Each row gets a single 90dp red item titled "删除", which is why index 0 is the only case
        // handled below.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem1 = new SwipeMenuItem(activity);
                openItem1.setBackground(new ColorDrawable(Color.RED));
                openItem1.setWidth(Utils.dip2px(activity, 90f));
                openItem1.setTitle("删除");
                openItem1.setTitleSize(18);
                openItem1.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem1);
            }
        };
        swipeMenuListView.setMenuCreator(creator);

        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        if (!Utils.isNetworkConnected(activity)) {
                            ToastUtil.showLong(activity,R.string.no_network_message);
                        } else {
                            Logger.d("======删除=====taskNoticeArrayList.get(position).getId().toString()=====" + taskNoticeArrayList.get(position).getId().toString());
                            deleteNotify(taskNoticeArrayList.get(position).getId());
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        swipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                task_notice_list.setPullRefreshEnabled(false);
            }

            @Override
            public void onSwipeEnd(int position) {
                task_notice_list.setPullRefreshEnabled(true);
            }
        });


        // listener item click event
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.d("======任务详情=====taskNoticeArrayList.get(position).getId().toString()=====" + taskNoticeArrayList.get(position).toString());
                Intent it = new Intent();
                it.putExtra("titleName", "任务详情");
                it.putExtra("taskId", taskNoticeArrayList.get(position).getId());
                it.putExtra("activityName", taskNoticeArrayList.get(position).getTitle());
                it.putExtra("Im", "Im");
                it.setClass(activity, ApplicanActivity.class);
                activity.startActivity(it);
            }
        });

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void UmAppDataResume() {
        // The resume and pause reports use the same label so that the pair describes one screen.
        UmUtil.getDefault().OnFragmentResume("首页-任务通知列表");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("首页-任务通知列表");
    }

}
