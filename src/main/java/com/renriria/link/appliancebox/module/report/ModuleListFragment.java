/*
 * Shows a paged, pull-to-refresh list of reports for one type read from the host intent, with an
 * optional header image loaded through Fresco. Each start and each pull-down asks for page 1
 * through getModuleList, while pull-up derives the page count from the last reported totalCount
 * and either asks for the next page or just ends the refresh animation. Replies reach the Action1
 * callback, which records totalCount and either shows the empty-page image or hands the rows to
 * moduleListData. moduleListData keeps one reportArrayList, replacing or appending rows as
 * moreFlag says, and wires the adapter and listeners on first data. Tapping a row stores its
 * fields on LinkApplication and in intent extras, then opens DetailInfoActivity.
 */
package com.renriria.link.appliancebox.module.report;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.appliancebox.module.report.adapter.ReporMoudletListAdapter;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.renriria.link.view.refresh.PullToRefreshBase;
import com.renriria.link.view.refresh.PullToRefreshMenuView;
import com.renriria.link.view.refresh.SwipeMenuListView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.IficationBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Registered as the refresh listener of report_module_list, either in initView when offline or in
 * listViewinit once the first rows arrive.
 */
public class ModuleListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
    public static final String Tag = ModuleListFragment.class.getSimpleName();
    private APIServiceManage serviceManage;

    private ReportListActivity activity;
    private View view;
    /**
     * 1-based page to request; reset to 1 by onPullDown and initView, and raised by onPullUp even
     * when the result is past the last page.
     */
    private int pageIndex = 1;
    /**
     * The page math in onPullUp assumes every request used this size.
     */
    private int pageSize = 7;
    /**
     * Total rows reported by the latest response; it stays 0 until a response arrives, and
     * onPullUp derives the page count from it.
     */
    private int totalCount = 0;

    @BindView(R.id.top_list_img)
    SimpleDraweeView top_list_img;
    @BindView(R.id.list_defaulepage)
    ImageView list_defaulepage;
    @BindView(R.id.report_module_list)
    PullToRefreshMenuView report_module_list;

    /**
     * Type sent to getClassification; replaced by a non-empty titleName extra in initView.
     */
    public String tpyes = "1";
    /**
     * True until the first rows arrive; moduleListData then adopts the response list and wires the
     * list view once.
     */
    private Boolean initListFlag = true;
    private Boolean getListFlag = true;
    /**
     * Read by moduleListData when a reply arrives, not when it was requested, so a late reply to
     * an earlier request follows whichever pull ran last.
     */
    private Boolean moreFlag = false;
    private String typePicture;
    /**
     * Handed to the adapter through setList after each change; the click listener indexes it by
     * position, so it must match what the adapter shows.
     */
    private ArrayList<IficationBean.Report> reportArrayList;

    /**
     * Bound to the Looper of the thread that constructs the fragment; onPullUp's worker thread
     * posts its view work through it.
     */
    private Handler handler = new Handler();

    private SwipeMenuListView swipeMenuListView;
    ReporMoudletListAdapter reporMoudletListAdapter;
    private LinkApplication linkApplication;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a ReportListActivity; any other host fails here with
        // ClassCastException.
        activity = (ReportListActivity) getActivity();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceManage = new APIServiceManage();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from the container are not applied to the root
        // view.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_report_module_list, null, false);
        activity = (ReportListActivity) getActivity();
        ButterKnife.bind(this, view);
        // Cached for the row click handler, which stores the chosen row's fields on the
        // application object.
        linkApplication = (LinkApplication) activity.getApplication();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // typePicture is set only in initView from an intent extra, so no image request is made
        // when that extra was absent or empty.
        if (!ZZTextUtil.isEmpty(typePicture)) {
            Uri uri = Uri.parse(typePicture);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setImageRequest(request)
                    .setTapToRetryEnabled(true)
                    .setOldController(top_list_img.getController())
                    .build();
            top_list_img.setController(controller);
        }
        // Runs on every start and always asks for page 1, replacing the list.
        onPullDown();

    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {
        // Both extras are optional; an absent or empty value keeps the current default.
        if (!ZZTextUtil.isEmpty(activity.getIntent().getStringExtra("titleName")) && !activity.getIntent().getStringExtra("titleName").equals("")) {
            tpyes = activity.getIntent().getStringExtra("titleName");
        }
        if (!ZZTextUtil.isEmpty(activity.getIntent().getStringExtra("typePicture")) && !activity.getIntent().getStringExtra("typePicture").equals("")) {
            typePicture = activity.getIntent().getStringExtra("typePicture");
        }
        // Offline, pull-up loading is turned off but the listener is still registered so a later
        // pull-down can retry; online, nothing is requested here, only page 1 is reset and logged.
        if (!Utils.isNetworkConnected(activity)) {
            ToastUtil.showLong(activity, R.string.no_network_message);
            report_module_list.setPullLoadEnabled(false);
            report_module_list.setOnRefreshListener(this);
        } else {
            String pageSizeStr = Integer.toString(pageSize);
            pageIndex = 1;
            String pageIndexStr = Integer.toString(pageIndex);
            getListFlag = true;
            Logger.d("======TaskSecoondLevelListFragment=====initView===pageIndexStr==" + pageIndexStr);
            Logger.d("======TaskSecoondLevelListFragment=====initView===pageSizeStr==" + pageSizeStr);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Without a network the refresh must still be completed, or the list stays in its
        // refreshing state.
        if (!Utils.isNetworkConnected(activity)) {
            ToastUtil.showLong(activity, R.string.no_network_message);
            report_module_list.onRefreshComplete();
        } else {
            onPullDown();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        if (!Utils.isNetworkConnected(activity)) {
            ToastUtil.showLong(activity, R.string.no_network_message);
            report_module_list.onRefreshComplete();
        } else {
            onPullUp();
        }
    }

    //下拉刷新
    public void onPullDown() {
        // moreFlag false makes moduleListData replace the rows with this page instead of
        // appending.
        moreFlag = false;
        getListFlag = true;
        String pageSizeStr = Integer.toString(pageSize);
        pageIndex = 1;
        String pageIndexStr = Integer.toString(pageIndex);
        if (getListFlag) {
            Logger.d("======TaskSecoondLevelListFragment=====getTaskList==下拉刷新=调用==");
            // When tpyes equals this literal, an empty type string is sent instead of tpyes.
            if ("全部".equals(tpyes)) {
                getModuleList("", pageIndexStr, pageSizeStr);
            } else {
                getModuleList(tpyes, pageIndexStr, pageSizeStr);
            }
        }
        Logger.d("下拉刷新数据");
    }

    //上拉加载更多
    public void onPullUp() {
        moreFlag = true;
        getListFlag = true;
        int x = 1;
        // Page count is totalCount divided by pageSize, rounded up: with 15 and 7, 15 % 7 = 1 so x
        // = 1 and page = 2 + 1 = 3; with 14, x = 0 and page = 2; with 0, page = 0 and nothing more
        // is requested.
        int s = totalCount % pageSize;
        if (s > 0) {
            x = 1;
        } else {
            x = 0;
        }
        int page = (totalCount / pageSize) + x;
        // Incremented before the check, so past the last page it keeps growing on each pull-up and
        // no request fires until onPullDown resets it to 1.
        pageIndex++;
        if (pageIndex <= page) {
            String pageSizeStr = Integer.toString(pageSize);
            String pageIndexStr = Integer.toString(pageIndex);
            if (getListFlag) {
                Logger.d("======TaskSecoondLevelListFragment=====getTaskList==上拉加载=调用==");
                if ("全部".equals(tpyes)) {
                    getModuleList("", pageIndexStr, pageSizeStr);
                } else {
                    getModuleList(tpyes, pageIndexStr, pageSizeStr);
                }
            }
        } else {
            // Past the last page, a background thread waits one second, then posts to handler so
            // the refresh indicator is closed and the adapter refreshed on the handler's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        Logger.d("上拉加载数据");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                report_module_list.onRefreshComplete();
                                reporMoudletListAdapter.notifyDataSetChanged();
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public void getModuleList(final String type, final String pageIndex, final String pageSize) {
        // The subscription is kept in mCompositeSubscription and the callback is wrapped by
        // newSubscriber; only the success value reaches the Action1 below.
        Subscription subscription = serviceManage.getClassification(LinkApplication.getToken(), LinkApplication.getSchoolCode(), type, pageIndex, pageSize)
                .subscribe(newSubscriber(new Action1<IficationBean>() {
                    @Override
                    public void call(IficationBean ificationBean) {
                        getListFlag = false;
                        // Integer.parseInt throws NumberFormatException on a null or non-numeric
                        // totalCount.
                        totalCount = Integer.parseInt(ificationBean.totalCount);
                        // A total of exactly "0" shows the empty-page image and hides the list;
                        // the rows are not passed on, so reportArrayList and the adapter keep
                        // their previous contents.
                        if (!"0".equals(ificationBean.totalCount)) {
                            list_defaulepage.setVisibility(View.GONE);
                            report_module_list.setVisibility(View.VISIBLE);
                            moduleListData((ArrayList<IficationBean.Report>) ificationBean.report);
                        } else {
                            list_defaulepage.setVisibility(View.VISIBLE);
                            report_module_list.setVisibility(View.GONE);
                            report_module_list.onRefreshComplete();
                        }
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    private void moduleListData(ArrayList<IficationBean.Report> reports) {
        Logger.d("======taskNoticeData=====SearchTaskBean.SearchTask=====" + reports.toString());
        // The first batch becomes reportArrayList itself, so later clear and addAll act on the
        // response's own list object.
        if (initListFlag) {
            reportArrayList = reports;
        } else {
            if (moreFlag) {
                Logger.d("======下拉加载更多=====msgsListBeen=前====" + reportArrayList.toString());
                reportArrayList.addAll(reports);
                Logger.d("======下拉加载更多=====msgsListBeen==后===" + reportArrayList.toString());
            } else {
                // On refresh the old rows are dropped before the new page is added, leaving only
                // page 1.
                if (!reportArrayList.isEmpty()) {
                    reportArrayList.clear();
                }
                reportArrayList.addAll(reports);
                Logger.d("======加载刷新清空=====msgsListBeen=====");
            }
        }
        Logger.d("===========taskArrayList=====" + reportArrayList.toString());
        swipeMenuListView = report_module_list.getRefreshableView();
        // The adapter is created and attached once; later calls only hand it the current list.
        if (reporMoudletListAdapter == null) {
            reporMoudletListAdapter = new ReporMoudletListAdapter(activity);
            swipeMenuListView.setAdapter(reporMoudletListAdapter);
            reporMoudletListAdapter.setList(reportArrayList);
        } else {
            reporMoudletListAdapter.setList(reportArrayList);
        }

        // listViewinit runs once, right after the first data is shown.
        if (initListFlag) {
            initListFlag = false;
            listViewinit();
        }
        report_module_list.onRefreshComplete();
        reporMoudletListAdapter.notifyDataSetChanged();
        // A new click listener replaces the previous one on each batch; the row's type, body and
        // bodyType must be non-null, since toString is called on each.
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("num_read", reportArrayList.get(position).commentCount);
                intent.putExtra("desc", reportArrayList.get(position).desc);
                intent.putExtra("id", reportArrayList.get(position).id);
                intent.putExtra("body", reportArrayList.get(position).body);
                intent.setClass(activity, DetailInfoActivity.class);
                linkApplication.setMssageItemTitle(reportArrayList.get(position).type.toString());
                linkApplication.setMssageItemInfo(reportArrayList.get(position).body.toString());
                linkApplication.setMssageItemBodyType(reportArrayList.get(position).bodyType.toString());
                startActivity(intent);
            }
        });
    }

    private void listViewinit() {
        // Disables pull-load and enables scroll-load on report_module_list, then registers this
        // fragment as its refresh listener.
        report_module_list.setPullLoadEnabled(false);
        report_module_list.setScrollLoadEnabled(true);
        report_module_list.setOnRefreshListener(this);
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void UmAppDataPause() {
        // Reports this fragment's pause and resume to UmUtil under Tag.
        UmUtil.getDefault().OnFragmentPause(Tag);
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnFragmentResume(Tag);
    }
}
