/*
 * Shows every member of one group in a list that narrows as the user types, and opens a member's
 * detail page on tap. initView loads the group's member bean from the cache, using the id in the
 * "targetId" extra. It copies each member into a GroupUserMode kept in allList and gives that list
 * to the adapter. Each text change rebuilds the adapter's list from allList. A tap reads the
 * member from the adapter, so the position refers to the list currently shown.
 */
package com.renriria.link.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.view.ClearEditText;
import com.renriria.link.message.adapter.GroupUserAllAdapter;
import com.renriria.link.message.mode.GroupUserMode;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.quamenix.info.libraryapi.net.bean.GroupUserBean;
import com.quamenix.info.libraryapi.net.bean.GroupUsersBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;
import com.zznetandroid.libraryutils.pingyin.ContactSearch;
import com.zznetandroid.libraryutils.pingyin.MatchType;

import java.util.ArrayList;
import java.util.List;

public class AllGroupUserActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 群成员所有
     */
    ListView listView;
    private Intent intent;
    private final int[] location = new int[2];

    String targetId;
    GroupUsersBean groupUsersBean;
    GroupUserAllAdapter groupUserAllAdapter;
    ClearEditText clearEditText;
    List<GroupUserMode> allList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so view lookups such as those in findView find
        // this layout's views.
        setContentView(R.layout.activity_allgroupuserinfo);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        listView = (ListView) findViewById(R.id.allgroupuserinfo_listview);
        clearEditText = (ClearEditText) findViewById(R.id.all_grout_user_edite);
    }

    @Override
    public void initView() {
        intent = getIntent();
        targetId = intent.getStringExtra("targetId");
        Logger.d("targetId群" + targetId);
        // The member bean must already be cached under targetId; nothing here fetches it.
        groupUsersBean = (GroupUsersBean) CacheUtils.getInstance().getACache().getAsObject(targetId);
        for (GroupUserBean groupUserBean : groupUsersBean.users) {
            GroupUserMode userMode = new GroupUserMode();
            userMode.headerImage = groupUserBean.headerImage;
            userMode.did = groupUserBean.did;
            userMode.bjnj = groupUserBean.bjnj;
            userMode.name = groupUserBean.name;
            userMode.setName(groupUserBean.name);
            allList.add(userMode);
        }
        // The title count comes from allList; for example, a group of 12 cached members shows
        // 群成员(12).
        initToolBar2("群成员(" + allList.size() + ")");
        groupUserAllAdapter = new GroupUserAllAdapter(this);
        groupUserAllAdapter.setList(allList);
        listView.setAdapter(groupUserAllAdapter);
    }

    @Override
    public void initViewData() {
    }

    @Override
    public void registerEvents() {
        listView.setOnItemClickListener(this);
        clearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including one that empties the box, which restores the full
                // list.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void UmAppDataResume() {

    }

    @Override
    public void UmAppDataPause() {

    }

    /**
     * 按输入内容筛选群成员
     */
    private void filterData(String name) {
        List<GroupUserMode> list = new ArrayList<>();
        // An empty query shows the full member list again.
        if (ZZTextUtil.isEmpty(name)) {
            groupUserAllAdapter.setList(allList);
            groupUserAllAdapter.notifyDataSetChanged();
        } else {
            list.clear();
            // Keeps allList order and drops only members that ContactSearch reports as
            // TYPE_NO_MATCH. For example, with five members of whom two do not match, the adapter
            // gets the other three in their original order.
            for (GroupUserMode sortModel : allList) {
                MatchType type = ContactSearch.match(name, sortModel);
                if (type == MatchType.TYPE_NO_MATCH) {
                    continue;
                }
                list.add(sortModel);
            }
            // Filtering builds a new list and leaves allList as it was, so clearing the query can
            // show all members again.
            groupUserAllAdapter.setList(list);
            groupUserAllAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, BIMPersonalDetailActivity.class);
        // getItem reads the adapter's current, possibly filtered list. The member's did goes out
        // as "targetId", which BIMPersonalDetailActivity.initData reads when no other user extra
        // is present.
        intent.putExtra("targetId", ((GroupUserMode) groupUserAllAdapter.getItem(position)).did);
        doIntentGoActivity(intent, false);
    }
}
