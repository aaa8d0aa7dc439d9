/*
 * Pages through the message history of one chat in a pull-to-refresh list, seven entries per
 * request. initView reads targetId and chatTpye from the intent and loads page 1. A pull down
 * reloads page 1 and replaces the list; a pull up asks for the next page and appends it.
 * getMessageHistoryList picks the single or group endpoint, stores the server's total in
 * totalCount, and hands the entries to messageHistoryData. messageHistoryData keeps the shared
 * list messageHistoryArrayList, creates the adapter once and, on the first batch, sets up the
 * refresh listener. Group results are also cached per token and reused when a group page comes
 * back empty.
 */
package com.renriria.link.message;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.message.adapter.MessageHistoryAdapter;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.renriria.link.view.refresh.PullToRefreshBase;
import com.renriria.link.view.refresh.PullToRefreshMenuView;
import com.renriria.link.view.refresh.SwipeMenuListView;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.MessageHistoryBean;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;
import java.util.Date;

import rx.Subscription;
import rx.functions.Action1;

public class MessageHistoryActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
    @BindView(R.id.message_history_list)
    public PullToRefreshMenuView message_history_list;
    private SwipeMenuListView swipeMenuListView;
    MessageHistoryAdapter messageHistoryAdapter;
    private String targetId;
    /**
     * pageIndex is 1-based and holds the last requested page; totalCount is the server's total
     * entry count and sets the page limit in onPullUp.
     */
    private int pageIndex = 1, pageSize = 7, totalCount = 0;
    /**
     * initListFlag stays true until the first batch arrives; moreFlag marks whether the pending
     * response appends (pull up) or replaces (pull down).
     */
    private Boolean initListFlag = true, moreFlag = false;
    /**
     * Created on the UI thread, so runnables posted from the delay thread in onPullUp run on that
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Fixed when the activity is constructed, so every page request sends the same timestamp.
     */
    Date date = new Date();
    private ArrayList<MessageHistoryBean.MessageHistory> messageHistoryArrayList;
    /**
     * initView overwrites this default with the intent extra; if the extra is absent, the value
     * becomes null and getMessageHistoryList sends nothing.
     */
    private String chatTpye = "single";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_history);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        initToolBar2("消息历史记录");
        serviceManage = new APIServiceManage();
        // Binding runs after setContentView, so message_history_list can be found, and before
        // super.onCreate.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {
        targetId = getIntent().getStringExtra("targetId");
        chatTpye = getIntent().getStringExtra("chatTpye");
        // With no network no request is made. The refresh listener is attached here so that a
        // pull down can load the history once the network returns.
        if (!Utils.isNetworkConnected(this)) {
            ToastUtil.showLong(this, R.string.no_network_message);
            message_history_list.setPullLoadEnabled(false);
            message_history_list.setOnRefreshListener(this);
        } else {
            Logger.d("===========initView==========targetId=========================="+targetId);
            String pageSizeStr = Integer.toString(pageSize);
            pageIndex = 1;
            String pageIndexStr = Integer.toString(pageIndex);
            getMessageHistoryList(targetId, String.valueOf(date.getTime()),pageIndexStr,pageSizeStr,chatTpye);
        }


    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityFragmentResume(this);
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityFragmentPause(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        if (!Utils.isNetworkConnected(this)) {
            ToastUtil.showLong(this, R.string.no_network_message);
            message_history_list.onRefreshComplete();
        } else {
            onPullDown();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        if (!Utils.isNetworkConnected(this)) {
            ToastUtil.showLong(this, R.string.no_network_message);
            message_history_list.onRefreshComplete();
        } else {
            onPullUp();
        }
    }

    /**
     * 下拉刷新
     */
    public void onPullDown() {
        // With moreFlag false, the response replaces the list instead of being appended to it.
        moreFlag = false;
        String pageSizeStr = Integer.toString(pageSize);
        pageIndex = 1;
        String pageIndexStr = Integer.toString(pageIndex);
        getMessageHistoryList(targetId, String.valueOf(date.getTime()),pageIndexStr,pageSizeStr,chatTpye);
        Logger.d("下拉刷新数据");
    }

    /**
     * 上拉加载更多
     */
    public void onPullUp() {
        moreFlag = true;
        // The page count is totalCount divided by pageSize, rounded up. With totalCount 15 and
        // pageSize 7, 15 % 7 is 1, so s becomes 1 and page is 2 + 1 = 3.
        int s = totalCount % pageSize;
        if (s > 0) {
            s = 1;
        }
        int page = totalCount / pageSize + s;
        Logger.d("======下拉加载更多=====totalCount=====" + totalCount);
        Logger.d("======下拉加载更多=====s=====" + s);
        Logger.d("======下拉加载更多=====pageSize=====" + pageSize);
        Logger.d("======下拉加载更多=====page=====" + page);
        // pageIndex is raised before the check and stays raised past the last page, so later pulls
        // keep counting up until a pull down resets it to 1.
        pageIndex += 1;
        if (pageIndex <= page) {
            String pageSizeStr = Integer.toString(pageSize);
            String pageIndexStr = Integer.toString(pageIndex);
            Logger.d("======下拉加载更多==========");
            Logger.d("======下拉加载更多当前页数=====pageIndex=====" + pageIndex);
            Logger.d("======下拉加载更多=====pageSizeStr=====" + pageSizeStr);
            getMessageHistoryList(targetId, String.valueOf(date.getTime()), pageIndexStr, pageSizeStr,chatTpye);
        } else {
            // With no page left, the refresh indicator is closed after a one second pause; the
            // sleep runs off the UI thread, and the handler brings the view updates back onto it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        Logger.d("上拉加载数据");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                message_history_list.onRefreshComplete();
                                messageHistoryAdapter.notifyDataSetChanged();
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void getMessageHistoryList(String activityid, String timestamp, String pageNum,
                                       String pageSize,String tpye) {
        // Only "single" and "group" send a request; any other value, including null, does nothing.
        if ("single".equals(tpye)){
            showLoadingDialog();
            Subscription subscription = serviceManage.getLogsList(LinkApplication.getToken(), LinkApplication.getSchoolCode(),
                    activityid,timestamp,pageNum, pageSize)
                    .subscribe(newSubscriber(new Action1<MessageHistoryBean>() {
                        @Override
                        public void call(MessageHistoryBean messageHistoryBean) {
                            hideLoadingDialog();
                            // total must be a decimal integer string, or Integer.parseInt throws
                            // NumberFormatException.
                            totalCount = Integer.parseInt(messageHistoryBean.total);
                            messageHistoryData((ArrayList<MessageHistoryBean.MessageHistory>) messageHistoryBean.list);
                        }
                    }));
            mCompositeSubscription.add(subscription);
        }else if ("group".equals(tpye)){
            showLoadingDialog();
            Subscription subscription = serviceManage.getTopicLogsList(LinkApplication.getToken(), LinkApplication.getSchoolCode(),
                    activityid,timestamp,pageNum, pageSize)
                    .subscribe(newSubscriber(new Action1<MessageHistoryBean>() {
                        @Override
                        public void call(MessageHistoryBean messageHistoryBean) {
                            hideLoadingDialog();
                            totalCount = Integer.parseInt(messageHistoryBean.total);
                            // A non-empty group page clears the list on refresh and is cached
                            // under a key built from the token, replacing the previously cached
                            // response.
                            if (messageHistoryBean.list.size() >0){
                                if (messageHistoryArrayList != null && !moreFlag) {
                                    messageHistoryArrayList.clear();
                                }
                                messageHistoryData((ArrayList<MessageHistoryBean.MessageHistory>) messageHistoryBean.list);
                                CacheUtils.getInstance().getACache().put("getGroupMessageHistoryList_essageHistoryBean_"+LinkApplication.getToken(), messageHistoryBean);
                            }else {
                                // An empty group page clears the list, and the cached group
                                // response's list is shown in its place.
                                if (messageHistoryArrayList != null) {
                                    messageHistoryArrayList.clear();
                                }
                                MessageHistoryBean messageHistoryCache = (MessageHistoryBean)CacheUtils.getInstance().getACache().getAsObject("getGroupMessageHistoryList_essageHistoryBean_"+LinkApplication.getToken());
                                messageHistoryData((ArrayList<MessageHistoryBean.MessageHistory>) messageHistoryCache.list);
                            }
                        }
                    }));
            mCompositeSubscription.add(subscription);
        }

    }

    /**
     * Merges a batch into messageHistoryArrayList. The first batch is adopted as the list object
     * itself. Later batches are appended when moreFlag is set and replace the contents otherwise.
     * The adapter is created once and given the list, and every call ends the refresh indicator
     * and redraws.
     */
    private void messageHistoryData(ArrayList<MessageHistoryBean.MessageHistory> messageHistoryArrayList1) {
        if (initListFlag) {
            messageHistoryArrayList = messageHistoryArrayList1;
        } else {
            if (moreFlag) {
                Logger.d("======下拉加载更多=====msgsListBeen=前====" + messageHistoryArrayList.toString());
                messageHistoryArrayList.addAll(messageHistoryArrayList1);
                Logger.d("======下拉加载更多=====msgsListBeen==后===" + messageHistoryArrayList.toString());
            } else {
                if (!messageHistoryArrayList.isEmpty()) {
                    messageHistoryArrayList.clear();
                }
                messageHistoryArrayList.addAll(messageHistoryArrayList1);
                Logger.d("======加载刷新清空=====msgsListBeen=====");
            }
        }
        // swipeMenuListView is assigned here, before listViewinit uses it.
        swipeMenuListView = message_history_list.getRefreshableView();
        if (messageHistoryAdapter == null) {
            messageHistoryAdapter = new MessageHistoryAdapter(this);
            swipeMenuListView.setAdapter(messageHistoryAdapter);
            messageHistoryAdapter.setList(messageHistoryArrayList);
        } else {
            messageHistoryAdapter.setList(messageHistoryArrayList);
        }
        // The refresh listener and scroll loading are set up only once, after the first batch
        // arrives.
        if (initListFlag) {
            initListFlag = false;
            listViewinit();
        }
        message_history_list.onRefreshComplete();
        messageHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Turns off pull-up loading, turns on scroll loading and makes this activity the refresh
     * listener; item clicks only log the position.
     */
    private void listViewinit() {
        message_history_list.setPullLoadEnabled(false);
        message_history_list.setScrollLoadEnabled(true);
        message_history_list.setOnRefreshListener(this);
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.d("======任务详情=====taskNoticeArrayList.get(position).getId().toString()====="+position);
            }
        });
    }

}
