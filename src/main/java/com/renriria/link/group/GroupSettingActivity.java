/*
 * Shows the settings for one group chat, identified by the topicId extra: the member grid and
 * count, the group name, a do-not-disturb switch and an all-members mute switch, plus clearing
 * local history and leaving or dissolving the group. Intent extras and the ACache entry keyed by
 * topicId seed state in initView, and onStart then sets both switches from the cached GroupBean
 * and from a cached "flag_id" mute string. Members come from the groupUsers request and feed
 * refreshData. The rename, add-member and remove-member screens report back through
 * onActivityResult with request codes 1002, 1003 and 1004. Changes reach the rest of the app
 * through RxEventBus events to MainActivity and ConversationActivity, and through the result
 * intent set before finishing.
 */
package com.renriria.link.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.MainActivity;
import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.view.DialogUtil;
import com.renriria.link.common.view.GridViewForScrollView;
import com.renriria.link.common.view.SwitchButton;
import com.renriria.link.db.LinkDbUtil;
import com.renriria.link.db.greedao.LIK_IM_GROUP;
import com.renriria.link.db.greedao.LIK_IM_MESSAGE;
import com.renriria.link.db.greedao.LIK_IM_MESSAGEDao;
import com.renriria.link.group.adapter.GroupUserGirdViewAdapter;
import com.renriria.link.group.util.OnGroupUserManagerListener;
import com.renriria.link.linkevent.LinkIMEvent;
import com.renriria.link.linkevent.MainActivityUpdateEvent;
import com.renriria.link.message.ConversationActivity;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RxEventBus;
import com.renriria.link.utils.SoundUtil;
import com.renriria.link.utils.ToastUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.BaseBean;
import com.quamenix.info.libraryapi.net.bean.GroupBean;
import com.quamenix.info.libraryapi.net.bean.GroupUserBean;
import com.quamenix.info.libraryapi.net.bean.GroupUsersBean;
import com.quamenix.info.libraryapi.net.bean.NotifyBean;
import com.quamenix.info.libraryapi.net.bean.SearchUserBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 群聊--群设置界面
 */

public class GroupSettingActivity extends BaseActivity implements View.OnClickListener, OnGroupUserManagerListener {

    // 群成员
    private RelativeLayout rl_group_alluser;
    // 群成员数量
    private TextView tvUserNum;
    // 群聊名称
    private TextView tvTopicName, btn_quit_text;
    private RelativeLayout rl_group_name;
    // 清空聊天记录
    private RelativeLayout rl_clear_chatlog;
    //全员禁言
    private RelativeLayout gag_layout;
    private SwitchButton gag_switchbutton;
    private RelativeLayout btnQuit;
    // 消息免打扰
    private SwitchButton switchButton;

    /**
     * Issues every server call on this screen; each result is delivered through newSubscriber.
     */
    private APIServiceManage serviceManage = new APIServiceManage();
    private GridViewForScrollView myGridView;
    /**
     * topicId keys the group everywhere: server requests, the ACache entry, the conversation row
     * and the message query.
     */
    private String topicId, topicName, createUserId;
    /**
     * isAdmin is true only when the logged-in user's did equals createUserId; it turns quit into
     * dissolve and enables renaming.
     */
    private boolean isAdmin;
    /**
     * isAdd is true when a creator id is known; it is passed to the grid adapter, and when false
     * the quit row is hidden.
     */
    private boolean isAdd;
    private ImageView iv_right_group_name;
    // 群成员
    public ArrayList<GroupUserBean> userList;
    /**
     * Created on the first successful member load and reused by later loads.
     */
    private GroupUserGirdViewAdapter mAdapter;
    DialogUtil dialog;
    /**
     * Members other than the current user, rebuilt by removeMe before the add or remove screen
     * opens.
     */
    private ArrayList<SearchUserBean> mSelectUserList = new ArrayList<>();
    // 缓存中的群信息
    private GroupBean groupBean;
    /**
     * Set after a rename or membership change so that notifyUpdate returns a result to the caller.
     */
    private boolean isUpdate;
    /**
     * Read only by isShowGroupToast.
     */
    private LIK_IM_GROUP imGroupBean;
    /**
     * Holds "gagFlogOff" or "gagFlogOn"; onStart copies the cached flag into it only when the
     * cached id matches topicId.
     */
    private String gagFlag = "gagFlogOff";
    /**
     * True while onStart sets the mute switch, so the switch listener ignores that change and
     * sends no request.
     */
    private boolean isSettingGag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_setting);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        initToolBar2("聊天设置");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        rl_group_alluser = (RelativeLayout) findViewById(R.id.rl_group_alluser);
        rl_group_name = (RelativeLayout) findViewById(R.id.rl_group_name);
        rl_clear_chatlog = (RelativeLayout) findViewById(R.id.rl_clear_chatlog);
        gag_layout = (RelativeLayout) findViewById(R.id.gag_layout);
        tvUserNum = (TextView) findViewById(R.id.tv_user_num);
        tvTopicName = (TextView) findViewById(R.id.tv_group_name);
        switchButton = (SwitchButton) findViewById(R.id.switchbutton);
        gag_switchbutton = (SwitchButton) findViewById(R.id.gag_switchbutton);
        btnQuit = (RelativeLayout) findViewById(R.id.btn_quit);
        btn_quit_text = (TextView) findViewById(R.id.btn_quit_text);
        myGridView = (GridViewForScrollView) findViewById(R.id.gw_userlist);
        iv_right_group_name = (ImageView) findViewById(R.id.iv_right_group_name);
    }

    @Override
    public void initView() {
        // 停止任何录音播放
        SoundUtil.getInstance().stopPlayRecorder();
        SoundUtil.getInstance().stopRecord();
        //createUserId 创建群的用户id
        createUserId = getIntent().getStringExtra("createUserId");
        topicId = getIntent().getStringExtra("topicId");
        topicName = getIntent().getStringExtra("topicName");

        // 创建者id为空时从缓存的群信息中读取
        if(ZZTextUtil.isEmpty(createUserId)){
            // When no group is cached, createUserId stays empty, so the equality check below fails
            // and the mute row is hidden.
            GroupBean cachedGroup = (GroupBean) CacheUtils.getInstance().getACache().getAsObject(topicId);
            if (cachedGroup != null) {
                createUserId = cachedGroup.createUserId;
            }
            Logger.d("=======GroupSettingActivity=============createUserId============="+createUserId);
            Logger.d("=======GroupSettingActivity=============getUserID============="+LinkApplication.getUserID());
            // The do-not-disturb switch starts unchecked here; onStart sets it again when
            // groupBean is found.
            switchButton.setChecked(false);
            //当群创建者和当前用户不一致时屏蔽全员禁言
            if(!LinkApplication.getUserID().equals(createUserId)){
                gag_layout.setVisibility(View.GONE);
            }
        }
        tvTopicName.setText(topicName);
        // groupBean is read here and used in onStart, which skips the notify switch when no
        // entry is cached for topicId.
        groupBean = (GroupBean) CacheUtils.getInstance().getACache().getAsObject(topicId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (groupBean != null) {
            // A notify value of 1 means notifications stay on, so the switch is unchecked; any
            // other value checks it, matching openOrClose, which stores 0 when checked.
            if (1 == groupBean.getNotify()) {
                switchButton.setChecked(false);
            } else {
                switchButton.setChecked(true);
            }
        }

        // The cached string holds "flag_id". For example, "gagFlogOn_42" splits into flag
        // "gagFlogOn" and id "42", and the flag is applied only when topicId is "42".
        String str = CacheUtils.getInstance().getStringNOEncrypt("constant_link_im_gruop_gag");
            String gagFlagArr = "", gagIdArr = "";
            String[] arrFlag = str.split("_");
            Logger.d("=======GroupSettingActivity=============arrFlag============="+arrFlag.length);
        if (arrFlag.length > 0) {
                 gagFlagArr = arrFlag[0];

                // A string without "_" yields one part, which leaves gagIdArr empty so it matches
                // no topic.
                if (arrFlag.length > 1) {
                     gagIdArr = arrFlag[1];
                }
        }
        Logger.d("=======GroupSettingActivity=============gagFlagArr============="+gagFlagArr);
        Logger.d("=======GroupSettingActivity=============gagIdArr============="+gagIdArr);
        Logger.d("=======GroupSettingActivity=============topicId============="+topicId);
         // With a different id or an empty flag, gagFlag keeps its current value, which starts as
         // "gagFlogOff".
         if (gagIdArr.equals(topicId) && !ZZTextUtil.isEmpty(gagFlagArr)) {
             gagFlag = gagFlagArr;
         }
         // Guarded so these setChecked calls do not reach gagFlagStuat; a gagFlag other than the
         // two known values leaves the switch as it is.
         isSettingGag = true;
         if("gagFlogOff".equals(gagFlag)){
             gag_switchbutton.setChecked(false);
         }else if("gagFlogOn".equals(gagFlag)){
             gag_switchbutton.setChecked(true);
         }
         isSettingGag = false;

    }

    /**
     * Sends "1" to turn all-member mute on and "0" to turn it off for topicId; success only logs,
     * and the cached "flag_id" string is not written here.
     */
    private void gagFlagStuat(boolean onOff){
        String str = onOff?"1":"0";
        serviceManage.changeStatus(LinkApplication.getToken(),LinkApplication.getSchoolCode(),topicId,str)
                .subscribe(newSubscriber(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        Logger.d("成功开启群禁言模式");
                    }
                }));
    }
    @Override
    public void registerEvents() {
        rl_group_alluser.setOnClickListener(this);
        rl_group_name.setOnClickListener(this);
        rl_clear_chatlog.setOnClickListener(this);
        btnQuit.setOnClickListener(this);
        // The toolbar back control is routed to onClick, which calls notifyUpdate.
        llReturn.setOnClickListener(this);
        // Both switch listeners first ask isShowGroupToast, so a kicked or dissolved group gets a
        // toast instead of a request.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isShowGroupToast()) {
                    if (isChecked) {
                        openOrClose(isChecked);
                    } else {
                        openOrClose(isChecked);
                    }
                }
            }
        });
        gag_switchbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Programmatic changes from onStart are skipped through isSettingGag; user changes
                // update gagFlag and then send the new state.
                if (!isSettingGag && isShowGroupToast()) {
                    gagFlag = isChecked ? "gagFlogOn" : "gagFlogOff";
                    if (isChecked) {

                        gagFlagStuat(isChecked);
                    } else {
                        gagFlagStuat(isChecked);
                    }
                }
            }
        });
    }

    /**
     * Maps checked (do not disturb) to "0" and unchecked to "1", the same values stored in
     * groupBean.notify, so checked stores 0.
     */
    private void openOrClose(boolean isChecked) {
        String str = isChecked?"0":"1";
        // The cached group keeps the new value, so onStart shows it again on return.
        if (groupBean != null) {
            groupBean.notify = isChecked ? 0 : 1;
            CacheUtils.getInstance().getACache().put(topicId, groupBean);
        }
        // The cache above is written before the request, whatever its outcome; event 205 reaches
        // MainActivity only after the server answers.
        serviceManage.groupNotify(LinkApplication.getToken(), LinkApplication.getSchoolCode(), topicId,str)
                .subscribe(newSubscriber(new Action1<NotifyBean>() {
                    @Override
                    public void call(NotifyBean notifyBean) {
                        Logger.d("开启关闭免打扰" + notifyBean);
                        RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(205));
                    }
                }));
    }

    @Override
    public void initViewData() {
        // Example: createUserId "u7" with current did "u7" gives isAdmin true, the rename arrow
        // and the dissolve label; an empty createUserId makes both flags false and hides the quit
        // row.
        isAdmin = userInfoBean.getDid().equals(createUserId);
        isAdd = !TextUtils.isEmpty(createUserId);
        if (isAdmin) {
            iv_right_group_name.setVisibility(View.VISIBLE);
            btn_quit_text.setText("解散群聊");
        } else {
            iv_right_group_name.setVisibility(View.INVISIBLE);
            btn_quit_text.setText("退出群聊");
        }

        if (!isAdd) {
            btnQuit.setVisibility(View.GONE);
        }
        // Members load after both flags are set, so refreshData hands their final values to the
        // adapter.
        getGroupUserList();
    }

    @Override
    public void UmAppDataResume() {

    }

    @Override
    public void UmAppDataPause() {

    }

    private void getGroupUserList() {
        // The loading dialog shown here is hidden in refreshData, which runs only for a non-empty
        // list.
        showLoadingDialog();
        Subscription subscription = serviceManage.groupUsers(LinkApplication.getToken(), LinkApplication.getSchoolCode(), topicId)
                .subscribe(newSubscriber(new Action1<GroupUsersBean>() {
                    @Override
                    public void call(GroupUsersBean groupUsersBean) {
                        // The response list replaces userList, which removeMe and the member list
                        // screen read later.
                        userList = groupUsersBean.users;
                        if (userList != null && userList.size() > 0)
                            refreshData();
                        else
                            tvUserNum.setText("( " + "0" + " )");
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    private void groupsQuit() {
        showLoadingDialog();
        // Local messages are cleared first on an io thread, apart from the request, so they are
        // deleted even if leaving fails; this also shows the clear-history toast.
        cleanPriveteChat();
        // 成功之后
        Subscription subscription = serviceManage.groupsQuit(LinkApplication.getToken(), LinkApplication.getSchoolCode(), topicId)
                .doOnNext(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        Logger.d("=======GroupSettingActivity====CacheUtils.getInstance().getACache().file(topicId)===============" +CacheUtils.getInstance().getACache().file(topicId));
                        Logger.d("=======GroupSettingActivity====CacheUtils.getInstance().getACache().getAsString(topicId)===============" + CacheUtils.getInstance().getACache().getAsString(topicId));
                        Logger.d("=======GroupSettingActivity====LinkDbUtil.getConverSationService().hashCode()===============" + LinkDbUtil.getConverSationService().hashCode());
                        Logger.d("=======GroupSettingActivity====topicId===============" + topicId);
                        Logger.d("===========GroupSettingActivity===== LinkDbUtil.getConverSationService().count()==========" + LinkDbUtil.getConverSationService().count());
                        Logger.d("===========GroupSettingActivity===== LinkDbUtil.getConverSationService().queryAll()==========" + LinkDbUtil.getConverSationService().queryAll());
                        // doOnNext runs before the subscriber below for the same response, so the
                        // conversation row keyed by topicId is deleted and refresh 205 posted
                        // before the cache update and finish.
                        LinkDbUtil.getConverSationService().deleteByKey(topicId);
                        RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(205));
                    }
                })
                .subscribe(newSubscriber(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        ToastUtil.showLong(GroupSettingActivity.this, "退出群聊成功");
                        // Marks the cached group as quit, so later reads of the ACache entry see
                        // isQuit 1; skipped when no entry was cached.
                        if(groupBean!=null) {
                            groupBean.isQuit=1;
                            CacheUtils.getInstance().getACache().put(groupBean.getTopicId(), groupBean);
                        }
                        RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(200));
                        // The caller gets RESULT_OK with isQuit true, and this screen closes.
                        Intent intent = new Intent();
                        intent.putExtra("isQuit", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * Same sequence as groupsQuit but calls groupDissolve; reached only when isAdmin is true,
     * through showDialog type 1.
     */
    private void groupDissolve() {
        showLoadingDialog();
        cleanPriveteChat();
        // 成功之后
        Subscription subscription = serviceManage.groupDissolve(LinkApplication.getToken(), LinkApplication.getSchoolCode(), topicId)
                .doOnNext(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        LinkDbUtil.getConverSationService().deleteByKey(topicId);
                        RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(205));
                    }
                })
                .subscribe(newSubscriber(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        ToastUtil.showLong(GroupSettingActivity.this, "解散群聊成功");
                        if(groupBean!=null) {
                            groupBean.isQuit=1;
                        CacheUtils.getInstance().getACache().put(groupBean.getTopicId(), groupBean);
                        }
                        RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(200));
                        Intent intent = new Intent();
                        intent.putExtra("isQuit", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    // 网格中最多显示前10个成员
    private void refreshData() {
        List<GroupUserBean> tempUserList = new ArrayList<>();
        if (userList.size() > 10) {
            // subList is a view of userList, not a copy; with 15 members the grid gets items 0 to
            // 9 while the count shows "( 15 )".
            tempUserList = userList.subList(0, 10);
        } else {
            tempUserList = userList;
        }

        // The adapter is built once with isAdd, isAdmin and this screen as its add/remove
        // listener; later loads only swap its list.
        if (mAdapter == null) {
            mAdapter = new GroupUserGirdViewAdapter(GroupSettingActivity.this, tempUserList, isAdd, isAdmin, this);
            myGridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.setmUserList(tempUserList);
        }
        tvUserNum.setText("( " + userList.size() + " )");
        hideLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_group_alluser:
                // Gated like the switches; passes the full userList, not only the 10 shown in the
                // grid.
                if (isShowGroupToast()) {
                    Intent intent = new Intent(GroupSettingActivity.this, GroupUserListActivity.class);
                    intent.putParcelableArrayListExtra("mGroupUserList", userList);
                    startActivity(intent);
                }
                break;

            case R.id.rl_group_name:
                // 聊天室名称,如果是管理员
                if (isAdmin) {
                    Intent intent = new Intent(GroupSettingActivity.this, GroupRenameActivity.class);
                    intent.putExtra("topicId", topicId);
                    intent.putExtra("topicName", topicName);
                    // Request 1002; onActivityResult reads the new topicName from the result.
                    startActivityForResult(intent, 1002);
                }
                break;

            case R.id.rl_clear_chatlog:
                if (isShowGroupToast()) {
                    showDialog("确定清空聊天记录吗？", 2);
                }
                break;

            case R.id.btn_quit:
                // Type 1 confirms leaving, which becomes dissolve for the creator; this row has no
                // isShowGroupToast check.
                showDialog(isAdmin ? "确定解散该群么？" : "确定退出群聊么？", 1);
                break;

            case R.id.view_head2_ll_return:
                // Returning goes through notifyUpdate so that a rename or membership change is
                // reported to the caller.
                notifyUpdate();
                break;

            default:
                break;
        }
    }

    /**
     * Deletes every stored message whose target id is topicId on an io thread, then reports on the
     * main thread.
     */
    private void cleanPriveteChat() {
        Observable.just(topicId).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(this.<String>bindToLifecycle())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // Rows are deleted one by one by primary key; with no matching rows the
                        // loop does nothing and the success path still runs.
                        Query<LIK_IM_MESSAGE> queryBuilder = LinkDbUtil.getMessageService().queryBuilder().where(LIK_IM_MESSAGEDao.Properties.Target_id.eq(topicId)).build();
                        List<LIK_IM_MESSAGE> imMessages = queryBuilder.list();
                        int imMessagesize = imMessages.size();
                        if (imMessages != null && imMessagesize > 0) {
                            for (int i = 0; i < imMessages.size(); i++) {
                                LinkDbUtil.getMessageService().deleteByKey(imMessages.get(i).getId());
                            }
                        }
                        // Clearing the DAO session drops greenDAO's cached entities, so later
                        // queries do not return the deleted messages from memory.
                        LinkDbUtil.getDaoSession().clear();
                        return "ClearChatLog";
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(newSubscriber(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        ToastUtil.showShort(GroupSettingActivity.this, "清空聊天记录成功");
                        // Code 14002 goes to ConversationActivity and 205 to MainActivity, the
                        // same refresh code that is posted after quitting.
                        RxEventBus.getDefault().post(ConversationActivity.Tag, new LinkIMEvent(14002));
                        RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(205));
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK changes state: 1002 comes from the rename screen, and 1003 and 1004 come
        // from the add and remove screens, which both reload members.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    topicName = data.getStringExtra("topicName");
                    tvTopicName.setText(topicName);
                    isUpdate = true;
                    break;

                case 1003:
                case 1004:
                    getGroupUserList();
                    isUpdate = true;
                    break;
            }
        }
    }

    /**
     * Type 1 confirms quit or dissolve and type 2 confirms clearing history; the dialog is made
     * non-cancelable and is not shown while the activity is finishing.
     */
    private void showDialog(String content, final int type) {
        dialog = new DialogUtil(this);
        dialog.setTitleEnable(true);
        dialog.setCancelable(false);
        dialog.setTitle("");
        dialog.setCancelButtonListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setMessage(content);
        dialog.setSureButtonListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (1 == type) {
                    if (isAdmin) {
                        groupDissolve();
                    } else {
                        groupsQuit();
                    }
                } else if (2 == type) {
                    cleanPriveteChat();
                }
            }
        });

        if (!this.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Without an update, finish leaves the default result, which Android reports as
     * RESULT_CANCELED.
     */
    private void notifyUpdate() {
        if (isUpdate) {
            Intent intent = new Intent();
            intent.putExtra("targetName", topicName);
            intent.putExtra("isUpdate", isUpdate);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void OnPutUser() {
        if (isShowGroupToast()) {
            removeMe();
            Intent intent = new Intent(GroupSettingActivity.this, CreateGroupActivity.class);
            intent.putExtra("topicId", topicId);
            intent.putExtra("isPutUser", true);
            intent.putParcelableArrayListExtra("mHasSelectUserList", mSelectUserList);
            startActivityForResult(intent, 1003);
        }
    }

    @Override
    public void OnRemoveUsers() {
        removeMe();
        Intent intent = new Intent(GroupSettingActivity.this, UpdateSelectUserActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("isRemoveUsers", true);
        intent.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
        startActivityForResult(intent, 1004);
    }

    /**
     * Expects userList to have been loaded; clears mSelectUserList first so repeated calls add no
     * duplicates. Example: members u1, u2 and u3 with current user u2 give u1 and u3, each marked
     * hasSelected.
     */
    private void removeMe() {
        mSelectUserList.clear();
        for (int i = 0; i < userList.size(); i++) {
            GroupUserBean userBean = userList.get(i);
            if (!userInfoBean.getDid().equals(userBean.did)) {
                SearchUserBean searchUserBean = new SearchUserBean();
                searchUserBean.did = userBean.did;
                searchUserBean.name = userBean.name;
                searchUserBean.headerImage = userBean.headerImage;
                searchUserBean.hasSelected = true;
                mSelectUserList.add(searchUserBean);
            }
        }
    }

    /**
     * Returns true unless imGroupBean has a non-empty group_status; in that case it toasts the
     * kick or dissolve text, or empty text for any other status, and returns false.
     */
    public boolean isShowGroupToast() {
        boolean bool = true;
        if (imGroupBean != null && !TextUtils.isEmpty(imGroupBean.getGroup_status())) {
            bool = false;

            String toastContent = "";
            if ("kick".equals(imGroupBean.getGroup_status())) {
                toastContent = "你已被移出了群";
            } else if ("dissolve".equals(imGroupBean.getGroup_status())) {
                toastContent = "该群已解散";
            }

            ToastUtil.showLong(GroupSettingActivity.this, toastContent);
        }

        return bool;
    }
}
