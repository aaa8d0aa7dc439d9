/*
 * Searches tasks by keyword and lists the results. The submit button sends the box text, with the
 * login token and school code, through getSearchTask. A non-empty result replaces the list shown
 * by SearchTaskListAdapter and is kept in searchTaskArrayList, which row clicks index to open that
 * task's details in ApplicanActivity. Null or empty results only show a toast, leaving earlier
 * results on screen. The keyboard opens half a second after initViewData, and cancel either
 * returns to TaskSecondLevel or just finishes, depending on the launching extra.
 */
package com.renriria.link.appliancebox.module.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.appliancebox.ApplicanActivity;
import com.renriria.link.appliancebox.module.task.adapter.SearchTaskListAdapter;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.SearchTaskBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 类描述：任务搜索
 */
public class SearchTaskActivity extends BaseActivity implements View.OnClickListener {
    private APIServiceManage serviceManage;
    private EditText etSearch; //搜索框
    private ImageView tvBtnCancel; //取消
    private TextView tvBtnSub; //提交
    private String name;//搜索内容

    /**
     * The last non-empty search result; row clicks read it by position, and it is the same list
     * the adapter shows.
     */
    private ArrayList<SearchTaskBean.SearchTask> searchTaskArrayList;

    public ListView setlect_task_list;
    private SearchTaskListAdapter searchTaskListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first so that android.R.id.content holds it when it is handed to
        // AndroidBug54971Workaround.
        setContentView(R.layout.activity_search_task);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        super.onCreate(savedInstanceState);
        serviceManage = new APIServiceManage();
    }

    @Override
    public void findView() {
        tvBtnCancel = (ImageView) findViewById(R.id.search_tv_cancel);
        tvBtnSub = (TextView) findViewById(R.id.search_tv_sub);
        etSearch = (EditText) findViewById(R.id.search_ed_search);
        setlect_task_list = (ListView) findViewById(R.id.setlect_task_list);
    }

    @Override
    public void initView() {
    }

    @Override
    public void registerEvents() {
        tvBtnCancel.setOnClickListener(this);
        tvBtnSub.setOnClickListener(this);
        setlect_task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.d("======任务详情=====taskNoticeArrayList.get(position).getId().toString()=====" + searchTaskArrayList.get(position).toString());
                Intent intent = new Intent();
                intent.putExtra("titleName", "任务详情");
                // Passes the clicked task's id and title; the title goes under the "activityName"
                // key.
                intent.putExtra("taskId", searchTaskArrayList.get(position).id);
                intent.putExtra("activityName", searchTaskArrayList.get(position).title);
                intent.putExtra("Im", "Im");
                intent.setClass(SearchTaskActivity.this, ApplicanActivity.class);
                startActivity(intent);
            }
        });
    }

    private void searchTaskNoticeList(String keyword) {
        showLoadingDialog();
        Subscription subscription = serviceManage.getSearchTask(LinkApplication.getToken(), LinkApplication.getSchoolCode(), keyword).subscribe
                (newSubscriber(new Action1<SearchTaskBean>() {
                    @Override
                    public void call(SearchTaskBean searchTaskBean) {
                        // The dialog closes before the results are checked, so it clears on both
                        // the found and not-found paths.
                        hideLoadingDialog();
                        // Null and empty lists get the same toast and leave the adapter's current
                        // contents unchanged.
                        if (!ZZTextUtil.isEmpty(searchTaskBean.task)) {
                            if (searchTaskBean.task.size() > 0) {
                                searchTaskData((ArrayList<SearchTaskBean.SearchTask>) searchTaskBean.task);
                            } else {
                                ToastUtil.showLong(SearchTaskActivity.this, "没有搜索到任务");
                            }
                        } else {
                            ToastUtil.showLong(SearchTaskActivity.this, "没有搜索到任务");
                        }
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    private void searchTaskData(ArrayList<SearchTaskBean.SearchTask> searchTaskList) {
        searchTaskArrayList = searchTaskList;
        // The adapter is created and attached on the first non-empty result; later searches only
        // hand it the new list.
        if (searchTaskListAdapter == null) {
            searchTaskListAdapter = new SearchTaskListAdapter(this);
            setlect_task_list.setAdapter(searchTaskListAdapter);
            searchTaskListAdapter.setList(searchTaskArrayList);
        } else {
            searchTaskListAdapter.setList(searchTaskArrayList);
        }
    }

    @Override
    public void initViewData() {
        showKeyboard();
    }


    /**
     * 延迟弹出软键盘
     */
    private void showKeyboard() {
        // Emits once after 500 ms on the main thread, where showSoftInput is then called for
        // etSearch.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() { // 0.5秒后开启软键盘
                    @Override
                    public void call(Long aLong) {
                        InputMethodManager inputManager = (InputMethodManager) etSearch.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(etSearch, 0);
                    }
                });
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0); // 隐藏键盘
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tv_cancel: //取消
                hideKeyboard();
                // When the launcher passed "TaskSecondLevel" as the activity extra,
                // TaskSecondLevel is started again with its title taken from the "activityName"
                // extra before this screen finishes; for any other launcher, finish() alone closes
                // this screen.
                if ("TaskSecondLevel".equals(getIntent().getStringExtra("activity"))) {//通过这个关键传过来判断上一个页面
                    Intent intent = new Intent();
                    intent.setClass(SearchTaskActivity.this, TaskSecondLevel.class);
                    intent.putExtra("titleName", getIntent().getStringExtra("activityName"));
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.search_tv_sub: //提交
                // Blank input is sent as an empty keyword rather than skipped, so every submit
                // issues a request.
                name = etSearch.getText().toString();
                if (!ZZTextUtil.isEmpty(etSearch.getText().toString())) {
                    name = etSearch.getText().toString();
                } else {
                    name = "";
                }
                searchName(name);
                break;
            default:
                break;
        }
    }

    public void searchName(String name) {
        // searchName is public, so it creates the service itself if it is called while
        // serviceManage is still null.
        if (serviceManage == null) {
            serviceManage = new APIServiceManage();
        }
        searchTaskNoticeList(name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void UmAppDataResume() {
        // Reports this screen as "任务搜索", the same label UmAppDataPause uses.
        UmUtil.getDefault().OnActivityResume(this, "任务搜索");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(this, "任务搜索");
    }
}
