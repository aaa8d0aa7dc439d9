/*
 * Lists staff records handed over from the global search screen, and opens a person's detail
 * screen when a row is tapped. initData reads the "GlobalSearch" extra. Only for
 * "GlobalSearch_Organz" does it load the SearchOrganz result cached under that same key and copy
 * each contact into userInfos, which backs an AllSearchAdapter. Any other extra value, including
 * the "GlobalSearch_Student" the global screen can send, leaves the list empty and keeps the title
 * set in onCreate.
 */
package com.renriria.link.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.message.BIMPersonalDetailActivity;
import com.renriria.link.search.adapter.AllSearchAdapter;
import com.renriria.link.search.bean.SearchUserInfo;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.quamenix.info.libraryapi.net.bean.SearchOrganz;

import java.util.ArrayList;
import java.util.List;

public class AllSearchActivity extends BaseActivity {

    private ListView listView;
    private String GlobalSearch;
    public List<SearchUserInfo> userInfos = new ArrayList<>();
    private AllSearchAdapter allSearchAdapter;
    SearchOrganz searchOrganz;
    TextView tvName ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when the base class's
        // creation logic runs.
        setContentView(R.layout.activity_allsearch);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        initToolBar2("找同学");
        super.onCreate(savedInstanceState);
    }


    @Override
    public void findView() {
        listView = (ListView) findViewById(R.id.allsearch_listview);
        tvName = (TextView) findViewById(R.id.all_type);

    }

    @Override
    public void initView() {

    }

    @Override
    public void registerEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentDe = new Intent(AllSearchActivity.this, BIMPersonalDetailActivity.class);
                // The row's position indexes the adapter's list, and that entry's did is passed on
                // as "targetId".
                intentDe.putExtra("targetId", ((SearchUserInfo) allSearchAdapter.getItem(position)).getDid());
                doIntentGoActivity(intentDe, false);
            }
        });
    }

    @Override
    public void initViewData() {
        initData();
    }

    @Override
    public void UmAppDataResume() {

    }

    @Override
    public void UmAppDataPause() {

    }


    private void initData(){
        GlobalSearch = getIntent().getStringExtra("GlobalSearch");
        // Calling equalsIgnoreCase on the literal also handles a missing extra, because a null
        // GlobalSearch simply fails the test.
        if("GlobalSearch_Organz".equalsIgnoreCase(GlobalSearch)){
            // The cached object must be present and have a non-null contacts list, or the loop
            // below fails. GlobalSearchActivity writes it after each staff search.
            searchOrganz = (SearchOrganz) CacheUtils.getInstance().getACache().getAsObject("GlobalSearch_Organz");
            setToolBar2Title("找员工");
            for(SearchOrganz.Organz organz : searchOrganz.contacts){
                SearchUserInfo userInfo = new SearchUserInfo();
                userInfo.setName(organz.name);
                userInfo.setDid(organz.did);
                userInfo.setDepartmentName(organz.departmentName);
                userInfo.setEmail(organz.email);
                userInfo.setAccount(organz.account);
                userInfo.setMobile(organz.mobile);
                userInfo.setHeaderImage(organz.headerImage);
                userInfo.setDepartmentId(organz.departmentId);
                userInfo.setSex(organz.sex);
                // Entries are appended, so userInfos keeps growing if initData runs again on the
                // same instance.
                userInfos.add(userInfo);
            }
            tvName.setText("员工");
        }
        // The adapter is built even when nothing was loaded, which gives an empty list.
        allSearchAdapter = new AllSearchAdapter(AllSearchActivity.this);
        allSearchAdapter.setList(userInfos);
        listView.setAdapter(allSearchAdapter);

    }
}
