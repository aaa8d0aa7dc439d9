/*
 * Shows the task home screen: three counters loaded from a server call, plus six category tiles
 * and a create button that open other task screens. onCreate builds the API client, onCreateView
 * inflates the layout and binds the views, registerEvents makes this fragment the click listener,
 * and initViewData loads the counters. A tile click stores a category code on the shared
 * LinkApplication before starting TaskSecondLevel, so that screen gets its filter through the
 * application object, not the intent.
 */
package com.renriria.link.appliancebox.module.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.UmUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.taskIndexBean;
import com.zznetandroid.libraryutils.logger.Logger;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 任务界面
 */

public class TaskFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView and returned to the framework.
     */
    private View view;
    /**
     * Host activity, used as the Context for every Intent started in onClick.
     */
    private BaseActivity activity;
    public static final String Tag = TaskFragment.class.getSimpleName();

    /**
     * Bound fields stay non-private because TaskFragment_ViewBinding writes them directly; they
     * are null until ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.layout_today)
    public LinearLayout layout_today;
    @BindView(R.id.layout_7day)
    public LinearLayout layout_7day;
    @BindView(R.id.layout_all)
    public LinearLayout layout_all;
    @BindView(R.id.layout_give_me)
    public LinearLayout layout_give_me;
    @BindView(R.id.layout_create_me)
    public LinearLayout layout_create_me;
    @BindView(R.id.layout_cc_give_me)
    public LinearLayout layout_cc_give_me;

    @BindView(R.id.today_num)
    public TextView today_num;
    @BindView(R.id.num_7day)
    public TextView num_7day;
    @BindView(R.id.num_all)
    public TextView num_all;

    @BindView(R.id.create_task)
    public ImageView create_task;
    /**
     * Created once per fragment instance in onCreate and used by getTaskIndexData for the counter
     * request.
     */
    private APIServiceManage serviceManage;
    /**
     * Shared application object that carries the selected task category to TaskSecondLevel.
     */
    private LinkApplication linkApplication;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceManage = new APIServiceManage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the layout's root are not applied against
        // container.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_task, null, false);
        // Set here as well as in onActivityCreated because onCreateView runs first, and the line
        // after the bind already needs the activity.
        activity=(BaseActivity)getActivity();
        ButterKnife.bind(this,view);
        linkApplication=(LinkApplication) activity.getApplication();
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
        // Needs the views bound in onCreateView, since these fields are null before that; every
        // tile and the create button go to the single onClick below.
        layout_today.setOnClickListener(this);
        layout_7day.setOnClickListener(this);
        layout_all.setOnClickListener(this);
        layout_give_me.setOnClickListener(this);
        layout_create_me.setOnClickListener(this);
        layout_cc_give_me.setOnClickListener(this);
        create_task.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        getTaskIndexData();
    }

    /**
     * 任务主页初始化数据
     */
    public void getTaskIndexData() {
        // Requests the counts with the stored token and school code, and keeps the subscription in
        // the inherited mCompositeSubscription with the fragment's other requests.
        Subscription subscription = serviceManage.taskIndex(LinkApplication.getToken(), LinkApplication.getSchoolCode()).
                subscribe(newSubscriber(new Action1<taskIndexBean>() {
                    @Override
                    public void call(taskIndexBean taskIndexBean) {
                        // Runs when the response arrives and writes the today, 7-day and overall
                        // counts into the three counters.
                        today_num.setText(taskIndexBean.getTodayNum());
                        num_7day.setText(taskIndexBean.getWeekNum());
                        num_all.setText(taskIndexBean.getAllNum());
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // A click on an id not listed below matches no case, so nothing happens.
        switch (v.getId()) {
            case R.id.create_task:
                // Opens CreateTaskActivity with its title text and this fragment's name under the
                // key fragment; no category is set on this path.
                Intent intent1 = new Intent();
                intent1.setClass(activity, CreateTaskActivity.class);
                intent1.putExtra("titleName","新建任务");
                intent1.putExtra("fragment","TaskFragment");
                activity.startActivity(intent1);
                break;
            case R.id.layout_today:
                // Category codes are: today "1", last 7 days "2", all "" (empty), assigned to me
                // "3", created by me "4", copied to me "5". Each code is set before startActivity
                // so TaskSecondLevel can read it from the application, while the intent carries
                // only the title.
                linkApplication.setCategory("1");
                intent = new Intent();
                intent.setClass(activity,TaskSecondLevel.class);
                intent.putExtra("titleName","今日待办");
                activity.startActivity(intent);
                Logger.d("========================layout_today======================");
                break;
            case R.id.layout_7day:
                linkApplication.setCategory("2");
                intent = new Intent();
                intent.setClass(activity,TaskSecondLevel.class);
                intent.putExtra("titleName","最近7天");
                activity.startActivity(intent);
                Logger.d("========================layout_7day=======================");
                break;
            case R.id.layout_all:
                linkApplication.setCategory("");
                intent = new Intent();
                intent.setClass(activity,TaskSecondLevel.class);
                intent.putExtra("titleName","全部");
                activity.startActivity(intent);
                Logger.d("========================layout_all========================");
                break;
            case R.id.layout_give_me:
                linkApplication.setCategory("3");
                intent = new Intent();
                intent.setClass(activity,TaskSecondLevel.class);
                intent.putExtra("titleName","分配给我");
                activity.startActivity(intent);
                break;
            case R.id.layout_create_me:
                linkApplication.setCategory("4");
                intent = new Intent();
                intent.setClass(activity,TaskSecondLevel.class);
                intent.putExtra("titleName","我创建的");
                activity.startActivity(intent);
                break;
            case R.id.layout_cc_give_me:
                linkApplication.setCategory("5");
                intent = new Intent();
                intent.setClass(activity,TaskSecondLevel.class);
                intent.putExtra("titleName","抄送给我");
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    public void UmAppDataResume() {
        // Reports this screen's page label to UmUtil when the fragment resumes; UmAppDataPause
        // below uses the same label for the matching pause.
        UmUtil.getDefault().OnFragmentResume("应用-任务");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("应用-任务");
    }
}
