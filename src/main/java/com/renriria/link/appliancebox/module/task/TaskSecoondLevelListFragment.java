/*
 * Shows a paged list of tasks for one status, category and sort order, fetched through
 * APIServiceManage.getTaskList and shown by SearchTaskListAdapter in a pull-to-refresh list.
 * initView reads the sort key and status from the fragment arguments. onPullDown goes back to page
 * 1, and onPullUp moves pageIndex forward while it stays within the page count derived from
 * totalCount. Each response goes to taskNoticeData, which adopts, appends or replaces the shared
 * taskArrayList. The host must be a TaskSecondLevel that implements FragmentInteraction, and it is
 * told the status whenever the sort changes.
 */
package com.renriria.link.appliancebox.module.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.appliancebox.ApplicanActivity;
import com.renriria.link.appliancebox.module.task.adapter.SearchTaskListAdapter;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.tab.view.BaseTopView;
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

/**
 *  任务状态二级列表
 */

public class TaskSecoondLevelListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
    /**
     * Assigned by ButterKnife.bind in onCreateView and null before that, so no method touching it
     * may run earlier.
     */
    @BindView(R.id.task_notice_list)
    public PullToRefreshMenuView task_notice_list;
    private  View view;
    public  static  final String Tag = TaskSecoondLevelListFragment.class.getSimpleName();
    private TaskSecondLevel activity;
    public FragmentInteraction mListener;
    private APIServiceManage serviceManage;
    private LinkApplication linkApplication;
    private SwipeMenuListView swipeMenuListView;
    /**
     * The first response's list becomes this object, and the same object is handed to the adapter;
     * later responses add to it or clear and refill it.
     */
    private ArrayList<SearchTaskBean.SearchTask> taskArrayList;
    private int pageIndex = 1;
    /**
     * Seven rows per page; initTaskList hard-codes the matching "1" and "7" instead of reading
     * these fields.
     */
    private int pageSize = 7;
    /**
     * Total row count reported by the latest response; onPullUp derives the number of pages from
     * it, so it stays 0 until a response arrives.
     */
    private int totalCount = 0;
    public String status ; // 传递过来的是Status
    /**
     * Sort key sent with every request; showWindows sets it to "1", "2" or "3", and it defaults to
     * "1" unless the arguments override it.
     */
    public String tpyes ="1"; // 排序方式
    /**
     * True until the first response is handled; that response is adopted as the list and triggers
     * listViewinit exactly once.
     */
    private Boolean initListFlag = true;
    /**
     * Set true before each request and set false when a response arrives.
     */
    private Boolean getListFlag = true;
    /**
     * Chooses how taskNoticeData merges a response after the first: true (pull-up) appends, false
     * (pull-down) replaces.
     */
    private Boolean moreFlag = false;
    /**
     * A no-argument Handler posts to the Looper of the thread that creates the fragment; onPullUp
     * uses it to end the refresh from its worker thread.
     */
    private Handler handler = new Handler();
    /**
     * Read from LinkApplication in initView and sent with every request.
     */
    public String category;
    SearchTaskListAdapter taskListAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity =  (TaskSecondLevel)getActivity();
    }

    public TaskSecoondLevelListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceManage = new APIServiceManage();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejecting the host at attach time lets the sort clicks call mListener.change without a
        // null check; onDetach clears it again.
        if (activity instanceof FragmentInteraction == false) {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
        this.mListener = (FragmentInteraction) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    /**
     * Interface for communication with activity
     */
    public interface FragmentInteraction {
        void change(String status);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent and without attaching; the fragment framework adds the returned
        // view to its container.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_tasknoticelist, null,
                false);
        activity =  (TaskSecondLevel)getActivity();
        ButterKnife.bind(this, view);
        // Kept so initView can read the category from the application.
        linkApplication = (LinkApplication) activity.getApplication();
        return view;
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {
        // Offline, only a toast is shown and the refresh listener is registered, so the user can
        // pull again; no arguments or category are read. Online, the listener is not registered
        // until the first response reaches listViewinit.
        if (!Utils.isNetworkConnected(activity)){
            ToastUtil.showLong(activity,R.string.no_network_message);
            task_notice_list.setPullLoadEnabled(false);
            task_notice_list.setOnRefreshListener(this);
        }else {
            category = linkApplication.getCategory();
            Bundle  bundle = getArguments();
            if (bundle != null){
                // 排序方式
                if (!ZZTextUtil.isEmpty(bundle.getString("tpyes")) && !bundle.getString("tpyes").equals("")){
                    tpyes =  bundle.getString("tpyes");
                }
                // status
                if (!ZZTextUtil.isEmpty(bundle.getString("status")) && !bundle.getString("status").equals("")){
                    status = bundle.getString("status");
                }

            }
            // 第一页
            String  pageSizeStr = Integer.toString(pageSize);
            // Resets paging to the first page; the strings built here are only logged and no
            // request is sent.
            pageIndex = 1;
            String pageIndexStr = Integer.toString(pageIndex);
            getListFlag = true;
            Logger.d("======TaskSecoondLevelListFragment=====initView===category=="+category);
            Logger.d("======TaskSecoondLevelListFragment=====initView===status=="+status);
            Logger.d("======TaskSecoondLevelListFragment=====initView===tpyes=="+tpyes);
            Logger.d("======TaskSecoondLevelListFragment=====initView===pageIndexStr=="+pageIndexStr);
            Logger.d("======TaskSecoondLevelListFragment=====initView===pageSizeStr=="+pageSizeStr);
        }
    }

    /**
     * 底部弹出窗
     */

    public void showWindows() {
        // Builds a new sort sheet each time, so all three checkmarks start hidden and a click
        // reveals only the chosen one. Each row sets tpyes, passes the current status to the host,
        // and reloads page 1 through onPullDown, which runs at once on the UI thread while the
        // started thread only sleeps.
        final BaseTopView bottomView = new BaseTopView(activity, R.layout.layout_task_sort_top);
        bottomView.findViewById(R.id.select_checkbox1).setVisibility(View.INVISIBLE);
        bottomView.findViewById(R.id.select_checkbox2).setVisibility(View.INVISIBLE);
        bottomView.findViewById(R.id.select_checkbox3).setVisibility(View.INVISIBLE);

        bottomView.findViewById(R.id.Layout_sort1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomView.findViewById(R.id.select_checkbox1).setVisibility(View.VISIBLE);
                tpyes = "1";
                // The host receives the status, not the new sort key.
                mListener.change(status);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }.start();
                onPullDown();

            }
        });
        bottomView.findViewById(R.id.Layout_sort2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomView.findViewById(R.id.select_checkbox2).setVisibility(View.VISIBLE);
                 tpyes = "2";
                mListener.change(status);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }.start();
                onPullDown();
            }
        });
        bottomView.findViewById(R.id.Layout_sort3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomView.findViewById(R.id.select_checkbox3).setVisibility(View.VISIBLE);
                 tpyes = "3";
                mListener.change(status);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }.start();
                onPullDown();
            }
        });
        bottomView.setCancelable(true);
        bottomView.show();
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void registerEvents() {

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Offline, the refresh indicator is ended here because no request will call
        // onRefreshComplete.
        if (!Utils.isNetworkConnected(activity)){
            ToastUtil.showLong(activity,R.string.no_network_message);
            task_notice_list.onRefreshComplete();
        }else {
            onPullDown();

        }
    }
    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

        if (!Utils.isNetworkConnected(activity)) {
            ToastUtil.showLong(activity, R.string.no_network_message);
            task_notice_list.onRefreshComplete();
        } else {
            onPullUp();
        }
    }
    /**
     * Clearing moreFlag makes taskNoticeData replace the list instead of appending, and page 1 is
     * requested with the current category, status and tpyes.
     */
    public void  onPullDown() {

        moreFlag = false;
        getListFlag = true;
        String  pageSizeStr = Integer.toString(pageSize);
        pageIndex = 1;
        String pageIndexStr = Integer.toString(pageIndex);
        if (getListFlag) {
            Logger.d("======TaskSecoondLevelListFragment=====getTaskList==下拉刷新=调用==");
            getTaskList(category ,status ,tpyes, pageIndexStr,  pageSizeStr);
        }
        Logger.d("下拉刷新数据");
    }

    /**
     * Setting moreFlag makes the next response append to the list.
     */
    public void onPullUp() {

        moreFlag = true;
        getListFlag = true;
        int s = totalCount%pageSize;
        if (s > 0) {
            s = 1;
        }
        // Page count is totalCount / pageSize rounded up. Example: totalCount 15, pageSize 7 gives
        // 15 % 7 = 1, so s = 1 and page = 2 + 1 = 3. With totalCount 0, page is 0 and every
        // pull-up takes the else branch.
        int page = totalCount/pageSize + s;
        // Incremented before the check and not rolled back, so each pull past the last page raises
        // pageIndex further until onPullDown resets it to 1.
        pageIndex++;
        if (pageIndex <=page){
            String  pageSizeStr = Integer.toString(pageSize);
            String pageIndexStr = Integer.toString(pageIndex);
            if (getListFlag) {
                Logger.d("======TaskSecoondLevelListFragment=====getTaskList==上拉加载=调用==");
                getTaskList(category ,status ,tpyes, pageIndexStr,  pageSizeStr);
            }
        }else {
            // No page left: the worker thread waits one second, then posts to handler so the
            // refresh indicator is ended and the adapter refreshed on the handler's thread.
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
    /**
     * Always asks for page 1 with seven rows, but leaves pageIndex and moreFlag as they are.
     */
    public void initTaskList(){
        getTaskList(category ,status ,tpyes, "1",  "7");
    }
    /**
     * 获取任务列表
     */
    public void getTaskList(String category,String status,String tpyes,String pageIndex,String pageSize) {
        // Shows the loading dialog and requests one page with the token and school code from
        // LinkApplication. The subscription is added to mCompositeSubscription. On success, the
        // dialog is hidden, totalCount is stored and the rows go to taskNoticeData.
        Logger.d("======TaskSecoondLevelListFragment=====getTaskList===category=="+category);
        Logger.d("======TaskSecoondLevelListFragment=====getTaskList===status=="+status);
        Logger.d("======TaskSecoondLevelListFragment=====getTaskList===tpyes=="+tpyes);
        Logger.d("======TaskSecoondLevelListFragment=====getTaskList===调用==");
        showLoadingDialog();
        Subscription subscriptionCheck = serviceManage.getTaskList(LinkApplication.getToken(),LinkApplication.getSchoolCode(),category,status,tpyes,pageIndex,pageSize)
                .subscribe(newSubscriber(new Action1<SearchTaskBean>() {
                    @Override
                    public void call(SearchTaskBean taskNoticeBean) {
                        hideLoadingDialog();
                        getListFlag =false;
                        // Integer.parseInt throws if totalCount is null or not a decimal integer
                        // string.
                        totalCount =  Integer.parseInt(taskNoticeBean.totalCount);
                        // The cast requires the response's task field to be an ArrayList.
                        taskNoticeData((ArrayList<SearchTaskBean.SearchTask>) taskNoticeBean.task);
                    }
                }));
        mCompositeSubscription.add(subscriptionCheck);
    }

    /**
     * Merges one page into taskArrayList: the first response is adopted whole, later ones are
     * appended when moreFlag is set and otherwise replace the contents.
     */
    private void taskNoticeData(ArrayList<SearchTaskBean.SearchTask> taskArrayList1) {
        Logger.d("======taskNoticeData=====SearchTaskBean.SearchTask====="+taskArrayList1.toString() );
        if (initListFlag){
            // Adopting the returned object means later addAll and clear calls change the
            // response's own list.
            taskArrayList =  taskArrayList1;
        }else {
            // 上拉加载
            if (moreFlag){
                Logger.d("======下拉加载更多=====msgsListBeen=前===="+taskArrayList.toString() );
                // 加载更多。
                taskArrayList.addAll(taskArrayList1);
                Logger.d("======下拉加载更多=====msgsListBeen==后==="+taskArrayList.toString() );

            }else {
                // 加载刷新，先清空
                if (!taskArrayList.isEmpty()){
                    taskArrayList.clear();
                }
                // Clearing and refilling keeps the same list object that the adapter already
                // holds.
                taskArrayList.addAll(taskArrayList1);
                Logger.d("======加载刷新清空=====msgsListBeen=====" );
            }

        }
        Logger.d("===========taskArrayList====="+taskArrayList.toString() );
        swipeMenuListView = task_notice_list.getRefreshableView();
        // The adapter is created and attached on the first response only; later responses pass the
        // same list to setList again.
        if (null ==  taskListAdapter ){
            taskListAdapter = new SearchTaskListAdapter(activity);
            swipeMenuListView.setAdapter(taskListAdapter);
            taskListAdapter.setList(taskArrayList);
        }else {
            taskListAdapter.setList(taskArrayList);
        }
        // Scroll loading and the refresh listener are set up only after data exists, so the online
        // path has no pull handling before the first response.
        if (initListFlag ){
            initListFlag =false;
            listViewinit();
        }
        task_notice_list.onRefreshComplete();
        taskListAdapter.notifyDataSetChanged();
        // The listener is replaced on every response; it reads taskArrayList when clicked, so
        // positions match the current rows.
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // 添加三个参数。
                intent.putExtra("titleName", "任务详情");
                // 传递 taskId
                intent.putExtra("taskId",taskArrayList.get(position).id );
                // Forwards this activity's own titleName extra as activityName for the detail
                // screen.
                intent.putExtra("activityName",activity.getIntent().getStringExtra("titleName"));
                intent.setClass(activity,ApplicanActivity.class);
                startActivity(intent);
                // Removes the host from ActivityManager's records after the detail screen starts.
                ActivityManager.getActivityManager().removeActivity(activity);
            }
        });
    }

    private void listViewinit(){
        // Pull-up is disabled and scroll loading is enabled in its place.
        task_notice_list.setPullLoadEnabled(false);
        task_notice_list.setScrollLoadEnabled(true);
        task_notice_list.setOnRefreshListener(this);
    }

    @Override
    public void initViewData() {

    }

    @Override
    public void UmAppDataResume() {
        // The same page label is passed to UmUtil on resume and on pause, so the two calls pair
        // up.
        UmUtil.getDefault().OnFragmentResume("首页-任务2级列表");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("首页-任务2级列表");
    }
}
