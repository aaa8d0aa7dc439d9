/*
 * Shows the home screen: a header holding an image carousel and a navigation grid sits above a
 * pull-to-refresh list of messages, and each message row has a two-item swipe menu. onStart fires
 * three RxJava requests (grid, carousel, first page of messages), and each subscription is added
 * to the inherited mCompositeSubscription. pageIndex, pageSize and totalCount are the paging state
 * shared by the pull handlers, getMagsList, magsListData and changeStatus. loadDataFlag stops a
 * second list request while one is pending. initListFlag makes the first successful load adopt the
 * server list and call listViewinit, which wires up the menu and click handlers. Taps and menu
 * actions open other screens or send a status change, and the list is then reloaded or edited in
 * place.
 */
package com.renriria.link.tab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.appliancebox.ApplicanActivity;
import com.renriria.link.appliancebox.module.task.CreateTaskActivity;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.view.GridViewForScrollView;
import com.renriria.link.group.CreateGroupActivity;
import com.renriria.link.index.CreateAgentActivity;
import com.renriria.link.index.DetailInfoActivity;
import com.renriria.link.me.MeWebView;
import com.renriria.link.tab.adapter.MainListAdapter;
import com.renriria.link.tab.adapter.NavGridAdapter;
import com.renriria.link.tab.view.BaseBottomView;
import com.renriria.link.tab.view.FrescoImageLoader;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.renriria.link.view.refresh.PullToRefreshBase;
import com.renriria.link.view.refresh.PullToRefreshMenuView;
import com.renriria.link.view.refresh.SwipeMenu;
import com.renriria.link.view.refresh.SwipeMenuCreator;
import com.renriria.link.view.refresh.SwipeMenuItem;
import com.renriria.link.view.refresh.SwipeMenuListView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.BannerBean;
import com.quamenix.info.libraryapi.net.bean.MassagesListBean;
import com.quamenix.info.libraryapi.net.bean.MsgsListBean;
import com.quamenix.info.libraryapi.net.bean.NaviBean;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * @ClassName: BMainFragment
 * @description:首页
 */
public class BMainFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView>, OnBannerListener {

    /**
     * Host activity, used as the Context for intents, toasts, adapters and menu items.
     * onCreateView sets it, and setMainToolbarTitle also fills it if it is still null.
     */
    private BaseActivity activity;
    private View view;
    /**
     * Filled by ButterKnife.bind in onCreateView and null before then. Each list-related callback
     * below reads it.
     */
    @BindView(R.id.main_info_list)
    PullToRefreshMenuView main_info_list;
    /*头布局*/
    private LinearLayout titleView;
    /**
     * Header carousel. onCreateView starts it with the images held by LinkApplication, and
     * getBannerList later replaces them with server pictures.
     */
    private Banner banner;
    private NavGridAdapter navGridAdapter;
    private GridViewForScrollView gridViewForScrollView;
    private APIServiceManage serviceManage;
    private MainListAdapter adapter;
    private LinkApplication linkApplication;
    /**
     * Total message count reported by the last list response. It is zero until the first response,
     * and it sets how many pages onPullUp and changeStatus treat as existing.
     */
    private int totalCount = 0;
    /**
     * 1-based page number of the last list request. A pull-down and onStart reset it to 1, and
     * onPullUp increments it.
     */
    private int pageIndex = 1;
    /**
     * Rows per page. It starts at 7, and only changeStatus rewrites it, from its pageSize1
     * argument.
     */
    private int pageSize = 7;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment. The
     * runnables posted to it touch views, so the fragment must be built on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Sent as the appName argument of every list request. onStart sets it before its first
     * request.
     */
    String text;
    private String taskFrom;
    /**
     * When true, the next magsListData adopts the incoming list object itself and then runs
     * listViewinit once. onStart sets it back to true on each start.
     */
    private Boolean initListFlag = true;
    /**
     * Chooses how magsListData merges a response: true appends the page, false replaces the
     * contents. onPullUp sets it to true, while onPullDown and changeStatus set it to false.
     */
    private Boolean moreFlag = false;
    private Boolean loadDataFlag = false;
    /**
     * List shown by the adapter. After the first load, refreshes change its contents in place
     * rather than replacing it. The menu and click handlers index into it by position.
     */
    private ArrayList<MsgsListBean> msgsListBeen;
    private SwipeMenuListView swipeMenuListView;
    @BindView(R.id.no_massage_view)
    LinearLayout no_massage_view;

    /**
     * Link targets held in the same order as the carousel pictures, filled by getBannerList.
     */
    private List<String> bannerUrl; //网页内容

    /**
     * Empty. Views are inflated and bound in onCreateView instead.
     */
    @Override
    public void findView() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before onStart issues any request through it.
        serviceManage = new APIServiceManage();
        // Application object cast to LinkApplication. It carries the values that the screens
        // opened from here read back, such as the navigation type, memo id and message details.
        linkApplication = (LinkApplication) getActivity().getApplication();
    }

    /**
     * The carousel reports the index of the clicked picture. getBannerList built bannerUrl in the
     * same order as the pictures, so the same index selects that picture's link, which is opened
     * in MeWebView with fixed extras.
     */
    @Override
    public void OnBannerClick(int position) {
        Intent evaluatIentent = new Intent(activity, MeWebView.class);
        String result = bannerUrl.get(position);
        evaluatIentent.putExtra("web_url", result);
        evaluatIentent.putExtra("titleName", "");
        evaluatIentent.putExtra("AppFlag", "AppConter");
        evaluatIentent.putExtra("AppHeadFlag", "true");
        activity.startActivity(evaluatIentent);
    }

    @Override
    public void initView() {

    }

    /**
     * 设置title标题为学校名
     */
    public void setMainToolbarTitle() {
        // setMainToolbarTitle is public and may run before onCreateView has stored the activity,
        // so the activity is fetched here when the field is still empty.
        if (this.activity == null) {
            this.activity = (BaseActivity) getActivity();
        }
        // Reads the school name from the unencrypted cache. A null or empty value falls back to
        // the default title string.
        String schoolName = CacheUtils.getInstance().getStringNOEncrypt("constant_link_schoolname");
        this.activity.setToolbarTitle(TextUtils.isEmpty(schoolName) ? getString(R.string.toolbar_title_main) : schoolName);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false, through the activity's inflater
        // rather than the one passed in. The root view is returned to the framework below.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_book_main, null, false);
        activity = (BaseActivity) getActivity();
        ButterKnife.bind(this, view);
        Logger.d("================BMainFragment=============onCreateView=========");

        // The header is a separate layout added to the list as a header view. It is added here,
        // before magsListData first calls setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        titleView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_book_item_title, null);
        banner = (Banner) titleView.findViewById(R.id.banner);
        gridViewForScrollView = (GridViewForScrollView) titleView.findViewById(R.id.main_grid);
        // The pull-to-refresh wrapper holds the actual SwipeMenuListView. The header and, later,
        // the adapter and menu go on that inner list.
        swipeMenuListView = main_info_list.getRefreshableView();
        swipeMenuListView.addHeaderView(titleView);

        LinkApplication.getInstance();
        //设置轮播要显示的图片
        banner.setImages(LinkApplication.images)
                .setImageLoader(new FrescoImageLoader())
                .setOnBannerListener(this)
                .start();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so the activity field is already set when the toolbar title is
        // applied.
        super.onActivityCreated(savedInstanceState);
        setMainToolbarTitle();
    }

    @Override
    public void initViewData() {
    }

    //下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // When offline, the refresh is ended at once so the pull indicator does not keep spinning,
        // and no request is sent.
        if (!Utils.isNetworkConnected(activity)) {
            ToastUtil.showLong(activity, R.string.no_network_message);
            main_info_list.onRefreshComplete();
        } else {
            onPullDown();
        }
    }

    //上拉加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Same offline guard as the pull-down: show a toast and end the refresh without loading.
        if (!Utils.isNetworkConnected(activity)) {
            ToastUtil.showLong(activity, R.string.no_network_message);
            main_info_list.onRefreshComplete();
        } else {
            onPullUp();
        }
    }

    /**
     * Sets moreFlag false and pageIndex 1 so that magsListData clears the list and refills it with
     * the first page. The call is dropped if another list request is still pending.
     */
    public void onPullDown() {
        moreFlag = false;
        String pageSizeStr = Integer.toString(pageSize);
        pageIndex = 1;
        String pageIndexStr = Integer.toString(pageIndex);
        getMagsList(text, "", pageIndexStr, pageSizeStr, LinkApplication.getToken(), LinkApplication.getSchoolCode());
        Logger.d("=====onPullDown=====下拉刷新数据");

    }

    public void onPullUp() {
        // A pending request makes the pull-up a no-op, and pageIndex is left unchanged.
        if (loadDataFlag) {
            return;
        }
        moreFlag = true;
        // Rounds totalCount / pageSize up to a page count. With totalCount 15 and pageSize 7: 15 %
        // 7 = 1, so s = 1 and page = 2 + 1 = 3. With totalCount 14, s = 0 and page = 2.
        int s = totalCount % pageSize;
        if (s > 0)
            s = 1;
        int page = totalCount / pageSize + s;
        // pageIndex moves to the next page before the check. If it is within page, that page is
        // requested and appended, because moreFlag is true.
        pageIndex = pageIndex + 1;
        if (pageIndex <= page) {
            String pageSizeStr = Integer.toString(pageSize);
            String pageIndexStr = Integer.toString(pageIndex);
            getMagsList(text, "", pageIndexStr, pageSizeStr, LinkApplication.getToken(), LinkApplication.getSchoolCode());

        } else {
            // No further page. A worker thread waits one second and then posts back to the handler
            // to end the refresh animation and redraw. adapter is not null here, because the pull
            // callbacks are registered only in listViewinit, after magsListData has created it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        Logger.d("上拉加载数据");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                main_info_list.onRefreshComplete();
                                adapter.notifyDataSetChanged();
                            }
                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }


    }

    //轮播
    private void getBannerList(String token, String schoolCode) {
        // newSubscriber is inherited and wraps the Action1 below as the success handler for the
        // response.
        Subscription subscription = this.serviceManage.getBannerBean(token, schoolCode)
                .subscribe(this.newSubscriber(new Action1<BannerBean>() {
                    @Override
                    public void call(BannerBean bannerBean) {
                        // Builds the picture list and the link list from the same loop, so the
                        // carousel index used in OnBannerClick matches bannerUrl.
                        List<String> images = new ArrayList<String>();
                        bannerUrl = new ArrayList<String>();
                        int size = bannerBean.banners.size();
                        for (int i = 0; i < size; i++) {
                            images.add(bannerBean.banners.get(i).getPicUrl());
                            //网页内容，点击轮播内容时的Url地址；
                            bannerUrl.add(bannerBean.banners.get(i).getLinkUrl());
                        }
                        // Replaces the carousel's pictures with those from the server.
                        banner.update(images);
                    }

                }));
        // Kept in the inherited composite together with the fragment's other request
        // subscriptions.
        this.mCompositeSubscription.add(subscription);
    }

    //九宫格
    private void getNaviList(String token, String schoolCode) {
        Subscription subscription = this.serviceManage.getNaviBean(token, schoolCode)
                .subscribe(this.newSubscriber(new Action1<NaviBean>() {
                    @Override
                    public void call(NaviBean naviBean) {
                        // The grid adapter is created and attached on the first response. Later
                        // responses only hand it the new list.
                        if (navGridAdapter == null) {
                            navGridAdapter = new NavGridAdapter(activity);
                            gridViewForScrollView.setAdapter(navGridAdapter);
                            navGridAdapter.setList(naviBean.navi);
                        } else {
                            navGridAdapter.setList(naviBean.navi);
                        }

                    }

                }));
        this.mCompositeSubscription.add(subscription);
    }

    //首页列表
    public void getMagsList(String appName, String time, String pageIndex, String pageSize, String token, String schoolCode) {
        // loadDataFlag lets only one message-list request run at a time. It is set here and
        // cleared at the end of magsListData or when the request fails, so any call made while a request is in flight
        // is dropped rather than queued.
        if (loadDataFlag != true) {
            loadDataFlag = true;
            Logger.d("======获取消息列表=======appName===" + appName);
            // On error the gate is reopened, so a failed request does not block later ones.
            Subscription subscription = this.serviceManage.getMagsList(appName, time, pageIndex, pageSize, token, schoolCode)
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            loadDataFlag = false;
                        }
                    })
                    .subscribe(this.newSubscriber(new Action1<MassagesListBean>() {
                        @Override
                        public void call(MassagesListBean massagesListBean) {
                            // The page is merged first, and only then is totalCount updated. The
                            // new total therefore governs the next pull-up, not this merge.
                            magsListData((ArrayList<MsgsListBean>) massagesListBean.msgs);

                            // Integer.parseInt throws NumberFormatException if the server sends a
                            // count that is not numeric.
                            totalCount = Integer.parseInt(massagesListBean.getTotalCount());
                            Logger.d("============getMagsList=====================" + massagesListBean.getUnReadCount());
                            // Along with the refresh completion done inside magsListData, a worker
                            // thread waits five seconds and then posts to the handler to end the
                            // refresh and redraw again.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(5000);
                                        Logger.d("====getMagsList=======上拉加载数据");
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Logger.d("====getMagsList====11111===上拉加载数据");
                                                main_info_list.onRefreshComplete();
                                                adapter.notifyDataSetChanged();
                                            }
                                        });

                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }

                    }));
            this.mCompositeSubscription.add(subscription);
        }
    }
     /*消息设置已阅状态*/

    private void changeStatus(String userId, String msgid, final String state, final String time, final String pageIndex1, final String pageSize1, String token, String schoolCode) {
        // Sends a state change for one message. On success it reloads page pageIndex1 using
        // pageSize1, and both values are written back into the paging fields first.
        Subscription subscription = this.serviceManage.changeStatusMagsList(userId, msgid, state, time, pageIndex1, pageSize1, token, schoolCode)
                .subscribe(this.newSubscriber(new Action1<MassagesListBean>() {
                    @Override
                    public void call(MassagesListBean massagesListBean) {

                        // moreFlag false makes the reload replace the list contents rather than
                        // append to them.
                        moreFlag = false;
                        // Integer.valueOf throws NumberFormatException for non-numeric strings.
                        // Callers here pass values built with Integer.toString or the literal "1".
                        pageSize = Integer.valueOf(pageSize1);
                        pageIndex = Integer.valueOf(pageIndex1);
                        // Same rounded page count as onPullUp. For example, with totalCount 0 and
                        // pageIndex1 "1": s = 0, page = 0, and 1 <= 0 fails, so nothing is
                        // reloaded and the else branch only ends the refresh after a second.
                        int s = totalCount % pageSize;
                        if (s > 0)
                            s = 1;
                        int page = totalCount / pageSize + s;
                        if (pageIndex <= page) {
                            String pageSizeStr = Integer.toString(pageSize);
                            String pageIndexStr = Integer.toString(pageIndex);
                            getMagsList(text, "", pageIndexStr, pageSizeStr, LinkApplication.getToken(), LinkApplication.getSchoolCode());

                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                        Logger.d("上拉加载数据");
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                main_info_list.onRefreshComplete();
                                                adapter.notifyDataSetChanged();
                                            }
                                        });

                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }

                    }

                }));
        mCompositeSubscription.add(subscription);
    }


     /*消息设置删除状态*/

    private void changeStatu(final int position, String userId, String msgid, String state, final String time, final String pageIndex, final String pageSize, String token, String schoolCode) {
        // Sends a state change for one message. Unlike changeStatus, on success it removes the row
        // locally instead of reloading from the server.
        Subscription subscription = this.serviceManage.changeStatusMagsList(userId, msgid, state, time, pageIndex, pageSize, token, schoolCode)
                .subscribe(this.newSubscriber(new Action1<MassagesListBean>() {
                    @Override
                    public void call(MassagesListBean massagesListBean) {
                        // position is the row index passed in by the swipe menu callback. Once the
                        // row is removed, the empty-state view is shown or hidden from the
                        // remaining size.
                        msgsListBeen.remove(position);
                        if (msgsListBeen.size() > 0) {
                            no_massage_view.setVisibility(View.GONE);
                        } else {
                            no_massage_view.setVisibility(View.VISIBLE);
                        }
                        swipeMenuListView = main_info_list.getRefreshableView();
                        // Creates and attaches the list adapter if none exists yet, then hands it
                        // the shortened list.
                        if (adapter == null) {
                            adapter = new MainListAdapter(activity);
                            swipeMenuListView.setAdapter(adapter);
                            adapter.setList(msgsListBeen);
                        } else {
                            adapter.setList(msgsListBeen);
                        }
                        main_info_list.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                    }

                }));
        mCompositeSubscription.add(subscription);
    }


    //列表数据请求成功以后的操作
    private void magsListData(ArrayList<MsgsListBean> msgListBeen) {
        // Three merge modes. On the first load the incoming list object itself becomes
        // msgsListBeen. Later, moreFlag true appends the page, and false clears and refills the
        // same list object, so the adapter's reference stays valid.
        if (initListFlag == true) {
            msgsListBeen = msgListBeen;
        } else {
            if (moreFlag == true) {
                msgsListBeen.addAll(msgListBeen);
            } else {
                if (!msgsListBeen.isEmpty()) {
                    msgsListBeen.clear();
                }
                msgsListBeen.addAll(msgListBeen);
            }
        }
        // Shows the empty-state view when no messages remain after the merge and hides it
        // otherwise.
        int size = msgsListBeen.size();
        if (size > 0) {
            no_massage_view.setVisibility(View.GONE);
        } else {
            no_massage_view.setVisibility(View.VISIBLE);
        }

        swipeMenuListView = main_info_list.getRefreshableView();
        if (adapter == null) {
            adapter = new MainListAdapter(activity);
            swipeMenuListView.setAdapter(adapter);
            adapter.setList(msgsListBeen);
        } else {
            // The adapter field outlives the views, and onCreateView inflates a new list on each
            // call. A list built after the adapter was created would have no adapter, so it is
            // attached again here.
            if (swipeMenuListView.getAdapter() == null) {
                swipeMenuListView.setAdapter(adapter);
            }
            adapter.setList(msgsListBeen);
        }
        Logger.d("====initListFlag=========" + initListFlag);
        // Listeners and the swipe menu are set up only after the first successful load, when
        // msgsListBeen and adapter both exist. The flag is cleared first so the next merge appends
        // or replaces instead of adopting.
        if (initListFlag == true) {
            initListFlag = false;
            listViewinit();
        }
        main_info_list.onRefreshComplete();
        adapter.notifyDataSetChanged();
        // Reopens the gate only after the adapter has been updated. From then on, pull-down,
        // pull-up and onStart requests are accepted again.
        loadDataFlag = false;
        Logger.d("====getMagsList=======加载数据====完成=========" + loadDataFlag);
    }

    //上拉刷新，设置侧滑菜单
    private void listViewinit() {
        // Turns off pull-up loading, turns on loading when the list is scrolled to the end, and
        // registers this fragment for the refresh callbacks. Before this runs, pulling the list
        // calls none of the handlers above.
        main_info_list.setPullLoadEnabled(false);
        main_info_list.setScrollLoadEnabled(true);
        main_info_list.setOnRefreshListener(this);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds each row's menu from two 90dp items, a gray one and a red one, both with
            // white 18-size titles.
            @Override
            public void create(SwipeMenu menu) {
                // create "more" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        activity);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.GRAY));
                // set item width
                openItem.setWidth(Utils.dip2px((activity), 90));
                // set item title
                openItem.setTitle("更多");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // create "delete" item
                SwipeMenuItem openItem1 = new SwipeMenuItem(
                        activity);
                // set item background
                openItem1.setBackground(new ColorDrawable(Color.RED));
                // set item width
                openItem1.setWidth(Utils.dip2px((activity), 90));
                // set item title
                openItem1.setTitle("删除");
                // set item title fontsize
                openItem1.setTitleSize(18);
                // set item title font color
                openItem1.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
                // The order of addMenuItem sets the index seen in onMenuItemClick: the gray item
                // is index 0 and the red item is index 1.
                menu.addMenuItem(openItem1);
            }
        };

// set creator
        swipeMenuListView.setMenuCreator(creator);
// step 2. listener item click event
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // index is the menu item that was tapped, and position is the row. Index 0 opens a
                // bottom sheet of actions, and index 1 deletes the message.
                switch (index) {
                    case 0:
                        // Bottom sheet with four buttons: create a task, create a memo, create a
                        // group, and cancel. Each handler dismisses the sheet after it acts.
                        final BaseBottomView bottomView = new BaseBottomView(activity,
                                R.layout.layout_bottom);
                        bottomView.findViewById(R.id.tv_content1).setOnClickListener(
                                new View.OnClickListener() {
                                    // 新建任务
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent();
                                        String titleName;
                                        intent.setClass(activity,
                                                CreateTaskActivity.class);
                                        intent.putExtra("titleName", "新建任务");
                                        intent.putExtra("fragment", "MainFragment");
                                        // A title containing "http" is replaced by the memo title,
                                        // both for the extra and for the taskFrom text built
                                        // below.
                                        if (msgsListBeen.get(position).getTitle()
                                                .toString().indexOf("http") != -1) {
                                            titleName = msgsListBeen.get(position).getMemoTitle().toString();
                                            intent.putExtra("title", titleName);
                                        } else {
                                            titleName = msgsListBeen.get(position)
                                                    .getTitle().toString();
                                            intent.putExtra("title", titleName);
                                        }

                                        // taskFrom joins a category digit, a title, the message id
                                        // and its type with commas. The checks run in order and
                                        // the first match wins: actionType "202" gives "1" with
                                        // the memo title, bodyType "1" gives "3", bodyType "2"
                                        // gives "4", and titleType "3" gives "2". Otherwise it
                                        // stays empty. For example, a row with actionType "202"
                                        // and bodyType "1" gets the "1" prefix.
                                        taskFrom = "";
                                        if ("202".equals(msgsListBeen.get(position)
                                                .getActionType())) {
                                            //公告需标题和ID
                                            taskFrom = "1," + msgsListBeen.get(position)
                                                    .getMemoTitle() + ","
                                                    + msgsListBeen.get(position).getId() + "," + msgsListBeen.get(position).getType();
                                        } else if ("1".equals(msgsListBeen.get(position)
                                                .getBodyType())) {
                                            //任务需要任务标题和ID
                                            taskFrom = "3," + titleName
                                                    + "," + msgsListBeen.get(position).getId() + "," + msgsListBeen.get(position).getType();
                                        } else if ("2".equals(msgsListBeen.get(position)
                                                .getBodyType())) {
                                            //成绩需要科目和ID
                                            taskFrom = "4," + titleName
                                                    + "," + msgsListBeen.get(position).getId() + "," + msgsListBeen.get(position).getType();

                                        } else if ("3".equals(msgsListBeen.get(position)
                                                .getTitleType())) {
                                            //消息需要标题内容、信息
                                            taskFrom = "2," + titleName
                                                    + "," + msgsListBeen.get(position).getId() + "," + msgsListBeen.get(position).getType();

                                        }

                                        Logger.d("======创建任务=====taskFrom=====" + taskFrom);
                                        // The category string built above is handed to
                                        // CreateTaskActivity as the "from" extra.
                                        intent.putExtra("from", taskFrom);
                                        intent.putExtra("fragment", "MainFragment");
                                        activity.startActivity(intent);
                                        bottomView.dismiss();
                                    }
                                });
                        // 新建备忘
                        bottomView.findViewById(R.id.tv_content2).setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        // Opens the memo form through createOpt in create mode, so
                                        // no memo id is stored.
                                        createOpt(position, "创建备忘录");
                                        bottomView.dismiss();

                                    }
                                });
                        // 新建群组
                        bottomView.findViewById(R.id.tv_content4).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String titleName;
                                        if (msgsListBeen.get(position).getTitle()
                                                .toString().indexOf("http") != -1) {
                                            titleName = msgsListBeen.get(position).getMemoTitle().toString();
                                        } else {
                                            titleName = msgsListBeen.get(position)
                                                    .getTitle().toString();
                                        }
                                        // Builds taskFrom with the same ordered rules and format
                                        // as the task button, but passes it as the "taskName"
                                        // extra.
                                        taskFrom = "";
                                        if ("202".equals(msgsListBeen.get(position)
                                                .getActionType())) {
                                            //公告需标题和ID
                                            taskFrom = "1," + msgsListBeen.get(position)
                                                    .getMemoTitle() + ","
                                                    + msgsListBeen.get(position).getId() + "," + msgsListBeen.get(position).getType();
                                        } else if ("1".equals(msgsListBeen.get(position)
                                                .getBodyType())) {
                                            //任务需要任务标题和ID
                                            taskFrom = "3," + titleName
                                                    + "," + msgsListBeen.get(position).getId() + "," + msgsListBeen.get(position).getType();
                                        } else if ("2".equals(msgsListBeen.get(position)
                                                .getBodyType())) {
                                            //成绩需要科目和ID
                                            taskFrom = "4," + titleName
                                                    + "," + msgsListBeen.get(position).getId() + "," + msgsListBeen.get(position).getType();

                                        } else if ("3".equals(msgsListBeen.get(position)
                                                .getTitleType())) {
                                            //消息需要标题内容、信息
                                            taskFrom = "2," + titleName
                                                    + "," + msgsListBeen.get(position).getId() + "," + msgsListBeen.get(position).getType();

                                        }

                                        // The IM flag on the application object is set before the
                                        // group screen is started.
                                        linkApplication.setImFlag(true);
                                        Intent intent = new Intent(activity, CreateGroupActivity.class);
                                        intent.putExtra("taskName", taskFrom);
                                        startActivity(intent);
                                        bottomView.dismiss();
                                    }
                                });
                        // The cancel button only closes the sheet.
                        bottomView.findViewById(R.id.tv_content3).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        bottomView.dismiss();
                                    }
                                });

                        // A cancelable sheet can also be closed by tapping outside it or pressing
                        // back.
                        bottomView.setCancelable(true);
                        bottomView.show();
                        break;
                    case 1:
                        // Delete sends state "5" together with the current page fields. Offline,
                        // only a toast is shown and the row stays.
                        if (!Utils.isNetworkConnected(activity)) {
                            ToastUtil.showLong(activity, R.string.no_network_message);
                        } else {
                            String pageSizeStr = Integer.toString(pageSize);
                            String pageIndexStr = Integer.toString(pageIndex);

                            // On success, changeStatu removes this position from msgsListBeen and
                            // refreshes the adapter in place.
                            changeStatu(position, LinkApplication.getUserID(), msgsListBeen.get(position).getId().toString(), "5", "", pageIndexStr, pageSizeStr, LinkApplication.getToken(), LinkApplication.getSchoolCode());
                        }
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // set SwipeListener
        swipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            // While a row is being swiped sideways, pull-to-refresh is disabled so the gesture is
            // not also taken as a pull. onSwipeEnd turns it back on.
            @Override
            public void onSwipeStart(int position) {
                // swipe start
                main_info_list.setPullRefreshEnabled(false);
            }

            // Restores pull-to-refresh once the swipe ends.
            @Override
            public void onSwipeEnd(int position) {
                // swipe end
                main_info_list.setPullRefreshEnabled(true);
            }
        });

        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The banner and grid header is row 0 of the list: the data index comes after it.
                position -= swipeMenuListView.getHeaderViewsCount();
                // A negative index means the header was tapped, so nothing opens.
                if (position < 0) {
                    return;
                }
                Logger.d("==点击==setOnItemClickListener====getActionType========" + msgsListBeen.get(position).getActionType().toString());
                // Routing, checked in order: actionType "202" opens the memo form in edit mode.
                // Otherwise, titleType "3" together with a type of "任务" opens the task detail
                // screen. Any other row goes to DetailInfoActivity.
                if (msgsListBeen.get(position).getActionType().toString().equals("202")) {
                    createOpt(position, "编辑备忘录");
                } else if (msgsListBeen.get(position).getTitleType().toString().equals("3")
                        && msgsListBeen.get(position).getType().toString().equals("任务")) {
                    //跳转到任务详情
                    Logger.d("======任务详情=====taskNoticeArrayList.get(position).getId().toString()====="+ msgsListBeen.get(position).toString());
                    Intent intent = new Intent();
                    intent.putExtra("titleName", "任务详情");
                    intent.putExtra("taskId", msgsListBeen.get(position).getId());
                    intent.putExtra("activityName", msgsListBeen.get(position).getTitle());
                    intent.putExtra("Im", "Im");
                    intent.setClass(activity, ApplicanActivity.class);
                    activity.startActivity(intent);
                } else {
                    // For the detail screen, the navigation type and the message's type, body and
                    // body type are stored on the application object before starting it. The count
                    // of unread items, the title and the id travel as extras.
                    linkApplication.setMainNavigationType("6");
                    //针对首页消息列表中未设置类型的数据
                    Intent intent = new Intent();
                    linkApplication.setMssageItemTitle(msgsListBeen.get(position).getType().toString());
                    linkApplication.setMssageItemInfo(msgsListBeen.get(position).getBody().toString());
                    linkApplication.setMssageItemBodyType(msgsListBeen.get(position).getBodyType());
                    intent.setClass(activity, DetailInfoActivity.class);
                    intent.putExtra("num_read", msgsListBeen.get(position).getUnReadNum());
                    intent.putExtra("desc", msgsListBeen.get(position).getTitle());
                    intent.putExtra("id", msgsListBeen.get(position).getId());

                    startActivity(intent);
                }

                // Only two states move: "1" becomes "2", and "3" becomes "4". Any other state, for
                // example "0", is sent back unchanged.
                String state = msgsListBeen.get(position).getState().toString(); //0未读，1已读，2已读未回，3未读已回，4已读已回, 5,表示删除;
                if (state.equals("1")) {
                    state = "2";
                } else if (state.equals("3")) {
                    state = "4";
                }
                String pageSizeStr = Integer.toString(pageSize);
                // The status change replaces the list with the page it reloads, so it reloads
                // page 1, as a pull-down does.
                String pageIndexStr = "1";
                Logger.d("======setOnItemClickListener=====pageIndex============" + pageIndexStr);
                // The detail screen is already open at this point. Offline, only the status update
                // is skipped.
                if (!Utils.isNetworkConnected(activity)) {
                    ToastUtil.showLong(activity, R.string.no_network_message);
                } else {
                    // On success, changeStatus reloads page 1 with the current pageSize and
                    // replaces the list contents.
                    changeStatus(LinkApplication.getUserID(), msgsListBeen.get(position).getId().toString(), state, "", pageIndexStr, pageSizeStr, LinkApplication.getToken(), LinkApplication.getSchoolCode());
                }


            }
        });

    }

    /**
     * Opens the memo form. It sets the navigation type to "3" and clears the selected agent on the
     * application object, then passes Name, a title and empty Time and ZQ values in a Bundle. As
     * elsewhere, a title containing "http" is swapped for the memo title.
     */
    private void createOpt(int position, String Name) {
        String title, titleName;
        titleName = msgsListBeen.get(position).getTitle().toString();
        linkApplication.setMainNavigationType("3");
        linkApplication.setAgentSelect("");
        if ("编辑备忘录".equals(Name)) {
            // the memo form saves the memo whose id is held here: the one this message points to
            linkApplication.setMemoId(msgsListBeen.get(position).getActionUrl());
        }
        Intent intent1 = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("Name", Name);
        if (titleName.indexOf("http") != -1) {
            title = msgsListBeen.get(position).getMemoTitle().toString();
            bundle.putString("title", title);
        } else {
            title = msgsListBeen.get(position).getTitle().toString();
            bundle.putString("title", title);
        }

        bundle.putString("Time", "");
        bundle.putString("ZQ", "");
        intent1.putExtras(bundle);
        intent1.setClass(getActivity(), CreateAgentActivity.class);
        startActivity(intent1);
    }

    //fragment获取数据的时机
    @Override
    public void onStart() {
        // Runs on every start, including a return from the screens opened here. It reloads the
        // grid, the carousel and page 1, and sets initListFlag again, so the next successful load
        // adopts a new list and runs listViewinit again.
        super.onStart();
        text = "全部";
        Logger.d("================BMainFragment=============onStart=========");
        // Offline, nothing is requested and the paging fields keep their previous values.
        if (!Utils.isNetworkConnected(activity)) {
            ToastUtil.showLong(activity, R.string.no_network_message);
        } else {
            String pageSizeStr = Integer.toString(pageSize);
            pageIndex = 1;
            initListFlag = true;
            String pageIndexStr = Integer.toString(pageIndex);
            // The three requests run independently. The list request is dropped if an earlier one
            // is still pending, because of loadDataFlag.
            getNaviList(LinkApplication.getToken(), LinkApplication.getSchoolCode());
            getBannerList(LinkApplication.getToken(), LinkApplication.getSchoolCode());
            getMagsList(text, "", pageIndexStr, pageSizeStr, LinkApplication.getToken(), LinkApplication.getSchoolCode());

        }
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void UmAppDataResume() {
        // Reports that this screen has resumed, using a fixed page label. UmAppDataPause reports
        // the pause with the same label.
        UmUtil.getDefault().OnFragmentResume("主页-首页");

    }

    @Override
    public void UmAppDataPause() {
        // Pause counterpart of UmAppDataResume, using the same label.
        UmUtil.getDefault().OnFragmentPause("主页-首页");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
