/*
 * Shows the group members passed in through the launching intent and filters them as the user
 * types in the search box. The intent's member list is copied once into sort-key beans. Every
 * display change goes through refreshList, which records the shown list in mSearchGroupUserList,
 * switches between the list and the empty-state text, and hands the list to a single adapter. Item
 * clicks read from that same shown list, so a tapped position maps to the member on screen, whose
 * did opens the personal detail screen.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.group.adapter.GroupUserListAdapter;
import com.renriria.link.group.bean.GroupUserPinYinBean;
import com.renriria.link.message.BIMPersonalDetailActivity;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.quamenix.info.libraryapi.net.bean.GroupUserBean;
import com.zznetandroid.libraryutils.ZZTextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 群成员列表
 */

public class GroupUserListActivity extends BaseActivity{

    private EditText etSearch;
    private TextView textViewContent;
    private ListView listViewSearch;
    /**
     * Raw members from the intent. initViewData builds mGroupUserPinyinList from it one entry per
     * member, so the two lists share size and indices, which searchName depends on.
     */
    private ArrayList<GroupUserBean> mGroupUserList = new ArrayList<>();
    private ArrayList<GroupUserPinYinBean> mGroupUserPinyinList = new ArrayList<>();
    private GroupUserListAdapter mAdapter;

    /**
     * The list currently handed to the adapter; click positions index into it, not into the full
     * member list.
     */
    private List<GroupUserPinYinBean> mSearchGroupUserList = new ArrayList<>();

    private String keyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_user_list);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        initToolBar2("群成员");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        etSearch = (EditText) findViewById(R.id.search_ed_search);
        textViewContent = (TextView) findViewById(R.id.search_tv_content);
        listViewSearch = (ListView) findViewById(R.id.search_listview);
    }

    @Override
    public void initView() {
        // Replaces the empty default list; if the intent lacks this extra the field becomes null.
        mGroupUserList = getIntent().getParcelableArrayListExtra("mGroupUserList");
    }

    @Override
    public void registerEvents() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied search box restores the full member list rather than showing no
                // results.
                if(ZZTextUtil.isEmpty(s.toString())){
                    refreshList(mGroupUserPinyinList);
                }else{
                    keyName = s.toString();
                    searchName();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guarded so a click while the shown list is empty does nothing.
                if(mSearchGroupUserList!=null && mSearchGroupUserList.size()>0){
                    Intent intent = new Intent(GroupUserListActivity.this, BIMPersonalDetailActivity.class);
                    intent.putExtra("targetId", mSearchGroupUserList.get(position).did);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initViewData() {
        // Cleared first so a repeated call does not add every member twice.
        mGroupUserPinyinList.clear();
        for(int i=0;i<mGroupUserList.size();i++){
            GroupUserPinYinBean userPinyinBean = new GroupUserPinYinBean();
            GroupUserBean groupUserBean = mGroupUserList.get(i);
            // Member names go through setName, the same call searchName applies to the keyword, so
            // both sides get their sortKey the same way.
            userPinyinBean.setName(groupUserBean.name);
            userPinyinBean.did = groupUserBean.did;
            userPinyinBean.headerImage = groupUserBean.headerImage;
            userPinyinBean.userName = groupUserBean.name;
            mGroupUserPinyinList.add(userPinyinBean);
        }
        refreshList(mGroupUserPinyinList);
    }

    public void searchName(){
        // A member matches when the keyword bean's sortKey occurs anywhere inside the member's
        // sortKey. For example, a keyword sortKey "ab" matches a member sortKey "xaby". Matches
        // keep the full list's order, and no matches produce an empty list and the empty-state
        // text.
        if(!TextUtils.isEmpty(keyName)){
            ArrayList<GroupUserPinYinBean> groupUserList = new ArrayList<>();
            GroupUserPinYinBean keyNameBean = new GroupUserPinYinBean();
            keyNameBean.setName(keyName);
            for(int i=0;i<mGroupUserList.size();i++){
                GroupUserPinYinBean pinyinBean = mGroupUserPinyinList.get(i);
                if(pinyinBean.sortKey.indexOf(keyNameBean.sortKey) != -1){
                    groupUserList.add(pinyinBean);
                }
            }
            refreshList(groupUserList);
        }
    }

    private void refreshList(List<GroupUserPinYinBean> userList){
        mSearchGroupUserList = userList;
        if (userList!=null && userList.size()>0){
            textViewContent.setVisibility(View.GONE);
            listViewSearch.setVisibility(View.VISIBLE);
        }else{
            listViewSearch.setVisibility(View.GONE);
            textViewContent.setVisibility(View.VISIBLE);
        }
        // The adapter is created and attached once; later refreshes swap its data through
        // setmUserList instead of attaching a new adapter.
        if(mAdapter == null){
            mAdapter = new GroupUserListAdapter(GroupUserListActivity.this,userList);
            listViewSearch.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }else{
            mAdapter.setmUserList(userList);
        }
        // Every refresh, including each keystroke, asks for the soft keyboard to be shown again.
        showKeyboard();
    }

    @Override
    public void UmAppDataResume() {

    }

    @Override
    public void UmAppDataPause() {

    }

    private void showKeyboard(){
        // Waits 500 ms, then shows the keyboard on the main thread, targeting the search box.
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
        if(mGroupUserList != null){
            mGroupUserList = null;
        }
    }
}
