/*
 * Loads the report templates from the server each time the fragment starts, and shows each one as
 * a grid cell with its title and cover. Each response builds a fresh ProdctBean list and a new
 * ReportModleAdapter. Tapping a cell opens ReportListActivity with that template's title and cover
 * URL as extras.
 */
package com.renriria.link.appliancebox.module.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.appliancebox.module.report.adapter.ReportModleAdapter;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.UmUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.ReportIndexBean;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class ModuleClassFragment extends BaseFragment {
    public static final String Tag = ModuleClassFragment.class.getSimpleName();
    private View view;
    /**
     * Assigned in both onCreateView and onActivityCreated. The cast requires the host to be a
     * ReportListActivity.
     */
    private ReportListActivity activity;
    private LinkApplication linkApplication;
    private APIServiceManage serviceManage;
    /**
     * Rebuilt as a new list on every response.
     */
    private List<ProdctBean> listDatas;
    @BindView(R.id.gview_module_class)
    GridView gview_module_class;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_report_module_class, null, false);
        activity = (ReportListActivity) getActivity();
        ButterKnife.bind(this, view);
        linkApplication = (LinkApplication) activity.getApplication();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the grid is refetched and rebuilt each time the fragment becomes
        // visible.
        getModuleList();
    }

    public void getModuleList() {
        showLoadingDialog();
        Subscription subscription = serviceManage.getQueryTemplate(LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .subscribe(newSubscriber(new Action1<ReportIndexBean>() {
                    @Override
                    public void call(ReportIndexBean templateArr) {
                        // The loading dialog shown by getModuleList is hidden in this success
                        // callback.
                        hideLoadingDialog();
                        listDatas = new ArrayList<ProdctBean>();
                        // Each template becomes a ProdctBean of its title and cover, in the order
                        // the server sent them.
                        for (int i = 0; i < templateArr.template.size(); i++) {
                            listDatas.add(new ProdctBean(templateArr.template.get(i).title, templateArr.template.get(i).cover));
                        }
                        // A new adapter replaces the previous one on each response.
                        gview_module_class.setAdapter(new ReportModleAdapter(activity, listDatas));
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void registerEvents() {
        gview_module_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The instanceof check is also false for null, which guards the casts below.
                Object obj = gview_module_class.getItemAtPosition(position);
                if (obj != null && obj instanceof ProdctBean) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ReportListActivity.class);
                    // getName().toString() throws NullPointerException if the template had no
                    // title. The same holds for getUrl() and a missing cover.
                    intent.putExtra("titleName", ((ProdctBean) obj).getName().toString());
                    intent.putExtra("typePicture", ((ProdctBean) obj).getUrl().toString());
                    // Starts another ReportListActivity instance that carries the chosen
                    // template's extras.
                    activity.startActivity(intent);
                }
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
}
