/*
 * Lets the user pick people for a task from the school contact list and hands the picks back to
 * the screen that opened it. Contacts are fetched through serviceManage using a cached update
 * time. They are turned into MaillListBean rows on a background thread, then shown on the main
 * thread in a RecyclerView with sticky letter headers and a side index bar. Row taps reach
 * OnSelect and OnDisSelect, which edit the inherited mSelectUserList and refresh the bottom bar,
 * and the sub-pickers opened from goToActivityForResult get the same list. Back and save read the
 * "fragment" and "titleName" extras to decide whether to forward the picks to
 * SelectTaskUserListFragment or store them on LinkApplication and broadcast SelectTaskUser.
 */
package com.renriria.link.appliancebox.module.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.pojo.ContactModel;
import com.renriria.link.group.BaseGroupActivity;
import com.renriria.link.group.CreateGroupActivity;
import com.renriria.link.group.SearchPersonActivity;
import com.renriria.link.group.SelectROrganizActivity;
import com.renriria.link.group.SelectStudentActivity;
import com.renriria.link.group.SelectTeacherActivity;
import com.renriria.link.group.adapter.GroupMailListItemAdapter;
import com.renriria.link.group.util.OnGotoActivityListener;
import com.renriria.link.group.util.OnUserSelectListener;
import com.renriria.link.group.util.SelectUserUtil;
import com.renriria.link.tab.IndexBar.widget.IndexBar;
import com.renriria.link.tab.adapter.DividerItemDecoration;
import com.renriria.link.tab.decoration.TitleItemDecoration;
import com.renriria.link.tab.model.MaillListBean;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.UmUtil;
import com.quamenix.info.libraryapi.net.bean.AlumniIndexBean;
import com.quamenix.info.libraryapi.net.bean.GroupBean;
import com.quamenix.info.libraryapi.net.bean.SearchUserBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Plays three listener roles: view clicks for back and save, select and deselect callbacks from
 * the list adapter, and navigation requests to sub-pickers. mSelectUserList, isPutUser, topicId,
 * mHasSelectUserList, serviceManage and mCompositeSubscription are not declared here and come from
 * BaseGroupActivity.
 */
public class SelectTaskUserActivity extends BaseGroupActivity implements View.OnClickListener, OnUserSelectListener, OnGotoActivityListener {
    public static final String Tag = CreateGroupActivity.class.getSimpleName();
    private ImageView app_back_btn;
    private TextView applican_head_toolbar_title;
    /**
     * 搜索字母悬浮框
     */
    private TextView tvDialog;

    /**
     * Contact-group entries; organizationGroupData puts a summary entry at index 0, and the loader
     * clears the list first so that entry appears once per load.
     */
    private ArrayList<ContactModel.MembersEntity> membersEntities = new ArrayList<>();
    /**
     * Latest non-null contacts response; its group, student and teacher sizes feed the summary
     * entry.
     */
    private AlumniIndexBean mAlumniIndexBean;
    /**
     * Update time sent with the contacts request; it becomes an empty string when nothing is
     * cached, so the request never carries null.
     */
    private String groupUpdateTime = "";
    /**
     * Rows shown by the adapter; each load replaces this with a new list rather than appending to
     * it.
     */
    private List<MaillListBean> mDatas;
    private RecyclerView mRv;
    private LinearLayoutManager mManager;
    /**
     * Letter hint shown while the index bar is pressed.
     */
    private TextView mTvSideBarHint;
    private IndexBar mIndexBar;
    /**
     * Sticky letter-header decoration, created once in setUI from the list of that first load.
     */
    private TitleItemDecoration mDecoration;
    /**
     * Created lazily by the first setUI call; a non-null value means the list is already wired, so
     * later loads only swap data.
     */
    private GroupMailListItemAdapter mailListAdaper;
    /**
     * Comma-terminated id and name strings built when back or save is pressed, e.g. "7,9," and
     * "Ann,Bo,"; the trailing comma is cut off before storing.
     */
    String selectUserId = "";
    String selectUser = "";
    /**
     * Picks handed to SelectTaskUserListFragment: earlier entries from the "arrList" extra
     * followed by one map per current selection.
     */
    private ArrayList<Map<String, String>> userArr;
    /**
     * Broadcast action sent after picks are stored on LinkApplication, so receivers can read the
     * new values from there.
     */
    public static final String SelectTaskUser = "SelectTaskUser";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before findView runs, since every findViewById there depends
        // on it, so it is set ahead of super.onCreate.
        setContentView(R.layout.activity_select_user);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        applican_head_toolbar_title = (TextView) findViewById(R.id.applican_head_toolbar_title);
        app_back_btn = (ImageView) findViewById(R.id.app_back_btn);
        tvDialog = (TextView) findViewById(R.id.contact_dialog);
        // tvSelect, tvSelectNum, tvSelectSave and llSelectNum are not declared here and come from
        // BaseGroupActivity; refreshSelectBottom redraws them.
        tvSelect = (TextView) findViewById(R.id.tv_select);
        tvSelectNum = (TextView) findViewById(R.id.tv_select_num);
        tvSelectSave = (TextView) findViewById(R.id.tv_select_save);
        llSelectNum = (LinearLayout) findViewById(R.id.ll_select_num);
        mailListUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the id accumulator whenever the screen becomes visible again, so ids joined by an
        // earlier back or save are not joined twice.
        selectUserId = "";
    }

    //联系人列表界面
    private void mailListUI() {
        mRv = (RecyclerView) findViewById(R.id.rv_mail_list);
        // The layout manager is kept in mManager because setUI later hands it to the index bar for
        // jumping to a letter.
        mRv.setLayoutManager(mManager = new LinearLayoutManager(this));
        mRv.addItemDecoration(new DividerItemDecoration(this, 1));
        // The hint view and index bar are only looked up here; their data is attached in setUI
        // once contacts arrive.
        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHintMailList);//HintTextView
        mIndexBar = (IndexBar) findViewById(R.id.indexBarMailList);//IndexBar
    }

    private void getMailListData(AlumniIndexBean alumniIndexBean) {
        // Starts a fresh list on each call, so a reload replaces rows; an empty contacts list
        // yields an empty row list.
        mDatas = new ArrayList<>();
        // One row per contact, copying did as the user id plus the name and header image.
        for (int i = 0; i < alumniIndexBean.getContacts().size(); i++) {
            MaillListBean maillListBean = new MaillListBean();
            maillListBean.setUserId(alumniIndexBean.getContacts().get(i).did);
            maillListBean.setName(alumniIndexBean.getContacts().get(i).name);
            // City is filled with the contact name, the same value passed to setName.
            maillListBean.setCity(alumniIndexBean.getContacts().get(i).name);
            maillListBean.setHeaderImage(alumniIndexBean.getContacts().get(i).headerImage);
            mDatas.add(maillListBean);
        }
    }

    @Override
    public void initView() {
        // Title comes from the "titleName" extra; onClick compares this same extra to choose
        // between the alloc and cc fields.
        applican_head_toolbar_title.setText(getIntent().getStringExtra("titleName"));
    }

    @Override
    public void registerEvents() {
        ininEvents();
    }

    @Override
    public void initViewData() {
        // Starts the contacts load; rows appear only after the response reaches setUI.
        getAllChinaRenData();
    }

    @Override
    public void UmAppDataResume() {
        // Page-view tracking label, paired with the same label on pause.
        UmUtil.getDefault().OnFragmentResume("选择任务人员列表");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("选择任务人员列表");
    }

    /**
     * 联系人列表的分组
     */
    private void organizationGroupData(List<GroupBean> groups) {
        // The summary is an empty string when no response has arrived yet; otherwise it is the
        // group, student and teacher counts joined by colons, e.g. 3, 120 and 15 give "3:120:15".
        String groupStr = "";
        if (mAlumniIndexBean != null) {
            groupStr = mAlumniIndexBean.groupSize + ":" + mAlumniIndexBean.studentSize + ":" + mAlumniIndexBean.teacherSize;
        }
        // Builds a synthetic entry sorted under "@" that carries the summary string in userName.
        ContactModel.MembersEntity membersEntity = new ContactModel.MembersEntity();
        membersEntity.sortLetters = "@";
        membersEntity.targetID = "targetID";
        membersEntity.targetName = "targetName";
        membersEntity.targetheaderImage = "http://link-images.oss-cn-hangzhou.aliyuncs.com/app/icon_group.png";
        membersEntity.userName = groupStr;
        // Inserted at index 0 so the summary entry stays first.
        membersEntities.add(0, membersEntity);
    }

    /**
     * Runs on the main thread after the loader has built mDatas. The first call creates the
     * adapter, adds the sticky-title decoration and configures the index bar. Later calls only
     * push the new list to the existing adapter and rebind the listeners.
     */
    private void setUI() {
        if (mailListAdaper == null) {
            mRv.setAdapter(mailListAdaper = new GroupMailListItemAdapter(this, mDatas));//创建联系人列表适配器
            mRv.addItemDecoration(mDecoration = new TitleItemDecoration(SelectTaskUserActivity.this, mDatas));//分类列表，悬浮
            mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                    .setNeedRealIndex(true)//设置需要真实的索引
                    .setmLayoutManager(mManager)//设置RecyclerView的LayoutManager
                    .setmSourceDatas(mDatas);//设置数据
            // The data is set and refreshed right after construction, and the activity registers
            // itself for select and navigation callbacks.
            mailListAdaper.setDatas(mDatas);
            mailListAdaper.notifyDataSetChanged();
            mailListAdaper.setMailOnUserSelectListener(this);
            mailListAdaper.setMailOnGotoActivityListener(this);
        } else {
            mailListAdaper.setDatas(mDatas);
            mailListAdaper.notifyDataSetChanged();
            mailListAdaper.setMailOnUserSelectListener(this);
            mailListAdaper.setMailOnGotoActivityListener(this);
        }

        // Hides the loading dialog once rows are bound.
        hideLoadingDialog();
        // Click listeners are attached here and in registerEvents, so back and save work even
        // when the first data load never reaches setUI.
        ininEvents();
    }


    /**
     * A click on ll_select_num reaches onClick but falls to the default case there and does
     * nothing.
     */
    private void ininEvents() {
        app_back_btn.setOnClickListener(this);
        llSelectNum.setOnClickListener(this);
        tvSelectSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_back_btn:
                // When ZZTextUtil reports the "fragment" extra empty, all routing is skipped and
                // the screen just closes.
                if (!ZZTextUtil.isEmpty(getIntent().getStringExtra("fragment"))) {
                    Logger.d("=====================app_back_btn========广播=======" + getIntent().getStringExtra("fragment"));
                    if (getIntent().getStringExtra("fragment").equals("TaskInfoFragment")) {
                        userArr = new ArrayList<Map<String, String>>();
                        if (!userArr.isEmpty()) {//如果数组不为空
                            userArr.clear();//清空数组
                        }
                        // Earlier picks passed in as "arrList" become the base list, and the
                        // current selections are appended after them.
                        if (!ZZTextUtil.isEmpty((ArrayList<Map<String, String>>) getIntent().getSerializableExtra("arrList"))) {

                            userArr = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("arrList");
                        }
                        // Each selection becomes a map with id, name and headerImage keys, the
                        // format placed in the "arrList" extra for SelectTaskUserListFragment.
                        for (SearchUserBean searchUserBean : mSelectUserList
                                ) {
                            Map<String, String> userMap = new HashMap<String, String>();
                            userMap.put("id", searchUserBean.did.toString());
                            userMap.put("name", searchUserBean.name.toString());
                            userMap.put("headerImage", searchUserBean.headerImage.toString());
                            userArr.add(userMap);
                        }
                        Intent intentGroup = new Intent();
                        intentGroup.setClass(this, SelectTaskUserListFragment.class);
                        // The title maps "选择负责人" to "编辑任务负责人" and "选择抄送人" to "编辑任务抄送人"; any other
                        // title sends no title extra.
                        if (getIntent().getStringExtra("titleName").equals("选择负责人")) {
                            intentGroup.putExtra("titleName", "编辑任务负责人");
                        } else if (getIntent().getStringExtra("titleName").equals("选择抄送人")) {
                            intentGroup.putExtra("titleName", "编辑任务抄送人");
                        }
                        intentGroup.putExtra("arrList", userArr);
                        startActivity(intentGroup);
                    } else if (getIntent().getStringExtra("fragment").equals("CreateTaskFragment")) {
                        // Joins ids and names with a trailing comma, e.g. dids 7 and 9 give
                        // "7,9,"; substring then drops the last character to store "7,9".
                        for (SearchUserBean searchUserBean : mSelectUserList
                                ) {
                            selectUserId += searchUserBean.did.toString() + ",";
                            selectUser += searchUserBean.name.toString() + ",";
                        }
                        // Person-in-charge picks go to the alloc fields and cc picks to the cc
                        // fields. The empty checks guard the substring, which would throw on an
                        // empty string because the end index would be -1.
                        if (getIntent().getStringExtra("titleName").equals("选择负责人")) {
                            if (!ZZTextUtil.isEmpty(selectUserId)) {
                                LinkApplication.getmInstance().setAllocUserId(selectUserId.substring(0, selectUserId.length() - 1));
                                Logger.d("=========SelectTaskUserActivity===" + selectUserId.substring(0, selectUserId.length() - 1));
                            }
                            if (!ZZTextUtil.isEmpty(selectUserId)) {
                                LinkApplication.getmInstance().setAllocUser(selectUser.substring(0, selectUser.length() - 1));
                                Logger.d("=========SelectTaskUserActivity===setAllocUserId" + LinkApplication.getmInstance().getAllocUserId());
                            }
                        } else if (getIntent().getStringExtra("titleName").equals("选择抄送人")) {
                            if (!ZZTextUtil.isEmpty(selectUserId)) {
                                LinkApplication.getmInstance().setCcUserId(selectUserId.substring(0, selectUserId.length() - 1));
                                Logger.d("=========SelectTaskUserActivity===" + selectUserId.substring(0, selectUserId.length() - 1));
                            }
                            if (!ZZTextUtil.isEmpty(selectUser)) {
                                LinkApplication.getmInstance().setCcUser(selectUser.substring(0, selectUser.length() - 1));
                                Logger.d("=========SelectTaskUserActivity===setCcUserId" + LinkApplication.getmInstance().getCcUser());
                            }
                        }
                        Logger.d("=====================app_back_btn========广播=======" + "SelectTaskUser");
                        // The broadcast is sent after LinkApplication is updated, so a receiver
                        // reading those fields sees the new picks.
                        Intent intent = new Intent(SelectTaskUser);
                        sendBroadcast(intent);

                    } else {
                        // Any other caller stores the picks the same way but sends no broadcast.
                        for (SearchUserBean searchUserBean : mSelectUserList
                                ) {
                            selectUserId += searchUserBean.did.toString() + ",";
                            selectUser += searchUserBean.name.toString() + ",";
                            Logger.d("=========SelectTaskUserActivity===" + selectUserId);
                        }
                        // 未选择任何人时不做截取
                        if (!ZZTextUtil.isEmpty(selectUserId) && !ZZTextUtil.isEmpty(selectUser)) {
                            if (getIntent().getStringExtra("titleName").equals("选择负责人")) {
                                LinkApplication.getmInstance().setAllocUserId(selectUserId.substring(0, selectUserId.length() - 1));
                                LinkApplication.getmInstance().setAllocUser(selectUser.substring(0, selectUser.length() - 1));
                                Logger.d("=========SelectTaskUserActivity===" + selectUserId.substring(0, selectUserId.length() - 1));
                                Logger.d("=========SelectTaskUserActivity===setAllocUserId" + LinkApplication.getmInstance().getAllocUserId());
                            } else if (getIntent().getStringExtra("titleName").equals("选择抄送人")) {
                                LinkApplication.getmInstance().setCcUserId(selectUserId.substring(0, selectUserId.length() - 1));
                                LinkApplication.getmInstance().setCcUser(selectUser.substring(0, selectUser.length() - 1));
                                Logger.d("=========SelectTaskUserActivity===" + selectUserId.substring(0, selectUserId.length() - 1));
                                Logger.d("=========SelectTaskUserActivity===setCcUserId" + LinkApplication.getmInstance().getCcUserId());
                            }
                        }
                    }
                }
                // Every back press closes this screen, whichever branch ran.
                finish();
                break;
            case R.id.tv_select_save:
                // Save follows the same routing as back, except that MainFragment and
                // MessageFragment also store and broadcast like CreateTaskFragment.
                if (!ZZTextUtil.isEmpty(getIntent().getStringExtra("fragment"))) {
                    Logger.d("=====================app_save_btn========广播=======" + getIntent().getStringExtra("fragment"));
                    if (getIntent().getStringExtra("fragment").equals("TaskInfoFragment")) {
                        userArr = new ArrayList<Map<String, String>>();
                        if (!userArr.isEmpty()) {//如果数组不为空
                            userArr.clear();//清空数组
                        }
                        if (!ZZTextUtil.isEmpty((ArrayList<Map<String, String>>) getIntent().getSerializableExtra("arrList"))) {

                            userArr = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("arrList");
                        }
                        for (SearchUserBean searchUserBean : mSelectUserList
                                ) {
                            Map<String, String> userMap = new HashMap<String, String>();
                            userMap.put("id", searchUserBean.did.toString());
                            userMap.put("name", searchUserBean.name.toString());
                            userMap.put("headerImage", searchUserBean.headerImage.toString());
                            userArr.add(userMap);
                        }
                        Intent intentGroup = new Intent();
                        intentGroup.setClass(this, SelectTaskUserListFragment.class);
                        if (getIntent().getStringExtra("titleName").equals("选择负责人")) {
                            intentGroup.putExtra("titleName", "编辑任务负责人");
                        } else if (getIntent().getStringExtra("titleName").equals("选择抄送人")) {
                            intentGroup.putExtra("titleName", "编辑任务抄送人");
                        }
                        intentGroup.putExtra("arrList", userArr);
                        startActivity(intentGroup);
                    } else if (getIntent().getStringExtra("fragment").equals("MainFragment") ||
                            getIntent().getStringExtra("fragment").equals("MessageFragment") ||
                            getIntent().getStringExtra("fragment").equals("CreateTaskFragment")) {
                        // Same comma-join as the back path; the logs print the untrimmed strings.
                        for (SearchUserBean searchUserBean : mSelectUserList
                                ) {
                            selectUserId += searchUserBean.did.toString() + ",";
                            selectUser += searchUserBean.name.toString() + ",";
                            Logger.d("=========SelectTaskUserActivity===" + selectUserId);
                        }
                        Logger.d("=====================app_save_btn========广播===selectUserId====" + selectUserId);
                        Logger.d("=====================app_save_btn========广播===selectUser====" + selectUser);
                        // Names are stored only together with ids, and only when at least one id
                        // was joined.
                        if (!ZZTextUtil.isEmpty(selectUserId) && getIntent().getStringExtra("titleName").equals("选择负责人")) {
                            LinkApplication.getmInstance().setAllocUserId(selectUserId.substring(0, selectUserId.length() - 1));
                            LinkApplication.getmInstance().setAllocUser(selectUser.substring(0, selectUser.length() - 1));
                            Logger.d("=========SelectTaskUserActivity===setAllocUserId===" + LinkApplication.getmInstance().getAllocUserId());
                        } else if (!ZZTextUtil.isEmpty(selectUserId) && getIntent().getStringExtra("titleName").equals("选择抄送人")) {
                            LinkApplication.getmInstance().setCcUserId(selectUserId.substring(0, selectUserId.length() - 1));
                            LinkApplication.getmInstance().setCcUser(selectUser.substring(0, selectUser.length() - 1));

                        }
                        Logger.d("=====================app_save_btn========广播=======" + "SelectTaskUser");
                        // Notifies receivers of the SelectTaskUser action after the fields are
                        // stored.
                        Intent intent = new Intent(SelectTaskUser);
                        sendBroadcast(intent);

                    } else {

                        // For the remaining callers, ids and names are stored independently, each
                        // only if non-empty, and no broadcast is sent.
                        for (SearchUserBean searchUserBean : mSelectUserList
                                ) {
                            selectUserId += searchUserBean.did.toString() + ",";
                            selectUser += searchUserBean.name.toString() + ",";
                            Logger.d("=========SelectTaskUserActivity===" + selectUserId);
                        }
                        if (getIntent().getStringExtra("titleName").equals("选择负责人")) {
                            if (!ZZTextUtil.isEmpty(selectUserId)) {
                                LinkApplication.getmInstance().setAllocUserId(selectUserId.substring(0, selectUserId.length() - 1));
                                Logger.d("=========SelectTaskUserActivity===setAllocUserId===" + LinkApplication.getmInstance().getAllocUserId());
                            }
                            if (!ZZTextUtil.isEmpty(selectUser)) {

                                LinkApplication.getmInstance().setAllocUser(selectUser.substring(0, selectUser.length() - 1));
                            }
                        } else if (getIntent().getStringExtra("titleName").equals("选择抄送人")) {
                            if (!ZZTextUtil.isEmpty(selectUserId)) {
                                LinkApplication.getmInstance().setCcUserId(selectUserId.substring(0, selectUserId.length() - 1));
                            }
                            if (!ZZTextUtil.isEmpty(selectUser)) {
                                LinkApplication.getmInstance().setCcUser(selectUser.substring(0, selectUser.length() - 1));
                            }
                        }
                    }

                }
                // Save also always closes the screen.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Loads contacts incrementally by sending the cached update time. In doOnNext, on the new
     * background thread, it stores the response and builds mDatas before setUI runs on the main
     * thread. A non-empty response is cached per token, and an empty one falls back to that cache.
     */
    public void getAllChinaRenData() {
        groupUpdateTime = CacheUtils.getInstance().getStringNOEncrypt("constant_link_alumniindex_uptime_bean");
        // A null value from the cache becomes an empty string, so the request parameter is never
        // null.
        if (ZZTextUtil.isEmpty(groupUpdateTime)) {
            groupUpdateTime = "";
        }
        Subscription subscription = serviceManage.getContactsIndex(groupUpdateTime
                , LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .doOnNext(new Action1<AlumniIndexBean>() {
                    @Override
                    public void call(AlumniIndexBean alumniIndexBean) {
                        // Only a non-null response replaces mAlumniIndexBean and the stored update
                        // time, so the next request asks for changes since this time.
                        if (alumniIndexBean != null) {
                            mAlumniIndexBean = alumniIndexBean;
                            CacheUtils.getInstance().putEncrypt("constant_link_alumniindex_uptime_bean", alumniIndexBean.updateTime);
                        }
                        // When contacts are present, the summary entry and rows are rebuilt from
                        // the response. The whole bean is cached under a key that includes the
                        // login token, so each login keeps its own copy.
                        if (alumniIndexBean.getContacts().size() > 0) {
                            membersEntities.clear();
                            organizationGroupData(null);
                            getMailListData(alumniIndexBean);
                            CacheUtils.getInstance().getACache().put("constant_link_alumniindex_bean_" + LinkApplication.getToken(), alumniIndexBean);
                        } else {
                            // When there are no new contacts, the rows come from the token-keyed
                            // cached bean instead.
                            AlumniIndexBean alumniIndexBeanCache = (AlumniIndexBean) CacheUtils.getInstance().getACache()
                                    .getAsObject("constant_link_alumniindex_bean_" + LinkApplication.getToken());
                            membersEntities.clear();
                            organizationGroupData(null);
                            if (alumniIndexBeanCache != null) {
                                getMailListData(alumniIndexBeanCache);
                            } else {
                                // With nothing cached either, the list is shown empty and the
                                // stored update time is cleared, so the next load sends an empty
                                // time.
                                mDatas = new ArrayList<>();
                                CacheUtils.getInstance().putEncrypt("constant_link_alumniindex_uptime_bean", "");
                            }
                        }

                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newSubscriber(new Action1<AlumniIndexBean>() {
                    @Override
                    public void call(AlumniIndexBean alumniIndexBean) {
                        // Runs after doOnNext has set mDatas for this response.
                        setUI();
                    }
                }));
        // Tracked in the inherited composite subscription together with the activity's other
        // requests.
        mCompositeSubscription.add(subscription);

    }

    /**
     * 刷新选择框状态
     */
    public void refreshSelectBottom() {
        // Skips when the selection list is null, as after onDestroy; otherwise the bar shows the
        // current count in the current isPutUser mode.
        if (mSelectUserList != null) {
            SelectUserUtil.changeSelectBottomBg(this, tvSelectNum, tvSelectSave, llSelectNum, tvSelect,
                    mSelectUserList.size(), isPutUser);
        }
    }

    @Override
    public void OnSelect(SearchUserBean searchUserBean) {
        // The helper returns the list to keep, so the result is reassigned instead of relying on
        // an in-place change.
        mSelectUserList = SelectUserUtil.addToSelectUserList(mSelectUserList, searchUserBean);
        refreshSelectBottom();
    }

    @Override
    public void OnDisSelect(SearchUserBean searchUserBean) {
        // Removal uses the same return-and-reassign pattern, then the bar count is refreshed.
        mSelectUserList = SelectUserUtil.deleteSelectUser(mSelectUserList, searchUserBean);

        refreshSelectBottom();
    }

    @Override
    public void goToActivityForResult(int postion) {
        // Positions 1 to 4 open the search, student, teacher and organization pickers, and any
        // other value also opens search. Each picker gets the current selection and, in isPutUser
        // mode, topicId and the already-selected list. All of them share request code 1001.
        switch (postion) {
            case 1://搜索
                Intent intentSearch = new Intent(SelectTaskUserActivity.this, SearchPersonActivity.class);
                intentSearch.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
                intentSearch.putExtra("isPutUser", isPutUser);
                if (isPutUser) {
                    intentSearch.putExtra("topicId", topicId);
                    intentSearch.putParcelableArrayListExtra("mHasSelectUserList", mHasSelectUserList);

                }
                startActivityForResult(intentSearch, 1001);
                break;
            case 2://学生分类
                Intent intentStudent = new Intent(SelectTaskUserActivity.this, SelectStudentActivity.class);
                intentStudent.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
                intentStudent.putExtra("isPutUser", isPutUser);
                if (isPutUser) {
                    intentStudent.putExtra("topicId", topicId);
                    intentStudent.putParcelableArrayListExtra("mHasSelectUserList", mHasSelectUserList);

                }
                startActivityForResult(intentStudent, 1001);
                break;
            case 3://老师分类
                Intent intentTeacher = new Intent(SelectTaskUserActivity.this, SelectTeacherActivity.class);
                intentTeacher.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
                intentTeacher.putExtra("isPutUser", isPutUser);
                if (isPutUser) {
                    intentTeacher.putExtra("topicId", topicId);
                    intentTeacher.putParcelableArrayListExtra("mHasSelectUserList", mHasSelectUserList);

                }
                startActivityForResult(intentTeacher, 1001);
                break;
            case 4://单位分类
                Intent intentOrganization = new Intent(SelectTaskUserActivity.this, SelectROrganizActivity.class);
                intentOrganization.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
                intentOrganization.putExtra("isPutUser", isPutUser);
                if (isPutUser) {
                    intentOrganization.putExtra("topicId", topicId);
                    intentOrganization.putParcelableArrayListExtra("mHasSelectUserList", mHasSelectUserList);

                }
                startActivityForResult(intentOrganization, 1001);
                break;
            default:
                // The fallback matches case 1; only the extras are put in a different order.
                Intent intent = new Intent(SelectTaskUserActivity.this, SearchPersonActivity.class);
                intent.putExtra("isPutUser", isPutUser);
                if (isPutUser) {
                    intent.putExtra("topicId", topicId);
                    intent.putParcelableArrayListExtra("mHasSelectUserList", mHasSelectUserList);

                }
                intent.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
                startActivityForResult(intent, 1001);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // A sub-picker that returns isFinish true closes this screen too and passes
                    // isFinish back to its own caller, so the whole chain of pickers unwinds.
                    boolean isFinish = data.getBooleanExtra("isFinish", false);
                    if (isFinish) {
                        Intent it = new Intent();
                        it.putExtra("isFinish", true);
                        setResult(RESULT_OK, it);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the selection and response references at teardown; refreshSelectBottom checks the
        // list for null because of this.
        if (mSelectUserList != null) {
            mSelectUserList = null;
        }
        if (mAlumniIndexBean != null) {
            mAlumniIndexBean = null;
        }
    }
}
