/*
 * Shows the report home screen. Each time the fragment starts, it requests a report index using
 * the app's token and school code. It turns the index's templates into a paged grid with dot
 * indicators and its top entries into a list. Tapping a grid cell opens ReportListActivity with
 * that template's title and cover. Tapping a list row opens DetailInfoActivity and stores the
 * row's type, body and body type on the application object. The builder methods set listDatas,
 * totalPage, ivPoints and reportIndexTopBean, and the click and page listeners read those same
 * fields.
 */
package com.renriria.link.appliancebox.module.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.appliancebox.module.report.adapter.ReportListAdapter;
import com.renriria.link.appliancebox.module.report.adapter.ReportMenuAdapter;
import com.renriria.link.appliancebox.module.report.adapter.ReportViewPagerAdapter;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.NoScrollListView;
import com.renriria.link.utils.UmUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.ReportIndexBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/*================================================
* 【报告工具】fragment
================================================*/
public class ReportFragment extends BaseFragment {
    /**
     * Page name reported to UmUtil on pause and resume.
     */
    public static final String Tag = ReportFragment.class.getSimpleName();
    private APIServiceManage serviceManage;
    private View view;
    /**
     * Number of grid pages, derived from the size of listDatas and mPageSize; it also bounds the
     * dot loop in the page listener.
     */
    private int totalPage;
    /**
     * One indicator dot per page, in the same order as the ViewPager pages.
     */
    private ImageView[] ivPoints;
    private List<View> viewPagerList;
    private ReportActivity activity;
    /**
     * Template menu items for the grid; every page adapter receives this whole list.
     */
    private List<ProdctBean> listDatas;
    private LinkApplication linkApplication;
    @BindView(R.id.report_viewpager)
    ViewPager report_viewpager;
    @BindView(R.id.report_points)
    LinearLayout report_points;
    @BindView(R.id.report_top_list)
    NoScrollListView report_top_list;

    /**
     * The same list handed to reportListAdapter, so a clicked row's position indexes the matching
     * entry here.
     */
    ArrayList<ReportIndexBean.TopTen> reportIndexTopBean;

    /**
     * Created on the first top-list response and reused afterwards, so a refresh only swaps its
     * list.
     */
    ReportListAdapter reportListAdapter = null;
    /**
     * Items per grid page; with 13 templates, ceil(13 / 6.0) gives 3 pages, and the last page
     * holds 1 item.
     */
    private int mPageSize = 6;// 每页显示的最大数量

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ReportActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceManage = new APIServiceManage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_report, null, false);
        activity = (ReportActivity) getActivity();
        ButterKnife.bind(this, view);
        // Needs activity, so the cast above must come first; the application object carries the
        // clicked row's details to the detail screen.
        linkApplication = (LinkApplication) activity.getApplication();
        return view;
    }

    @Override
    public void onStart() {
        // Every start, including a return from a detail screen, sends a new index request that
        // rebuilds the grid and refreshes the list.
        super.onStart();
        //我的应用首页-报告索引
        getReportIndexData(LinkApplication.getToken(),LinkApplication.getSchoolCode());
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void registerEvents() {
        //点击跳到详细界面-点击新闻项标题
        report_top_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Position indexes reportIndexTopBean, matching the adapter's list; count, title,
                // id and body go into the intent, while type, body and body type are kept on
                // linkApplication.
                Intent intent = new Intent();
                intent.putExtra("num_read", reportIndexTopBean.get(position).commentCount);
                intent.putExtra("desc", reportIndexTopBean.get(position).title);//标题
                intent.putExtra("id", reportIndexTopBean.get(position).id);//id号
                intent.putExtra("body", reportIndexTopBean.get(position).body);
                intent.setClass(activity, DetailInfoActivity.class);
                linkApplication.setMssageItemTitle(reportIndexTopBean.get(position).type.toString());
                linkApplication.setMssageItemInfo(reportIndexTopBean.get(position).body.toString());
                linkApplication.setMssageItemBodyType(reportIndexTopBean.get(position).bodyType.toString());
                startActivity(intent);

            }
        });
    }

    @Override
    public void initViewData() {

    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause(Tag);
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnFragmentResume(Tag);
    }
    /*菜单数据的布局*/
    private void menuTpyeData(ArrayList<ReportIndexBean.Template> TemplateBeans) {
            // When ZZTextUtil.isEmpty reports the list empty, only a log line is written and the
            // grid and dots stay as they were.
            if (ZZTextUtil.isEmpty(TemplateBeans)) {
                Logger.d("================TemplateBeans=======1============" + TemplateBeans);
            } else {
                Logger.d("================TemplateBeans=======2============" + TemplateBeans);
                // Rebuilt on every call; each template becomes one ProdctBean holding its title
                // and cover.
                listDatas = new ArrayList<ProdctBean>();
                int dataSize = TemplateBeans.size();

                for (int i = 0; i < dataSize; i++) {
                    listDatas.add(new ProdctBean(TemplateBeans.get(i).title, TemplateBeans.get(i).cover));
                }
                // 获取页数
                totalPage = (int) Math.ceil(listDatas.size() * 1.0 / mPageSize);

                viewPagerList = new ArrayList<View>();
                for (int i = 0; i < totalPage; i++) {
                    // 每个页面都是inflate出一个新实例
                    final GridView gridView = (GridView) View.inflate(activity, R.layout.adapter_report_menu, null);
                    // Every adapter gets the whole listDatas plus this page's index i and
                    // mPageSize.
                    gridView.setAdapter(new ReportMenuAdapter(activity, listDatas, i, mPageSize));
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                            // Reads the item through this page's grid, so position is relative to
                            // that grid's adapter, not to listDatas.
                            Object obj = gridView.getItemAtPosition(position);
                            if (null != obj && obj instanceof ProdctBean) {
                                Intent intent = new Intent();
                                intent.setClass(activity, ReportListActivity.class);
                                intent.putExtra("titleName",((ProdctBean)obj).getName().toString());
                                intent.putExtra("typePicture",((ProdctBean)obj).getUrl().toString());
                                activity.startActivity(intent);
                            }

                        }
                    });

                    viewPagerList.add(gridView);
                }

                // 设置ViewPager的适配器
                report_viewpager.setAdapter(new ReportViewPagerAdapter(viewPagerList));
                // 创建指示点
                ivPoints = new ImageView[totalPage];
                // Clears dots from an earlier response so repeated loads do not stack extra
                // indicators.
                report_points.removeAllViews();
                for (int i = 0; i < totalPage; i++) {
                    ivPoints[i] = new ImageView(activity);
                    // Page 0 is shown first, so only its dot starts selected.
                    ivPoints[i].setImageResource(i == 0 ? R.mipmap.common_point_select : R.mipmap.common_point_default);
                    report_points.addView(ivPoints[i]);
                }
                // 设置ViewPager的滑动监听，主要是设置点点的背景
                report_viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // 指示点尚未创建时不处理
                        if (ivPoints == null) {
                            return;
                        }
                        // Only the dot at the selected position gets the selected image; every
                        // other dot is reset to the default.
                        for (int i = 0; i < totalPage; i++) {
                            if (i == position) {
                                ivPoints[i]
                                        .setImageResource(R.mipmap.common_point_select);
                            } else {
                                ivPoints[i]
                                        .setImageResource(R.mipmap.common_point_default);
                            }
                        }
                    }
                });
            }
    }

    /*     * 【报告-首页-其他-报告索引】
            * @param token
            * @param schoolCode*/
    @SuppressWarnings("unchecked")
    private void getReportIndexData(String token, String schoolCode) {
        // Paired with hideLoadingDialog in the success callback below.
        showLoadingDialog();
        Subscription subscription =
                serviceManage.getReportIndex(token,schoolCode)
                        .subscribe(newSubscriber(new Action1<ReportIndexBean>() {
                            @Override
                            public void call(ReportIndexBean reportIndexBean) {
                                hideLoadingDialog();
                                Logger.d("======reportIndexBean.template======" + reportIndexBean.template);
                                Logger.d("======reportIndexBean.template.isEmpty()======" + reportIndexBean.template.isEmpty());
                                Logger.d("======reportIndexBean.template======" + reportIndexBean.template.size());
                                // Each section is applied only when present, so a response without
                                // templates leaves the grid alone and one without top entries
                                // leaves the list alone.
                                if (!ZZTextUtil.isEmpty(reportIndexBean.template)) {
                                    // These casts require the response fields to be ArrayList
                                    // instances at run time, which is why the method suppresses
                                    // unchecked warnings.
                                    menuTpyeData((ArrayList<ReportIndexBean.Template>) reportIndexBean.template);
                                }
                                if (!ZZTextUtil.isEmpty(reportIndexBean.top10)) {
                                    getReportIndexTopListData((ArrayList<ReportIndexBean.TopTen>) reportIndexBean.top10);
                                }
                            }
                        }));
        // The subscription is kept in the inherited mCompositeSubscription rather than dropped.
        mCompositeSubscription.add(subscription);
    }
    //近期热门top10
    private void getReportIndexTopListData(ArrayList<ReportIndexBean.TopTen> reportIndexTopBeans) {
        reportIndexTopBean = reportIndexTopBeans;
        // The adapter is attached to the list only once; later calls just replace its data.
        if (reportListAdapter == null) {
            reportListAdapter = new ReportListAdapter(activity);
            report_top_list.setAdapter(reportListAdapter);
            reportListAdapter.setList(reportIndexTopBean);
        } else {
            reportListAdapter.setList(reportIndexTopBean);
        }
    }
}
