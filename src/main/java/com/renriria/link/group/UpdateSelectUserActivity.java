/*
 * Shows a list of users in one of two modes set by the caller. In review mode every passed pick
 * starts marked selected and is copied into tempSelectUserList; checkbox toggles edit that working
 * list, and OK returns it as the new selection if anything changed. In removal mode
 * (isRemoveUsers) deletes move users from the shown list into tempSelectUserList, and OK sends
 * their ids to the server for group topicId, notifies other screens and returns the id string.
 * isDel records whether any change happened; without one, OK only closes.
 */
package com.renriria.link.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renriria.link.MainActivity;
import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.db.LinkDbUtil;
import com.renriria.link.db.greedao.LIK_IM_CONVERSATION;
import com.renriria.link.db.greedao.LIK_IM_GROUP;
import com.renriria.link.db.greedao.LIK_IM_MESSAGE;
import com.renriria.link.group.adapter.UpdateSelectUserAdapter;
import com.renriria.link.group.util.OnUserSelectListener;
import com.renriria.link.group.util.SelectUserUtil;
import com.renriria.link.linkevent.LinkIMEvent;
import com.renriria.link.linkevent.MainActivityUpdateEvent;
import com.renriria.link.message.ConversationActivity;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RxEventBus;
import com.renriria.link.utils.ToastUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.BaseBean;
import com.quamenix.info.libraryapi.net.bean.SearchUserBean;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Receives delete taps from the adapter and checkbox toggles through OnUserSelectListener.
 */
public class UpdateSelectUserActivity extends BaseActivity implements UpdateSelectUserAdapter.OnDelUserSelectListener, OnUserSelectListener {

    private TextView tvCancel;
    private TextView tvOk;
    private TextView tvTitle;
    private ListView myListView;
    /**
     * Set by any delete or toggle; OK acts on the changes only when it is true.
     */
    private boolean isDel;
    private boolean isRemoveUsers;
    private UpdateSelectUserAdapter mAdapter;
    private ArrayList<SearchUserBean> mSelectUserList = new ArrayList<>();
    /**
     * Working list used on OK: the deleted users in removal mode, the current picks in review
     * mode.
     */
    private ArrayList<SearchUserBean> tempSelectUserList = new ArrayList<>();
    private String topicId = "";


    /**
     * Id string built from tempSelectUserList for the removal request and returned to the caller
     * on success.
     */
    private String userArray = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update_select_user);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        tvCancel = (TextView) findViewById(R.id.tv_cancal);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        myListView = (ListView) findViewById(R.id.my_listview);
    }

    @Override
    public void initView() {
        mSelectUserList = getIntent().getParcelableArrayListExtra("mSelectUserList");
        isRemoveUsers = getIntent().getBooleanExtra("isRemoveUsers", false);
        topicId = getIntent().getStringExtra("topicId");
        // Removal mode has a fixed title and no cancel button; initViewData leaves this title in
        // place.
        if (isRemoveUsers) {
            tvTitle.setText("移除群成员");
            tvCancel.setVisibility(View.GONE);
        } else {

            // In review mode each passed entry is marked selected and added to both the shown list
            // and the working list, so OK right after toggling one box returns the other picks
            // unchanged.
            ArrayList<SearchUserBean> selectUserList = new ArrayList<>();
            for (int i = 0; i < mSelectUserList.size(); i++) {
                SearchUserBean userBean = mSelectUserList.get(i);

                if (mSelectUserList.get(i).did.equals(userBean.did)) {
                    userBean.setSelected(true);
                    selectUserList.add(userBean);
                    tempSelectUserList.add(userBean);

                }
            }
            mSelectUserList = selectUserList;
        }


    }

    @Override
    public void registerEvents() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no change, OK closes without setting a result, so the caller keeps its
                // previous picks.
                if (isDel) {
                    if (isRemoveUsers) {
                        removeUsers();
                    } else {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("mSelectUserList", tempSelectUserList);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                } else {
                    finish();
                }


            }
        });

    }

    @Override
    public void initViewData() {
        if (!isRemoveUsers) {
            tvTitle.setText("已选择" + mSelectUserList.size() + "人");
        }
        // The adapter receives this activity both as delete listener and as checkbox listener,
        // plus the removal flag.
        mAdapter = new UpdateSelectUserAdapter(this, mSelectUserList, this, this, isRemoveUsers);
        myListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void UmAppDataResume() {

    }

    @Override
    public void UmAppDataPause() {

    }

    private void removeUsers() {
        // Sends the users collected by deletes, not the ones still shown.
        userArray = SelectUserUtil.getUserArray(tempSelectUserList);
        showLoadingDialog();
        serviceManage = new APIServiceManage();
        Subscription subscription = serviceManage.groupRemoveUsers(LinkApplication.getToken(), LinkApplication.getSchoolCode(), topicId, userArray).subscribe(newSubscriber(new Action1<BaseBean>() {
            @Override
            public void call(BaseBean baseBean) {

                ToastUtil.showLong(UpdateSelectUserActivity.this, "移除用户成功");
                // On success both the conversation screen and the main screen are told through the
                // event bus, then the caller gets the removed ids.
                RxEventBus.getDefault().post(ConversationActivity.Tag, new LinkIMEvent(14000));
                RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(205));

                Intent intent = new Intent();
                intent.putExtra("userArray", userArray);
                setResult(RESULT_OK, intent);
                finish();
            }
        }));
        mCompositeSubscription.add(subscription);

    }

    /**
     * Drops the user from the shown list by did, records it for removal and redraws the list.
     */
    public void deleteSelectUser(SearchUserBean userBean) {
        if (mSelectUserList != null && mSelectUserList.size() > 0) {
            for (int i = 0; i < mSelectUserList.size(); i++) {
                if (mSelectUserList.get(i).did.equals(userBean.did)) {
                    mSelectUserList.remove(i);
                }
            }
        }
        tempSelectUserList.add(userBean);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void OnDelSelect(SearchUserBean user) {
        // Refuses a delete while exactly two users are shown, with a message that a group needs at
        // least three people.
        if (mSelectUserList.size() == 2) {
            ToastUtil.showLong(this, "群组最少人数为3个人！");
        } else {
            isDel = true;
            deleteSelectUser(user);
        }
    }


    @Override
    public void OnSelect(SearchUserBean userBean) {
        isDel = true;
        // Toggles in review mode update only the working list and the title count.
        tempSelectUserList = SelectUserUtil.addToSelectUserList(tempSelectUserList, userBean);
        tvTitle.setText("已选择" + tempSelectUserList.size() + "人");

    }

    @Override
    public void OnDisSelect(SearchUserBean userBean) {
        isDel = true;

        tempSelectUserList = SelectUserUtil.deleteSelectUser(tempSelectUserList, userBean);
        tvTitle.setText("已选择" + tempSelectUserList.size() + "人");
    }


    /**
     * Writes a local record of removing one user: a group system message, the group's conversation
     * and the group row, all with category "2".
     */
    private void receiveGroupMessageNotify(SearchUserBean searchUserBean) {
        userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");

        String targetId = topicId;
        LIK_IM_GROUP imGroup = new LIK_IM_GROUP();
        imGroup.setGroup_id(topicId);
        imGroup.setCategory_id("2");
        imGroup.setGroup_status("");

        // Text reads "you removed <name> from the group chat".
        String content = "你将" + searchUserBean.name + "移除了群聊";
        LIK_IM_MESSAGE imMessage = new LIK_IM_MESSAGE();
        imMessage.setContent(content);
        imMessage.setMessage_category("GroupSystemMsg");
        imMessage.setPlaystate("1");
        imMessage.setMessage_direction("0");
        imMessage.setRead_status("1");
        imMessage.setSend_time(String.valueOf(System.currentTimeMillis()));
        imMessage.setTarget_id(targetId);
        imMessage.setCategory_id("2");
        imMessage.setSend_status("1");
        imMessage.setSend_time(String.valueOf(System.currentTimeMillis()));
        imMessage.setReceive_time(imMessage.getSend_time());
        // The message is saved first to get its row id; after the conversation is saved the
        // message is linked to it and saved again, and the id is then set on the object.
        long resultId = LinkDbUtil.getMessageService().save(imMessage);

        LIK_IM_CONVERSATION conversation = new LIK_IM_CONVERSATION();
        conversation.setTarget_id(targetId);
        conversation.setCategory_id("2");

        conversation.setDraft_message("");
        conversation.setLast_time(imMessage.getReceive_time());
        conversation.setPortrait_url("http://images.example/logo/tx2.png");
        LinkDbUtil.getConverSationService().saveOrUpdate(conversation);


        imMessage.setLIK_IM_CONVERSATION(conversation);
        LinkDbUtil.getMessageService().saveOrUpdate(imMessage);
        LinkDbUtil.getGroupService().saveOrUpdate(imGroup);
        imMessage.setId(resultId);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the change flag, id string and both lists when the screen is destroyed.
        isDel = false;
        userArray = null;
        if (mSelectUserList != null) {
            mSelectUserList = null;
        }
        if (tempSelectUserList != null) {
            tempSelectUserList = null;
        }

    }
}
