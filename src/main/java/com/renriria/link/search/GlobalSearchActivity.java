/*
 * Runs a staff lookup by name and shows the matches, and raises the soft keyboard shortly after
 * the screen opens. Tapping submit stores the typed text in name and calls searchName, which makes
 * sure serviceManage exists and then calls allOrgSearch. That method sends name, the app's token
 * and the school code through searchOrgainz. The result becomes SearchUserInfo rows in the
 * schoolmate list, the section is revealed, showOrHide picks between the result area and a
 * no-result hint, and the raw response is cached under "GlobalSearch_Organz" for
 * AllSearchActivity. Tapping a row opens BIMPersonalDetailActivity with that person's did.
 */
package com.renriria.link.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.message.BIMPersonalDetailActivity;
import com.renriria.link.search.adapter.SearchOrganizAdapter;
import com.renriria.link.search.adapter.SearchTeacherAdapter;
import com.renriria.link.search.bean.SearchUserInfo;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.UmUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.SearchOrganz;
import com.zznetandroid.libraryutils.ActivityManager;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.functions.Action1;

public class GlobalSearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tvBtnCancel;
    private TextView tvBtnSub;
    private EditText etSearch;


    private RelativeLayout rlSearchAllTeacher,rlSearchAllSchoolmate;
    private ListView listViewSchoolmate, listViewTeacher;
    private String name;
    private List<SearchUserInfo> organizList;
    private SearchTeacherAdapter teacherAdapter;
    private SearchOrganizAdapter searchOrganizAdapter;
    private LinearLayout llSchoolmate ,llTeacher;
    private TextView textViewContent;
    private RelativeLayout RlContent;
    /**
     * These flags drive showOrHide, where the hint shows only while all three are false.
     * allOrgSearch sets isOrganizSearch to true when a staff result arrives.
     */
    boolean isTeacherSearch = false;
    boolean isStudentSearch = false;
    boolean isOrganizSearch = false;
    private APIServiceManage serviceManage;
    String  searchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_golablsearch);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        super.onCreate(savedInstanceState);
        // Created after super.onCreate. searchName also builds one if it is still null, so a
        // search never runs without it.
        serviceManage = new APIServiceManage();
    }


    @Override
    public void findView() {
        tvBtnCancel = (ImageView) findViewById(R.id.search_tv_cancel);
        tvBtnSub = (TextView) findViewById(R.id.search_tv_sub);
        etSearch = (EditText) findViewById(R.id.search_ed_search);
        rlSearchAllTeacher = (RelativeLayout) findViewById(R.id.golablsearch_teacher_all);
        rlSearchAllSchoolmate = (RelativeLayout) findViewById(R.id.golablsearch_schoolmate_all);
        listViewSchoolmate = (ListView) findViewById(R.id.golablsearch_schoolmate_listview);
        listViewTeacher = (ListView) findViewById(R.id.golablsearch_teacher_listview);
        llSchoolmate = (LinearLayout) findViewById(R.id.golablsearch_schoolmate);
        llTeacher = (LinearLayout) findViewById(R.id.golablsearch_teacher);
        textViewContent = (TextView) findViewById(R.id.golablsearch_tv_content);
        RlContent = (RelativeLayout) findViewById(R.id.golablsearch_rl_content);
        /*默认隐藏*/
        llTeacher.setVisibility(View.GONE);
        llSchoolmate.setVisibility(View.GONE);
        rlSearchAllTeacher.setVisibility(View.GONE);
        rlSearchAllSchoolmate.setVisibility(View.GONE);

    }

    @Override
    public void initView() {
        // Kept as passed by the caller; a missing extra leaves it null.
        searchType = getIntent().getStringExtra("searchType");
    }

    @Override
    public void registerEvents() {
        tvBtnCancel.setOnClickListener(this);
        tvBtnSub.setOnClickListener(this);
        rlSearchAllTeacher.setOnClickListener(this);
        rlSearchAllSchoolmate.setOnClickListener(this);
        listViewSchoolmate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentDe = new Intent(GlobalSearchActivity.this, BIMPersonalDetailActivity.class);
                // The schoolmate list is backed by searchOrganizAdapter, so the tapped row's did
                // comes from the latest staff result.
                intentDe.putExtra("targetId", ((SearchUserInfo) searchOrganizAdapter.getItem(position)).getDid());
                doIntentGoActivity(intentDe, false);
            }
        });
        listViewTeacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentDe = new Intent(GlobalSearchActivity.this, BIMPersonalDetailActivity.class);
                // Reads from teacherAdapter, so this listener depends on that adapter having been
                // set on listViewTeacher.
                intentDe.putExtra("targetId", ((SearchUserInfo) teacherAdapter.getItem(position)).getDid());
                doIntentGoActivity(intentDe, false);
            }
        });

    }

    @Override
    public void initViewData() {
        showKeyboard();
    }


    /**
     * 弹出输入法
     */
    private void showKeyboard() {

        // Waits 500 ms, then switches to the main thread before asking InputMethodManager to show
        // the keyboard for the search box. The timer fires once.
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        InputMethodManager inputManager = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(etSearch, 0);
                    }
                });
    }

    /**
     * 隐藏输入法
     */
    private void hideKeyboard() {
        // Uses the search box's window token, so the keyboard is hidden for this window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }

    @Override
    public void UmAppDataResume() {
        // Reports the page under the label "全局搜索", paired with the same label in UmAppDataPause
        // below.
        UmUtil.getDefault().OnActivityResume(this, "全局搜索");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(this, "全局搜索");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.golablsearch_schoolmate_all:
                Intent intentStudent = new Intent(GlobalSearchActivity.this, AllSearchActivity.class);
                // "GlobalSearch_Student" matches no branch in AllSearchActivity.initData, so that
                // screen opens with an empty list.
                intentStudent.putExtra("GlobalSearch", "GlobalSearch_Student");
                doIntentGoActivity(intentStudent ,true);
                break;
            case R.id.golablsearch_teacher_all:
               Intent intentOrganz = new Intent(GlobalSearchActivity.this, AllSearchActivity.class);
                // AllSearchActivity reads this key back from the cache written at the end of
                // allOrgSearch, so it shows the last staff result received.
                intentOrganz.putExtra("GlobalSearch", "GlobalSearch_Organz");
                doIntentGoActivity(intentOrganz ,true);
                break;
            /*点击取消*/
            case R.id.search_tv_cancel:
                // The keyboard is hidden before the activity is handed to the library's
                // ActivityManager for removal.
                hideKeyboard();
                ActivityManager.getActivityManager().removeActivity(GlobalSearchActivity.this);
                break;
            case R.id.search_tv_sub:
                // When ZZTextUtil.isEmpty reports the box empty, the four-character text "null" is
                // sent as the query. Otherwise the typed text is sent unchanged, so "Li" stays
                // "Li".
                name = etSearch.getText().toString();
                if(!ZZTextUtil.isEmpty(etSearch.getText().toString())) {
                    name = etSearch.getText().toString();
                }else{
                    name = "null";
                }
                searchName();
                break;
        }
    }

    /**
     * Public entry point that guarantees serviceManage exists before delegating. name must already
     * be set, as onClick does.
     */
    public void searchName() {
        if (serviceManage == null)
            serviceManage = new APIServiceManage();
        allOrgSearch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }


    /**
     * 查询员工
     */
    public void  allOrgSearch(){
        // name.toString() requires name to be non-null, which the submit path guarantees by
        // assigning it first.
        Logger.d("====allOrgSearch=====name============" + name.toString());
        Logger.d("====allOrgSearch=====getSchoolCode============" + LinkApplication.getSchoolCode());

        // The response is handled through the base class's newSubscriber wrapper. The subscription
        // is added to mCompositeSubscription so the activity keeps track of it.
        Subscription subscription = serviceManage.searchOrgainz(name, LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .subscribe(newSubscriber(new Action1<SearchOrganz>() {
                    @Override
                    public void call(SearchOrganz searchOrganz) {
                        // Clearing empties the list behind the previous adapter before a new list
                        // and adapter replace it.
                        if(organizList != null){
                            organizList.clear();
                        }

                        // contacts must be non-null for the loop. An empty list still yields an
                        // empty adapter, sets isOrganizSearch and reveals the section, so the
                        // no-result hint stays hidden.
                        List<SearchOrganz.Organz> organzs = searchOrganz.contacts;
                        organizList = new ArrayList<SearchUserInfo>();
                        for (SearchOrganz.Organz organz : organzs) {
                            SearchUserInfo userInfo = new SearchUserInfo();
                            // Each field is copied only when ZZTextUtil.isEmpty reports it
                            // non-empty. Blank server fields therefore leave SearchUserInfo at its
                            // own default for that field.
                            if(!ZZTextUtil.isEmpty(organz.name)){
                                userInfo.setName(organz.name);
                            }
                            if(!ZZTextUtil.isEmpty(organz.did)){
                                userInfo.setDid(organz.did);
                            }
                            if(!ZZTextUtil.isEmpty(organz.account)){
                                userInfo.setAccount(organz.account);
                            }
                            if(!ZZTextUtil.isEmpty(organz.headerImage)){
                                userInfo.setHeaderImage(organz.headerImage);
                            }
                            if(!ZZTextUtil.isEmpty(organz.mobile)){
                                userInfo.setMobile(organz.mobile);
                            }
                            if(!ZZTextUtil.isEmpty(organz.departmentName)){
                                userInfo.setDepartmentName(organz.departmentName);
                            }
                            if(!ZZTextUtil.isEmpty(organz.departmentId)){
                                userInfo.setDepartmentId(organz.departmentId);
                            }
                            if(!ZZTextUtil.isEmpty(organz.sex)){
                                userInfo.setSex(organz.sex);
                            }
                            if(!ZZTextUtil.isEmpty(organz.email)){
                                userInfo.setEmail(organz.email);
                            }
                            organizList.add(userInfo);
                        }
                        // A fresh adapter for each result replaces the old one, so row clicks read
                        // from this result.
                        searchOrganizAdapter = new SearchOrganizAdapter(GlobalSearchActivity.this);
                        searchOrganizAdapter.setList(organizList);
                        listViewSchoolmate.setAdapter(searchOrganizAdapter);
                        isOrganizSearch = true;
                        llSchoolmate.setVisibility(View.VISIBLE);
                        // isOrganizSearch has just been set to true, so on this path showOrHide
                        // always shows the result area.
                        showOrHide();
                        // Stored after the list is shown. AllSearchActivity loads this object by
                        // the same key to fill its full list.
                        CacheUtils.getInstance().getACache().put("GlobalSearch_Organz", searchOrganz);
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /*判断是否显示外面的提示*/
    private void showOrHide() {
        // With all three flags false, the text "没有搜索到结果" (no results found) appears and RlContent
        // is hidden. Any one flag being true reverses both.
        if (!isTeacherSearch&&!isStudentSearch&&!isOrganizSearch) {
            textViewContent.setVisibility(View.VISIBLE);
            textViewContent.setText("没有搜索到结果");
            RlContent.setVisibility(View.GONE);
        } else {
            textViewContent.setVisibility(View.GONE);
            RlContent.setVisibility(View.VISIBLE);
        }
    }

}
