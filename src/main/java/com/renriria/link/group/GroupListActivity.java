/*
 * Shows the user's chat groups in a list and opens a group chat when one is tapped. getMyGroup
 * requests the groups with the token and school code, fills the adapter through
 * organizationGroupData, caches the response and sends a gotoMessage broadcast. Tapping a row
 * caches that GroupBean under its topic id before the chat starts. initViewData runs again from
 * onResume, so the list is fetched anew each time the screen returns to the foreground.
 */
package com.renriria.link.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.group.adapter.GroupItemAdapter;
import com.renriria.link.message.mode.LinkMessageUitl;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.GroupBean;
import com.quamenix.info.libraryapi.net.bean.GroupsBean;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class GroupListActivity extends BaseActivity {
    private APIServiceManage serviceManage = new APIServiceManage();
    ;
    private GroupItemAdapter mAdapter;
    private ListView groupListView;

    /**
     * Used as the broadcast action and also as both the key and the value of its extra.
     */
    public static final String gotoMessage = "gotoMessage";
    /**
     * The same list the adapter shows, so a tapped position indexes it directly.
     */
    private List<GroupBean> groupsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_list);
//  初始化状态软键盘设置
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        initToolBar2("群组");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        groupListView = (ListView) findViewById(R.id.groupListView);
    }

    @Override
    public void initView() {

    }

    @Override
    public void registerEvents() {
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until a non-empty group list has arrived.
                if (groupsList != null && groupsList.size() > 0) {
                    GroupBean groupBean = groupsList.get(position);
                    // The group is cached under its topic id before the chat opens, so the bean
                    // can be looked up by that id.
                    CacheUtils.getInstance().getACache().put(groupBean.getTopicId(), groupBean);
                    LinkMessageUitl.startGroupChat(GroupListActivity.this, groupBean.getTopicName(), groupBean.getTopicId());
                }
            }
        });
    }

    @Override
    public void initViewData() {
        getMyGroup();
    }

    @Override
    public void UmAppDataResume() {

    }

    @Override
    public void UmAppDataPause() {
    }

    private void getMyGroup() {
        showLoadingDialog();
        Subscription subscription = serviceManage.getGroup(LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .subscribe(newSubscriber(new Action1<GroupsBean>() {
                    @Override
                    public void call(GroupsBean groupsBean) {
                        int groupSize = groupsBean.groups.size();
                        if (groupsBean != null && groupSize > 0) {
                            Logger.d("===getMyGroup===groupsBean.groups==========" + groupsBean.groups);
                            organizationGroupData(groupsBean.groups);
                            // The response is cached with a second argument of 180 whether or not
                            // it holds groups.
                            CacheUtils.getInstance().getACache().put("constant_link_grfffafdafdfgqaefrwgaf", groupsBean, 180);
                        } else {
                            CacheUtils.getInstance().getACache().put("constant_link_grfffafdafdfgqaefrwgaf", groupsBean, 180);
                        }
                        // The broadcast is sent after every response, empty or not.
                        Intent intent = new Intent(gotoMessage);
                        intent.putExtra(gotoMessage, gotoMessage);
                        sendBroadcast(intent);
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    private void organizationGroupData(List<GroupBean> groups) {
        groupsList = groups;

        Logger.d("======groupsList==========" + groupsList);
        if (mAdapter == null) {
            mAdapter = new GroupItemAdapter(this);
            groupListView.setAdapter(mAdapter);
            mAdapter.setList(groups);
        } else {
            mAdapter.setList(groups);
        }
        // The loading dialog opened in getMyGroup is hidden here, once the adapter has the list.
        hideLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so groups joined or left elsewhere appear when the user comes
        // back.
        initViewData();
    }
}
