/*
 * Lists one channel's messages a page at a time and opens them. loadPage fetches a page for the
 * channel name in text. On success it either replaces msgsListBeen (page 1) or appends to it,
 * records pageIndex and totalCount, and toggles the empty view. Pull-down reloads page 1; pull-up
 * asks for pageIndex + 1 only while pageIndex * pageSize is below totalCount. Opening a message
 * either broadcasts a memo request, or hands the message to DetailInfoActivity through
 * LinkApplication and then reports its new read state.
 */
package com.renriria.link.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.MassagesListBean;
import com.quamenix.info.libraryapi.net.bean.MsgsListBean;
import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.tab.adapter.MainListAdapter;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.renriria.link.view.refresh.PullToRefreshBase;
import com.renriria.link.view.refresh.PullToRefreshMenuView;
import com.renriria.link.view.refresh.SwipeMenuListView;
import com.zznetandroid.libraryutils.ZZTextUtil;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 首页频道消息列表: the messages of one channel (argument "text", the channel's app name), 7 a page,
 * pulled down to reload and up for the next page, with the channel's unread count ("unreadcount")
 * on top. A memo row asks for the memo (gotoRemind), any other row opens its detail and is marked
 * read.
 */
public class NewsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

    public static final String Tag = NewsFragment.class.getSimpleName();

    @BindView(R.id.no_massage_view)
    LinearLayout no_massage_view;
    @BindView(R.id.push_info)
    TextView push_info;
    @BindView(R.id.push_view)
    LinearLayout push_view;
    @BindView(R.id.main_info_list)
    PullToRefreshMenuView main_info_list;

    private BaseActivity activity;
    private View view;
    private APIServiceManage serviceManage;
    private LinkApplication linkApplication;
    private MainListAdapter adapter;
    /**
     * This is the one list the adapter is given; it is only cleared and appended to, never
     * replaced.
     */
    private ArrayList<MsgsListBean> msgsListBeen = new ArrayList<>();
    private String text;
    /**
     * The last page loaded successfully; it changes only in loadPage's success callback, so a
     * failed request leaves it as it was.
     */
    private int pageIndex = 1;
    private int pageSize = 7;
    /**
     * With 0, pull-up never asks for a further page.
     */
    private int totalCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceManage = new APIServiceManage();
        linkApplication = (LinkApplication) getActivity().getApplication();
        if (getArguments() != null) {
            text = getArguments().getString("text");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news, container, false);
        activity = (BaseActivity) getActivity();
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {
        String unreadcount = getArguments() != null ? getArguments().getString("unreadcount") : null;
        // The banner shows only for a non-empty count other than "0"; for example, "5" gives
        // "5条未读消息".
        if (!ZZTextUtil.isEmpty(unreadcount) && !"0".equals(unreadcount)) {
            push_info.setText(unreadcount + "条未读消息");
            push_view.setVisibility(View.VISIBLE);
        } else {
            push_view.setVisibility(View.GONE);
        }
        adapter = new MainListAdapter(activity);
        adapter.setList(msgsListBeen);
        main_info_list.getRefreshableView().setAdapter(adapter);
        main_info_list.setPullLoadEnabled(false);
        main_info_list.setScrollLoadEnabled(true);
    }

    @Override
    public void registerEvents() {
        main_info_list.setOnRefreshListener(this);
        push_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                push_view.setVisibility(View.GONE);
            }
        });
        main_info_list.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position outside msgsListBeen is ignored, so a click that does not land on a
                // message row cannot index past the list.
                if (position < 0 || position >= msgsListBeen.size()) {
                    return;
                }
                openMessage(msgsListBeen.get(position));
            }
        });
    }

    @Override
    public void initViewData() {
        loadPage(1);
    }

    private void openMessage(MsgsListBean msg) {
        // A memo row ("202") only broadcasts gotoRemind with its action URL as "memoid"; it
        // neither opens the detail screen nor changes the read state.
        if ("202".equals(msg.getActionType())) {
            Intent i = new Intent(MainListAdapter.gotoRemind);
            i.putExtra("memoid", msg.getActionUrl());
            activity.sendBroadcast(i);
            return;
        }
        // These are set before startActivity because DetailInfoActivity checks the navigation type
        // when it sets up its content.
        linkApplication.setMainNavigationType("6");
        linkApplication.setMssageItemTitle(msg.getType());
        linkApplication.setMssageItemInfo(msg.getBody());
        linkApplication.setMssageItemBodyType(msg.getBodyType());
        Intent intent = new Intent(activity, DetailInfoActivity.class);
        intent.putExtra("num_read", msg.getUnReadNum());
        intent.putExtra("desc", msg.getTitle());
        intent.putExtra("id", msg.getId());
        startActivity(intent);
        // Opening a message moves "1" to "2" and "3" to "4" (0未读，1已读，2已读未回，3未读已回，4已读已回).
        String state = msg.getState();
        // Any other state, such as "0", is sent back unchanged.
        if ("1".equals(state)) {
            state = "2";
        } else if ("3".equals(state)) {
            state = "4";
        }
        // When offline, the detail still opens, but the new state is not reported and the list is
        // not reloaded.
        if (Utils.isNetworkConnected(activity)) {
            // The current pageIndex and pageSize go with the status change; the reply's content is
            // not used, only its arrival.
            Subscription subscription = serviceManage.changeStatusMagsList(LinkApplication.getUserID(), msg.getId(), state, "",
                    Integer.toString(pageIndex), Integer.toString(pageSize), LinkApplication.getToken(), LinkApplication.getSchoolCode())
                    .subscribe(newSubscriber(new Action1<MassagesListBean>() {
                        @Override
                        public void call(MassagesListBean massagesListBean) {
                            // A successful status change reloads page 1, which drops any later
                            // pages that were loaded.
                            loadPage(1);
                        }
                    }));
            mCompositeSubscription.add(subscription);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        if (!Utils.isNetworkConnected(activity)) {
            ToastUtil.showLong(activity, R.string.no_network_message);
            main_info_list.onRefreshComplete();
        } else {
            loadPage(1);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        if (!Utils.isNetworkConnected(activity)) {
            ToastUtil.showLong(activity, R.string.no_network_message);
            main_info_list.onRefreshComplete();
        } else if (pageIndex * pageSize < totalCount) {
            loadPage(pageIndex + 1);
        } else {
            main_info_list.onRefreshComplete();
        }
    }

    /**
     * Page 1 replaces the list, a later page is appended to it.
     */
    private void loadPage(final int page) {
        Subscription subscription = serviceManage.getMagsList(text, "", Integer.toString(page), Integer.toString(pageSize),
                LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .subscribe(newSubscriber(new Action1<MassagesListBean>() {
                    @Override
                    public void call(MassagesListBean massagesListBean) {
                        pageIndex = page;
                        // Page 1 clears the list first, so a reload after a status change or a
                        // pull-down does not duplicate rows.
                        if (page == 1) {
                            msgsListBeen.clear();
                        }
                        // A null msgs leaves the list as it is, which for page 1 means empty.
                        if (massagesListBean.msgs != null) {
                            msgsListBeen.addAll(massagesListBean.msgs);
                        }
                        // A total count that is not a whole number throws NumberFormatException
                        // here, before the view updates below.
                        totalCount = Integer.parseInt(massagesListBean.getTotalCount());
                        no_massage_view.setVisibility(msgsListBeen.size() > 0 ? View.GONE : View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        // Every path of the refresh listeners and of requestError ends with
                        // onRefreshComplete, so the list's refresh indicator stops.
                        main_info_list.onRefreshComplete();
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void requestError(String isReLogin) {
        // Here only the refresh ends; the list, pageIndex and totalCount keep their values, so a
        // retry asks for the same page.
        main_info_list.onRefreshComplete();
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnFragmentResume("主页-首页");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("主页-首页");
    }
}
