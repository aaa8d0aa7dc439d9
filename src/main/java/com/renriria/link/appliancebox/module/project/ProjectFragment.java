/*
 * Loads the project index from the server and shows two lists, followed projects and the user's
 * own projects, plus a line with the count of unfinished tasks. onCreate creates the API client,
 * onCreateView inflates and binds the views, and initViewData starts the request. The response
 * callback writes into those bound views, so onCreateView must have run first. Each list gets its
 * adapter from the first response, and later responses only hand that adapter a new list.
 * getActivity is cast to ProjectActivity, so the fragment must be hosted there.
 */
package com.renriria.link.appliancebox.module.project;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.appliancebox.module.project.adapter.ProjectListAdapter;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.UmUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.ProjectBean;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

public class ProjectFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the simple class name, "ProjectFragment".
     */
    public static final String Tag = ProjectFragment.class.getSimpleName();
    @BindView(R.id.not_complete_project)
    public TextView not_complete_project;
    @BindView(R.id.project_search_layout)
    public RelativeLayout project_search_layout;
    @BindView(R.id.layout_not_complete_project)
    public LinearLayout layout_not_complete_project;
    @BindView(R.id.start_list)
    public ListView start_list;
    @BindView(R.id.project_list)
    public ListView project_list;
    @BindView(R.id.layout_file_project)
    public LinearLayout layout_file_project;
    @BindView(R.id.create_project)
    public ImageView create_project;
    private View view;
    private ProjectActivity activity;
    private LinkApplication linkApplication;
    private APIServiceManage serviceManage;
    private ProjectListAdapter projectListAdapter;
    /**
     * Latest list handed to each adapter; every response replaces it rather than merging.
     */
    private ArrayList<ProjectBean.ProjectList> projecArrayList;
    private ProjectListAdapter strartProjectListAdapter;
    private ArrayList<ProjectBean.ProjectList> startProjecArrayList;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Repeats the assignment from onCreateView, which runs earlier, so adapters built in the
        // response callback already get a non-null activity.
        activity = (ProjectActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceManage = new APIServiceManage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent and attachToRoot false, the layout params on the XML root are not
        // resolved against container.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_progect, null, false);
        activity = (ProjectActivity) getActivity();
        ButterKnife.bind(this, view);
        linkApplication = (LinkApplication) activity.getApplication();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void registerEvents() {
        create_project.setOnClickListener(this);
        layout_file_project.setOnClickListener(this);
        project_search_layout.setOnClickListener(this);
        layout_not_complete_project.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        getProgectIndexData();
    }

    /**
     * 项目列表数据以及项目关注列表数据
     */
    public void getProgectIndexData() {
        // The returned subscription is added to mCompositeSubscription; DNFNum is joined into the
        // sentence as it is, so for example 3 gives "我还有3个任务未完成", and the followed list is filled
        // before the own list.
        Subscription subscription = serviceManage.projectIndex(LinkApplication.getToken(), LinkApplication.getSchoolCode()).subscribe(newSubscriber(new Action1<ProjectBean>() {
            @Override
            public void call(ProjectBean data) {
                not_complete_project.setText("我还有" + data.DNFNum + "个任务未完成");
                // Both casts expect the bean's lists to be ArrayList instances; any other List
                // type throws ClassCastException here.
                getStartProgectData((ArrayList<ProjectBean.ProjectList>) data.followProject);  //关注项目
                getProgectData((ArrayList<ProjectBean.ProjectList>) data.myProject);             //项目列表
            }
        }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * 初始化项目列表数据
     */
    private void getProgectData(ArrayList<ProjectBean.ProjectList> projecArrayList1) {
        projecArrayList = projecArrayList1;
        // The adapter is created and attached to project_list only on the first response; later
        // responses reuse it through setList, so the ListView keeps one adapter.
        if (projectListAdapter == null) {
            projectListAdapter = new ProjectListAdapter(activity);
            project_list.setAdapter(projectListAdapter);
            projectListAdapter.setList(projecArrayList);
        } else {
            projectListAdapter.setList(projecArrayList);
        }
    }

    /**
     * 初始化项目关注列表数据
     */
    private void getStartProgectData(ArrayList<ProjectBean.ProjectList> startProjecArrayList1) {
        startProjecArrayList = startProjecArrayList1;
        // Same lazy setup as getProgectData, but for start_list and its own adapter instance.
        if (strartProjectListAdapter == null) {
            strartProjectListAdapter = new ProjectListAdapter(activity);
            start_list.setAdapter(strartProjectListAdapter);
            strartProjectListAdapter.setList(startProjecArrayList);
        } else {
            strartProjectListAdapter.setList(startProjecArrayList);
        }
    }

    @Override
    public void onClick(View v) {
        // Every listener set in registerEvents lands here, and with only a default case those
        // clicks do nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void UmAppDataResume() {
        // The resume here and the pause below pass the same page name to UmUtil.
        UmUtil.getDefault().OnFragmentResume("应用-项目");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("应用-项目");
    }
}
