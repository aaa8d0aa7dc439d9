/*
 * Searches contacts on the server and lets the user pick people for a private chat, a new group,
 * or an existing group. Each keystroke cancels the pending request and starts a new one. Its reply
 * goes through refreshList, which drops the logged-in user, restores selection marks from
 * mSelectUserList and, when adding to a group, copies hasSelected from current members. The
 * adapter reports picks through OnSelect and OnDisSelect, and refreshSelectBottom redraws the
 * bottom bar. The selection can be edited on UpdateSelectUserActivity and returns through
 * onActivityResult; pressing return hands it back to the caller.
 */
package com.renriria.link.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.group.adapter.SearchPersonAdapter;
import com.renriria.link.group.util.GroupChatConfig;
import com.renriria.link.group.util.OnUserSelectListener;
import com.renriria.link.group.util.SelectUserUtil;
import com.renriria.link.message.mode.LinkMessageUitl;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.ToastUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.SearchPerson;
import com.quamenix.info.libraryapi.net.bean.SearchUserBean;
import com.zznetandroid.libraryutils.ZZTextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 搜索联系人
 */

public class SearchPersonActivity extends BaseGroupActivity implements View.OnClickListener,
                                                        OnUserSelectListener{

    private EditText etSearch;
    private TextView textViewContent;
    private ListView listViewSearch;
    /**
     * Last raw server result, kept so onActivityResult can redraw it with the edited selection.
     */
    private List<SearchUserBean> searchUserList = new ArrayList<>();
    private SearchPersonAdapter mAdapter;
    private String keyName;
    private String searchType;
    private LinearLayout llSelectNum;
    private TextView tvSelectNum;
    private TextView tvSelectSave;
    private TextView tvSelect;
    /**
     * The request for the latest keyword, so a newer keystroke can cancel it before its reply
     * overwrites newer results.
     */
    private Subscription searchSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_person);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        setToolBar2("选择群聊对象");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        etSearch = (EditText) findViewById(R.id.search_ed_search);
        textViewContent = (TextView) findViewById(R.id.search_tv_content);
        tvSelect = (TextView) findViewById(R.id.tv_select);
        tvSelectNum = (TextView) findViewById(R.id.tv_select_num);
        tvSelectSave = (TextView) findViewById(R.id.tv_select_save);
        llSelectNum = (LinearLayout) findViewById(R.id.ll_select_num);
        listViewSearch = (ListView) findViewById(R.id.search_listview);
    }

    @Override
    public void initView() {
        searchType = getIntent().getStringExtra("searchType");
        mSelectUserList = getIntent().getParcelableArrayListExtra("mSelectUserList");
        // isPutUser switches the screen to adding members to an existing topic; only then are the
        // current members and topicId read from the intent.
        isPutUser = getIntent().getBooleanExtra("isPutUser",false);

        if (isPutUser){
            mHasSelectUserList = getIntent().getParcelableArrayListExtra("mHasSelectUserList");
            topicId = getIntent().getStringExtra("topicId");
        }
        // Draws the bottom bar for any selection passed in, before any search has run.
        refreshSelectBottom();
    }

    @Override
    public void registerEvents() {
        llReturn.setOnClickListener(this);
        llSelectNum.setOnClickListener(this);
        tvSelectSave.setOnClickListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box hides results and shows the hint text without sending a
                // request.
                if(ZZTextUtil.isEmpty(s.toString())){
                    textViewContent.setVisibility(View.VISIBLE);
                    textViewContent.setText("搜索联系人");
                    listViewSearch.setVisibility(View.GONE);
                }else{
                    keyName = s.toString();
                    searchName();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initViewData() {

    }

    public void searchName(){
        // The API manager is created on the first search and reused afterwards.
        if (serviceManage == null) {
            serviceManage = new APIServiceManage();
        }
            allSearch();
    }


    public void allSearch(){
        if(!TextUtils.isEmpty(keyName)) {
            // Cancels the previous keystroke's request if it is still running, so only the newest
            // keyword's reply reaches refreshList.
            if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
                searchSubscription.unsubscribe();
            }
            Subscription subscription = serviceManage.searchPersonUser( LinkApplication.getToken(), LinkApplication.getSchoolCode(),keyName)
                    .subscribe(newSubscriber(new Action1<SearchPerson>() {
                        @Override
                        public void call(SearchPerson searchPerson) {
                            // Stores the raw contacts list before the logged-in user is filtered
                            // out.
                            searchUserList= searchPerson.contacts;
                            refreshList(searchUserList);
                        }
                    }));
            // Also registered in mCompositeSubscription with the activity's other requests;
            // searchSubscription keeps only the latest one for cancelling.
            mCompositeSubscription.add(subscription);
            searchSubscription = subscription;
        }
    }

    private void refreshList(List<SearchUserBean> userList){
        // Visibility is decided on the raw result. A reply holding only the logged-in user still
        // shows the list view, with no rows.
        if (userList!=null && userList.size()>0){
            textViewContent.setVisibility(View.GONE);
            listViewSearch.setVisibility(View.VISIBLE);
        }else{
            listViewSearch.setVisibility(View.GONE);
            textViewContent.setVisibility(View.VISIBLE);
        }
        // Result beans are changed in place. Each selected flag is reset, then set again if its
        // did appears in mSelectUserList, so people removed on the editing screen show as
        // unselected after a redraw.
        if (userList!=null && userList.size()>0) {
            ArrayList<SearchUserBean> searchUserList = new ArrayList<>();
            for (SearchUserBean searchUserBean : userList) {//筛选当前不为登陆者的用户
                if (!searchUserBean.did.equals(userInfoBean.getDid())) {
                    searchUserBean.setSelected(false);//设置未选中
                    if (mSelectUserList != null && mSelectUserList.size() > 0) {
                        for (SearchUserBean userBean : mSelectUserList) {//还原上次选中的状态
                            if (userBean.did.equals(searchUserBean.did)) {
                                searchUserBean.setSelected(true);

                            }
                        }

                    }
                    if (isPutUser){//向已有群添加新成员时，标记已在群中的成员
                        if (mHasSelectUserList!= null && mHasSelectUserList.size() > 0) {
                            for(int i=0; i<mHasSelectUserList.size();i++){
                                if (mHasSelectUserList.get(i).did.equals(searchUserBean.did)){
                                    // hasSelected is copied from the matching existing-member
                                    // entry rather than set to true, so the value carried in
                                    // mHasSelectUserList decides how the row is marked.
                                    searchUserBean.hasSelected = mHasSelectUserList.get(i).hasSelected;
                                }
                            }
                        }
                    }


                    searchUserList.add(searchUserBean);
                }
            }
            // A new adapter is built for every non-empty result. An empty result leaves the
            // previous adapter attached but hidden.
            mAdapter = new SearchPersonAdapter(SearchPersonActivity.this, searchUserList,this);
            listViewSearch.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        // The bottom bar is redrawn here because this also runs after the selection was edited in
        // onActivityResult.
        showKeyboard();
        refreshSelectBottom();
    }

    @Override
    public void UmAppDataResume() {

    }

    @Override
    public void UmAppDataPause() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_select_num: {
                // Opening the selection editor needs at least two picks when starting a chat and
                // one when adding to a group. For example, a single pick without isPutUser does
                // nothing here.
                int len =2;
                if (isPutUser){
                    len =1;
                }
                if (mSelectUserList !=null && mSelectUserList.size()>= len){
                    Intent intent = new Intent(SearchPersonActivity.this,UpdateSelectUserActivity.class);
                    intent.putParcelableArrayListExtra("mSelectUserList",mSelectUserList);
                    startActivityForResult(intent,1001);
                }
                break;
            }
            case R.id.tv_select_save:
                // Exactly one pick opens a private chat instead of creating a group, except when
                // adding members.
                if (mSelectUserList !=null && mSelectUserList.size()==1 && !isPutUser){
                    LinkMessageUitl.startPrivateChat(SearchPersonActivity.this,mSelectUserList.get(0).name,mSelectUserList.get(0).did);
                    return;
                }
                // The limit is the group maximum minus current members. With a maximum of 10 and 8
                // existing members, 3 picks are refused and the toast says 2.
                if (mSelectUserList.size()>(GroupChatConfig.GROUP_USER_MAX_NUM-mHasSelectUserList.size())){
                    ToastUtil.showShort(SearchPersonActivity.this,"最多只可选"+(GroupChatConfig.GROUP_USER_MAX_NUM-mHasSelectUserList.size())+"人");
                    return;
                }

                // Adds the selection to topicId when adding members; otherwise creates a new
                // group.
                if (isPutUser){

                    groupPutUsers(topicId);

                }else {
                        groupCreate();
                }
                break;

            case R.id.view_head2_ll_return://关闭后，将以下返回

                // Returning hands the current selection back with RESULT_OK, so picks made here
                // are kept by the caller.
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("mSelectUserList",mSelectUserList);
                setResult(RESULT_OK, intent);
                finish();

                break;
        }
    }

    public void refreshSelectBottom(){
        // Skipped while no selection list exists, for example when the intent carried no
        // mSelectUserList.
        if (mSelectUserList!=null) {
            SelectUserUtil.changeSelectBottomBg(SearchPersonActivity.this,tvSelectNum,tvSelectSave,llSelectNum,tvSelect,mSelectUserList.size(),isPutUser);
        }
    }

    @Override
    public void OnSelect(SearchUserBean teachers) {
        // The helper returns the list to use, so the field is reassigned with its result. The same
        // holds for deleteSelectUser below.
        mSelectUserList =  SelectUserUtil.addToSelectUserList(mSelectUserList, teachers);
        refreshSelectBottom();
    }

    @Override
    public void OnDisSelect(SearchUserBean teachers) {
        mSelectUserList =  SelectUserUtil.deleteSelectUser(mSelectUserList, teachers);
        refreshSelectBottom();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1001:
                    // The edited selection replaces the local one, and the last result is redrawn
                    // so its check marks match.
                    mSelectUserList = data.getParcelableArrayListExtra("mSelectUserList");
                    refreshList(searchUserList);

                    break;
            }
        }
    }

    private void showKeyboard(){
        // Waits 500 ms, then shows the keyboard on the main thread for the search box.
        Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                InputMethodManager inputManager = (InputMethodManager)etSearch.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etSearch,0);
            }
        });

    }

    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard using the search box's window token.
        hideKeyboard();
        if(mSelectUserList != null){
            mSelectUserList = null;
        }
    }
}
