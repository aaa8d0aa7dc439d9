/*
 * Shows a paged comment list for the item whose id comes from the host ReportActivity intent, and
 * posts comments or replies through an embedded keyboard view. onPullDown resets to page 1 and
 * replaces the list. onPullUp fetches the next page until the page count derived from the server's
 * totalCount is reached, and appends it. Every response goes through moduleListData, which merges
 * it by initListFlag and moreFlag, attaches the adapter once and installs the refresh listener
 * after the first load. A successful post reloads page 1. Tapping a row stores that comment's
 * author as the reply target for the next send.
 */
package com.renriria.link.appliancebox.module.report;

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
import com.renriria.link.appliancebox.module.report.adapter.ReportCommentAdapter;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.microblog.Bean.ImageInfo;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.renriria.link.view.IMyImKeyboard;
import com.renriria.link.view.MyKeyboardView;
import com.renriria.link.view.refresh.PullToRefreshBase;
import com.renriria.link.view.refresh.PullToRefreshMenuView;
import com.renriria.link.view.refresh.SwipeMenuListView;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.BaseBean;
import com.quamenix.info.libraryapi.net.bean.QueryComment;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Description:评论
 */
public class CommentFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
    public static final String Tag = CommentFragment.class.getSimpleName();
    private View view;
    private ReportActivity activity;
    private LinkApplication linkApplication;
    private APIServiceManage serviceManage;
    /**
     * The current page, counting from 1. It is reset by onPullDown and incremented by onPullUp
     * before the page-count check.
     */
    private int pageIndex = 1;
    /**
     * Comments requested per page. It is also the divisor when onPullUp computes the total page
     * count.
     */
    private int pageSize = 7;
    /**
     * The total taken from the last response. It stays 0 until a response arrives.
     */
    private int totalCount = 0;
    /**
     * Overwritten from the intent in onStart. It is used as the subject id in both the list and
     * post requests.
     */
    public String id = "1";
    /**
     * While true, the next response becomes the list object itself. moduleListData clears this
     * flag after the first load.
     */
    private Boolean initListFlag = true;//初始化先第一次分页数据
    private Boolean getListFlag = true;//获取列表数据
    /**
     * Set by onPullDown and onPullUp. moduleListData reads it to choose between appending and
     * replacing.
     */
    private Boolean moreFlag = false;//判断是否点击加载更多--默认非加载更多
    @BindView(R.id.report_comment_list)
    public PullToRefreshMenuView report_comment_list;
    private SwipeMenuListView swipeMenuListView;
    ReportCommentAdapter reportCommentAdapter;
    /**
     * Adopted from the first response, then cleared or extended in place on later loads. It is
     * handed to the adapter's setList after every merge and indexed by row taps.
     */
    private ArrayList<QueryComment.Comment> reportCommentArrayList;
    @BindView(R.id.comment_KeyboardViews)
    public MyKeyboardView comment_KeyboardViews;
    /**
     * Bound to the looper of the thread that constructs the fragment. onPullUp's delay thread uses
     * it to post back.
     */
    private Handler handler = new Handler();
    /**
     * Set by a row tap and cleared after each send.
     */
    private String fromUserId = "";  //评论要回复的用户ID


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView and onStart, so the fetch started from onStart has a
        // service to call.
        serviceManage = new APIServiceManage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast below throws ClassCastException if the fragment is hosted by any activity other
        // than ReportActivity.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_comment, null, false);
        activity = (ReportActivity) getActivity();
        // Fills report_comment_list and comment_KeyboardViews through CommentFragment_ViewBinding.
        // Both are null until this runs.
        ButterKnife.bind(this, view);
        linkApplication = (LinkApplication) activity.getApplication();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // id is assigned before the check, so a missing extra leaves id as null and no fetch
        // happens.
        id = activity.getIntent().getStringExtra("id");
        if (!ZZTextUtil.isEmpty(activity.getIntent().getStringExtra("id"))) {
            // Runs on every start, so page 1 is fetched again (replacing the list) each time the
            // fragment becomes visible.
            onPullDown();
        }
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void registerEvents() {
        // Only text sending is handled. The sound, picture and camera callbacks below do nothing.
        comment_KeyboardViews.setOnIMKeyboardListener(new IMyImKeyboard() {
            @Override
            public void send(String content) {//发送文字
                // Arguments map as (id, current user, reply target, content). The reply target is
                // empty until a row has been tapped, and holds for this one comment only.
                subCommentReport(id, LinkApplication.getUserID(), fromUserId, content);
                // Because the target is cleared, a later send without a fresh row tap is posted
                // with an empty reply target.
                fromUserId = "";
            }

            @Override
            public void sendSound(String patth) {

            }

            @Override
            public void sendSelectPic(ArrayList<ImageInfo> mSelectImgList) {

            }

            @Override
            public void sendCamera(String potoPath) {

            }
        });
    }

    @Override
    public void initViewData() {
    }


    //下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Without a network, the refresh indicator is ended at once and no request is made.
        if (!Utils.isNetworkConnected(activity)) {
            ToastUtil.showLong(activity, R.string.no_network_message);
            report_comment_list.onRefreshComplete();
        } else {
            onPullDown();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        if (!Utils.isNetworkConnected(activity)) {
            ToastUtil.showLong(activity, R.string.no_network_message);
            report_comment_list.onRefreshComplete();
        } else {
            onPullUp();
        }
    }

    public void onPullDown() {//下拉
        // Clearing moreFlag makes moduleListData replace the list instead of appending to it.
        moreFlag = false;
        getListFlag = true;
        String pageSizeStr = Integer.toString(pageSize);
        pageIndex = 1;//默认从第一页开始
        String pageIndexStr = Integer.toString(pageIndex);
        if (getListFlag) {
            getCommentList(id, pageIndexStr, pageSizeStr);
        }
        Logger.d("下拉刷新数据");
    }

    public void onPullUp() {//上拉
        moreFlag = true;
        getListFlag = true;
        // This is a ceiling division. For totalCount 15 and pageSize 7: 15 % 7 = 1, so s = 1, and
        // 15 / 7 + 1 = 3 pages. For totalCount 14, s stays 0, giving 2 pages.
        int s = totalCount % pageSize;
        if (s > 0) {
            s = 1;
        }
        int page = totalCount / pageSize + s;//计算出总页数
        // Past the last page, pageIndex still moves one higher on each pull. Only onPullDown
        // resets it to 1.
        pageIndex = pageIndex + 1;
        if (pageIndex <= page) {//判断是否达到总页数
            String pageSizeStr = Integer.toString(pageSize);
            String pageIndexStr = Integer.toString(pageIndex);
            if (getListFlag) {
                getCommentList(id, pageIndexStr, pageSizeStr);
            }
        } else {
            // With no pages left, a background thread waits one second and then posts to the
            // handler to end the refresh indicator. reportCommentAdapter exists at that point,
            // because the refresh listener is installed only after the first response has created
            // it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        Logger.d("上拉加载数据");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                report_comment_list.onRefreshComplete();
                                reportCommentAdapter.notifyDataSetChanged();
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
     * 评论模块
     */
    public void subCommentReport(String id, String fromUserId, String toUserId, String content) {
        // Sends the token and school code from LinkApplication. On success, page 1 is reloaded so
        // the new comment appears.
        Subscription subscription = serviceManage.addComment(LinkApplication.getToken(), LinkApplication.getSchoolCode(), id, fromUserId, toUserId, content)
                .subscribe(newSubscriber(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        Logger.d("========================评论成功======================");
                        onPullDown();
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * 评论列表模块
     */
    public void getCommentList(final String id, String pageIndex, String pageSize) {
        // The dialog is hidden in the success callback below.
        showLoadingDialog();
        Subscription subscription = serviceManage.getQueryComment(LinkApplication.getToken(), LinkApplication.getSchoolCode(), id, pageIndex, pageSize)
                .subscribe(newSubscriber(new Action1<QueryComment>() {
                    @Override
                    public void call(QueryComment queryComment) {
                        hideLoadingDialog();
                        getListFlag = false;
                        // totalCount arrives as a string. Integer.parseInt throws
                        // NumberFormatException if it is not numeric.
                        totalCount = Integer.parseInt(queryComment.totalCount);
                        // The cast requires the response's comment list to be an ArrayList.
                        moduleListData((ArrayList<QueryComment.Comment>) queryComment.comment);
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    private void moduleListData(ArrayList<QueryComment.Comment> reportCommentArrayList1) {
        Logger.d("======taskNoticeData=====SearchTaskBean.SearchTask=====" + reportCommentArrayList1.toString());
        // On the first load, the response list object itself becomes the shared list.
        if (initListFlag) {
            reportCommentArrayList = reportCommentArrayList1;
        } else {
            // Load-more appends the new page. A refresh clears the list and then refills it with
            // page 1.
            if (moreFlag) {
                Logger.d("======下拉加载更多=====msgsListBeen=前====" + reportCommentArrayList.toString());
                reportCommentArrayList.addAll(reportCommentArrayList1);
                Logger.d("======下拉加载更多=====msgsListBeen==后===" + reportCommentArrayList.toString());
            } else {
                if (!reportCommentArrayList.isEmpty()) {
                    reportCommentArrayList.clear();
                }
                reportCommentArrayList.addAll(reportCommentArrayList1);
                Logger.d("======加载刷新清空=====msgsListBeen=====");
            }
        }
        Logger.d("===========taskArrayList=====" + reportCommentArrayList.toString());
        swipeMenuListView = report_comment_list.getRefreshableView();
        //加载的Adapter
        if (reportCommentAdapter == null) {
            reportCommentAdapter = new ReportCommentAdapter(activity);
            swipeMenuListView.setAdapter(reportCommentAdapter);
            reportCommentAdapter.setList(reportCommentArrayList);
        } else {
            reportCommentAdapter.setList(reportCommentArrayList);
        }
        // The refresh listener is installed only here, so pulling or scrolling to the bottom does
        // nothing before the first data arrives.
        if (initListFlag) {
            initListFlag = false;
            listViewinit();
        }
        //刷新完成
        report_comment_list.onRefreshComplete();
        //数据适配
        reportCommentAdapter.notifyDataSetChanged();
        // This listener is set again on every load. The position indexes reportCommentArrayList
        // directly, which relies on the list view having no header rows.
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped comment's author as the reply target, then opens the keyboard
                // for the reply.
                fromUserId = reportCommentArrayList.get(position).fromUserId;
                comment_KeyboardViews.showKeyBoardView();
            }
        });

    }

    private void listViewinit() {
        // The pull-up gesture is turned off. Loading more is triggered by scrolling to the bottom
        // instead.
        report_comment_list.setPullLoadEnabled(false);//加载更多关闭
        report_comment_list.setScrollLoadEnabled(true);//滑动到底部事件
        report_comment_list.setOnRefreshListener(this);
    }

    @Override
    public void UmAppDataPause() {
        // Reports the pause under Tag through UmUtil. UmAppDataResume below reports the matching
        // resume.
        UmUtil.getDefault().OnFragmentPause(Tag);
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnFragmentResume(Tag);
    }
}
