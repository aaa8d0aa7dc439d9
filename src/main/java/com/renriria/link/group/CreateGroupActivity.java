/*
 * Lets the user pick contacts either to start a new group chat or, when the intent's isPutUser
 * flag is set, to add people to an existing group. initViewData fetches the contacts index in the
 * background, rebuilds membersEntities and mDatas (the contact rows), and then setUI binds both
 * lists on the main thread. Row taps from either adapter and the lists returned by the search,
 * student, teacher and organization pickers all feed mSelectUserList, the shared selection that
 * drives the bottom bar. Saving opens a private chat for a single pick in create mode, or else
 * creates the group or adds the picks to it.
 */
package com.renriria.link.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.pojo.ContactModel;
import com.renriria.link.common.view.MyRecyclerView;
import com.renriria.link.common.view.StickyRecyclerHeadersDecoration;
import com.renriria.link.common.view.zimu.MyLinkSortView;
import com.renriria.link.group.adapter.CreateGroupItemAdapter;
import com.renriria.link.group.adapter.GroupMailListItemAdapter;
import com.renriria.link.group.util.GroupChatConfig;
import com.renriria.link.group.util.OnGotoActivityListener;
import com.renriria.link.group.util.OnUserSelectListener;
import com.renriria.link.group.util.SelectUserUtil;
import com.renriria.link.message.mode.LinkMessageUitl;
import com.renriria.link.tab.IndexBar.widget.IndexBar;
import com.renriria.link.tab.adapter.DividerItemDecoration;
import com.renriria.link.tab.decoration.TitleItemDecoration;
import com.renriria.link.tab.model.MaillListBean;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.quamenix.info.libraryapi.net.bean.AlumniIndexBean;
import com.quamenix.info.libraryapi.net.bean.GroupBean;
import com.quamenix.info.libraryapi.net.bean.SearchUserBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CreateGroupActivity extends BaseGroupActivity implements View.OnClickListener, OnUserSelectListener, OnGotoActivityListener {

    public static final String Tag = CreateGroupActivity.class.getSimpleName();

    //maillist
    private MyLinkSortView myLinkSortView;

    private TextView tvCancal;

    private TextView tvTitle;

    //    maillist
    private List<MaillListBean> mDatas;
    private TextView mTvSideBarHint;
    private IndexBar mIndexBar;
    private RecyclerView mRv;
    private LinearLayoutManager mManager;
    private TitleItemDecoration mDecoration;
    private GroupMailListItemAdapter mailListAdaper;
//    classlist

    private TextView tvDialog;
    private MyRecyclerView myRecyclerView;

    /**
     * Rows for the sticky-header list; each fetch clears it and organizationGroupData puts one
     * entry at index 0, and onActivityResult rewrites their selected flags.
     */
    private ArrayList<ContactModel.MembersEntity> membersEntities = new ArrayList<>();
    ;
    private ArrayList<ContactModel.MembersEntity> attEntities = new ArrayList<>();
    ;

    private CreateGroupItemAdapter mAdapter;
    StickyRecyclerHeadersDecoration headersDecor;

    private AlumniIndexBean mAlumniIndexBean;
    private LinkApplication linkApplication;

    private int attNum;
    /**
     * Update time sent with the contacts request; it is read from the cache and replaced by an
     * empty string when the cached value is empty.
     */
    private String groupUpdateTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the content view already exists when the
        // base class's creation runs and when the keyboard workaround is attached to its root.
        setContentView(R.layout.activity_create_group);
        //  初始化状态软键盘设置
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        super.onCreate(savedInstanceState);
        // Kept so that saving can store the task name on the application.
        linkApplication = (LinkApplication) getApplication();
    }

    @Override
    public void findView() {
        myLinkSortView = (MyLinkSortView) findViewById(R.id.contact_sidebar);
        tvCancal = (TextView) findViewById(R.id.tv_cancal);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDialog = (TextView) findViewById(R.id.contact_dialog);
        myRecyclerView = (MyRecyclerView) findViewById(R.id.contact_member);
        // The sort sidebar shows the touched letter in the dialog text view, though initView hides
        // the sidebar itself.
        myLinkSortView.setTextView(tvDialog);

        // These bottom-bar views are fields shared with the base class and are restyled by
        // refreshSelectBottom as the selection changes.
        tvSelect = (TextView) findViewById(R.id.tv_select);
        tvSelectNum = (TextView) findViewById(R.id.tv_select_num);
        tvSelectSave = (TextView) findViewById(R.id.tv_select_save);
        llSelectNum = (LinearLayout) findViewById(R.id.ll_select_num);
        mailListUI();
    }

    private void mailListUI() {
//        maillist
        mRv = (RecyclerView) findViewById(R.id.rv_mail_list);
        // The manager is kept in mManager because setUI hands it to the index bar so it can scroll
        // the list.
        mRv.setLayoutManager(mManager = new LinearLayoutManager(this));
        mRv.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
//        设置侧边导航栏
        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHintMailList);
        mIndexBar = (IndexBar) findViewById(R.id.indexBarMailList);
    }

    /**
     * Replaces mDatas with a new list holding one row per contact in the given index, copying id,
     * name and header image, with the name also going into the city field. Each row's hasSelected
     * is copied from the entry in mHasSelectUserList whose did matches, so in add mode existing
     * members show as chosen; for example, three contacts where one did appears in that list give
     * three rows, one carrying that entry's flag.
     */
    private void getMailListData(AlumniIndexBean alumniIndexBean) {
        mDatas = new ArrayList<>();
        for (int i = 0; i < alumniIndexBean.getContacts().size(); i++) {
            MaillListBean maillListBean = new MaillListBean();
            maillListBean.setUserId(alumniIndexBean.getContacts().get(i).did);
            maillListBean.setName(alumniIndexBean.getContacts().get(i).name);
            maillListBean.setCity(alumniIndexBean.getContacts().get(i).name);
            maillListBean.setHeaderImage(alumniIndexBean.getContacts().get(i).headerImage);
            // In add mode, people already in the group are marked as in the pickers.
            for (SearchUserBean has : mHasSelectUserList) {
                if (has.did.equals(maillListBean.userId)) maillListBean.hasSelected = has.hasSelected;
            }
            mDatas.add(maillListBean);
        }
    }

    @Override
    public void initView() {
        // The mode is read first. In add mode the existing member list and topic id come from the
        // intent and the title changes; onClick later compares the title text with that same
        // string to tell the modes apart.
        isPutUser = getIntent().getBooleanExtra("isPutUser", false);
        myLinkSortView.setVisibility(View.GONE);
        if (isPutUser) {
            mHasSelectUserList = getIntent().getParcelableArrayListExtra("mHasSelectUserList");
            topicId = getIntent().getStringExtra("topicId");
            tvTitle.setText("添加群成员");
        }
    }

    @Override
    public void registerEvents() {
        myLinkSortView.setOnTouchingLetterChangedListener(new MyLinkSortView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used; a position of -1 means
                // the adapter has no section for it, and the list stays where it is.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    myRecyclerView.getLayoutManager().scrollToPosition(position);
                }
            }
        });
    }

    @Override
    public void initViewData() {
        getAllChinaRenData();
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnFragmentResume("选择聊天人员列表");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("选择聊天人员列表");
    }

    //组装群聊引导数据
    private void organizationGroupData(List<GroupBean> groups) {
        // The groups argument is not read. The method builds a single leading entry whose user
        // name carries three counts from the last index joined as group:student:teacher (for
        // example 3:120:15), or an empty string while no index is held. Its sortLetters value of @
        // gives it its own header, and it is inserted at index 0.
        String numStr = "";
        if (mAlumniIndexBean != null) {
            numStr = mAlumniIndexBean.groupSize + ":" + mAlumniIndexBean.studentSize + ":" + mAlumniIndexBean.teacherSize;
        }
        ContactModel.MembersEntity entity = new ContactModel.MembersEntity();
        entity.sortLetters = "@";
        entity.targetID = "targetID";
        entity.targetName = "targetName";
        entity.targetheaderImage = "http://images.example/app/icon_group.png";
        entity.userName = numStr;
        membersEntities.add(0, entity);
    }

    /**
     * Runs on the main thread after each fetch. The first call creates the member adapter, its
     * sticky header decoration and an observer that invalidates the cached headers whenever the
     * data set changes, so the headers do not go stale; later calls only hand over the list and
     * notify the adapter.
     */
    private void setUI() {
        if (mAdapter == null) {
            mAdapter = new CreateGroupItemAdapter(this);
            mAdapter.setMLists(membersEntities);
            mAdapter.setmOnUserSelectListener(this);
            mAdapter.setmOnGotoActivityListener(this);
            myRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            myRecyclerView.setAdapter(mAdapter);

            headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            myRecyclerView.addItemDecoration(headersDecor);

            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headersDecor.invalidateHeaders();
                }
            });
        } else {
            mAdapter.setMLists(membersEntities);
            mAdapter.setmOnUserSelectListener(this);
            mAdapter.setmOnGotoActivityListener(this);
            mAdapter.notifyDataSetChanged();
        }


        // The contact list is built the same way: on the first call the adapter, the title
        // decoration and the index bar all receive mDatas, so headers and index letters line up
        // with the rows.
        if (mailListAdaper == null) {
            mRv.setAdapter(mailListAdaper = new GroupMailListItemAdapter(this, mDatas));
            mRv.addItemDecoration(mDecoration = new TitleItemDecoration(this, mDatas));
            //使用indexBar
            mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                    .setNeedRealIndex(true)//设置需要真实的索引
                    .setmLayoutManager(mManager)//设置RecyclerView的LayoutManager
                    .setmSourceDatas(mDatas);//设置数据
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


        // Click listeners for cancel, the count area and save are attached here, only once the
        // data has loaded.
        hideLoadingDialog();
        ininEvents();
    }


    private void ininEvents() {
        tvCancal.setOnClickListener(this);
        llSelectNum.setOnClickListener(this);
        tvSelectSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_num:
                // Creating a group needs at least two picks before the selection review opens,
                // while adding needs one. For example, one pick in create mode leaves the tap
                // ignored, but one pick in add mode opens UpdateSelectUserActivity.
                int len = 2;
                if (isPutUser) {
                    len = 1;
                }
                if (mSelectUserList == null || mSelectUserList.size() < len) {
                } else {
                    Intent intent = new Intent(CreateGroupActivity.this, UpdateSelectUserActivity.class);
                    intent.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
                    // Request code 1001 is shared with every picker, so onActivityResult handles
                    // all returns the same way.
                    startActivityForResult(intent, 1001);
                }
                break;
            case R.id.tv_select_save:

                // A non-empty taskName extra is stored on the application before any chat or group
                // is started.
                if (!ZZTextUtil.isEmpty(getIntent().getStringExtra("taskName"))) {
                    linkApplication.setTaskName(getIntent().getStringExtra("taskName").toString());
                }


                // A single pick in create mode opens a private chat with that person instead of a
                // group; the title text serves as the mode test here.
                if (mSelectUserList != null && mSelectUserList.size() == 1 && !"添加群成员".equals(tvTitle.getText().toString())) {
                    LinkMessageUitl.startPrivateChat(CreateGroupActivity.this, mSelectUserList.get(0).name, mSelectUserList.get(0).did);

                } else {

                    // The limit subtracts existing members from
                    // GroupChatConfig.GROUP_USER_MAX_NUM: with N people already in the group, at
                    // most MAX minus N new picks are accepted, and a larger selection shows a
                    // toast and stops.
                    if (mSelectUserList.size() > GroupChatConfig.GROUP_USER_MAX_NUM - mHasSelectUserList.size()) {
                        ToastUtil.showShort(CreateGroupActivity.this, "最多只可选" + (GroupChatConfig.GROUP_USER_MAX_NUM - mHasSelectUserList.size()) + "人");
                        return;
                    }
                    if (isPutUser) {
                        Logger.d("=====================tv_select_save按钮======tvTitle========="+"用户加入群组（批量）");
                        // Add mode adds the picks to the group identified by topicId, while create
                        // mode starts a new group.
                        groupPutUsers(topicId);
                    } else {
                        Logger.d("=====================tv_select_save按钮======tvTitle========="+"新建群聊");
                        groupCreate();
                    }
                }
                break;
            case R.id.tv_cancal:
                finish();
                break;
        }
    }


    /**
     * Fetches the contacts index, sending the cached update time with the token and school code.
     * The doOnNext step runs on a new thread and rebuilds both lists and the caches; only the
     * final subscriber, on the main thread, touches views through setUI. The subscription joins
     * mCompositeSubscription with the activity's other subscriptions.
     */
    public void getAllChinaRenData() {
        groupUpdateTime = CacheUtils.getInstance().getStringNOEncrypt("constant_link_alumniindex_uptime_bean");
        if (ZZTextUtil.isEmpty(groupUpdateTime)) {
            groupUpdateTime = "";
        }

        Subscription subscription = serviceManage.getContactsIndex(groupUpdateTime, LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .doOnNext(new Action1<AlumniIndexBean>() {// 保存新的updatetime
                    @Override
                    public void call(AlumniIndexBean alumniIndexBean) {
                        // The response becomes mAlumniIndexBean, which organizationGroupData reads
                        // for its counts, and its update time is saved for the next request.
                        if (alumniIndexBean != null) {
                            mAlumniIndexBean = alumniIndexBean;
                            CacheUtils.getInstance().putEncrypt("constant_link_alumniindex_uptime_bean", alumniIndexBean.updateTime);
                        }
                        // A non-empty contact list is taken as fresh data, and the whole response
                        // is cached under a key built from the token. An empty list means nothing
                        // new arrived, so the cached index for that token is shown instead.
                        if (alumniIndexBean.getContacts().size() > 0) {
                            membersEntities.clear();
                            organizationGroupData(null);
                            getMailListData(alumniIndexBean);
                            CacheUtils.getInstance().getACache().put("constant_link_alumniindex_bean_" + LinkApplication.getToken(), alumniIndexBean);
                        } else {
                            AlumniIndexBean alumniIndexBeanCache = (AlumniIndexBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_alumniindex_bean_" + LinkApplication.getToken());
                            membersEntities.clear();
                            organizationGroupData(null);
                            if (alumniIndexBeanCache != null) {
                                getMailListData(alumniIndexBeanCache);
                            } else {
                                // With no cached index either, the contact list is left empty and
                                // the stored update time is cleared, so the next request sends an
                                // empty time.
                                mDatas = new ArrayList<>();
                                CacheUtils.getInstance().putEncrypt("constant_link_alumniindex_uptime_bean", "");
                            }
                        }
                    }
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newSubscriber(new Action1<AlumniIndexBean>() {
                    @Override
                    public void call(AlumniIndexBean alumniIndexBean) {
                        setUI();
                    }
                }));

        mCompositeSubscription.add(subscription);
    }

    /**
     * Restyles the bottom bar from the current count and mode; nothing changes while there is no
     * selection list.
     */
    public void refreshSelectBottom() {
        if (mSelectUserList != null) {
            SelectUserUtil.changeSelectBottomBg(this, tvSelectNum, tvSelectSave, llSelectNum, tvSelect, mSelectUserList.size(), isPutUser);
        }
    }

    @Override
    public void OnSelect(SearchUserBean userBean) {
        // Called by both adapters when a row is chosen. SelectUserUtil returns the list to keep,
        // so the field is reassigned instead of assuming the list was changed in place.
        mSelectUserList = SelectUserUtil.addToSelectUserList(mSelectUserList, userBean);
        refreshSelectBottom();
    }

    @Override
    public void OnDisSelect(SearchUserBean userBean) {
        // Same pattern for removal: the returned list replaces the field before the bar is
        // redrawn.
        mSelectUserList = SelectUserUtil.deleteSelectUser(mSelectUserList, userBean);
        refreshSelectBottom();
    }

    @Override
    public void goToActivityForResult(int type) {
        // Types map to pickers: 1 is search, 2 students, 3 teachers, 4 organization, and any other
        // value also opens search. Each picker gets the current selection and mode, plus topicId
        // and the existing members in add mode.
        switch (type) {
            case 1:
                Intent intent = new Intent(CreateGroupActivity.this, SearchPersonActivity.class);
                intent.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
                intent.putExtra("isPutUser", isPutUser);
                if (isPutUser) {
                    intent.putExtra("topicId", topicId);
                    intent.putParcelableArrayListExtra("mHasSelectUserList", mHasSelectUserList);
                }
                startActivityForResult(intent, 1001);
                break;
            case 2:

                Intent intent2 = new Intent(CreateGroupActivity.this, SelectStudentActivity.class);
                intent2.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
                intent2.putExtra("isPutUser", isPutUser);
                if (isPutUser) {
                    intent2.putExtra("topicId", topicId);
                    intent2.putParcelableArrayListExtra("mHasSelectUserList", mHasSelectUserList);
                }
                startActivityForResult(intent2, 1001);
                break;
            case 3:

                Intent intent3 = new Intent(CreateGroupActivity.this, SelectTeacherActivity.class);
                intent3.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
                intent3.putExtra("isPutUser", isPutUser);
                if (isPutUser) {
                    intent3.putExtra("topicId", topicId);
                    intent3.putParcelableArrayListExtra("mHasSelectUserList", mHasSelectUserList);
                }
                startActivityForResult(intent3, 1001);
                break;

            case 4:
                Intent intent4 = new Intent(CreateGroupActivity.this, SelectROrganizActivity.class);
                intent4.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
                intent4.putExtra("isPutUser", isPutUser);
                if (isPutUser) {
                    intent4.putExtra("topicId", topicId);
                    intent4.putParcelableArrayListExtra("mHasSelectUserList", mHasSelectUserList);
                }
                startActivityForResult(intent4, 1001);
                break;
            default:

                Intent intent0 = new Intent(CreateGroupActivity.this, SearchPersonActivity.class);
                intent0.putExtra("isPutUser", isPutUser);
                if (isPutUser) {
                    intent0.putExtra("topicId", topicId);
                    intent0.putParcelableArrayListExtra("mHasSelectUserList", mHasSelectUserList);
                }
                intent0.putParcelableArrayListExtra("mSelectUserList", mSelectUserList);
                startActivityForResult(intent0, 1001);
                break;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 1001 are handled. An isFinish flag means a picker completed the
        // flow, so it is passed up to this activity's caller and this screen closes too; otherwise
        // the returned list replaces mSelectUserList.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            boolean isFinish = data.getBooleanExtra("isFinish", false);
            if (isFinish) {
                Intent intent = new Intent();
                intent.putExtra("isFinish", true);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                mSelectUserList = data.getParcelableArrayListExtra("mSelectUserList");
                if (membersEntities != null && membersEntities.size() > 0) {
                    ArrayList<ContactModel.MembersEntity> myMembersEntities = new ArrayList<>();
                    // Every member entity is cleared first and then marked again if its targetID
                    // matches a returned did, so rows dropped in the picker lose their mark.
                    for (ContactModel.MembersEntity membersEntity : membersEntities) {
                        membersEntity.setSelected(false);
                        for (SearchUserBean userBean : mSelectUserList) {
                            if (userBean.did.equals(membersEntity.targetID)) {
                                membersEntity.setSelected(true);
                            }
                            myMembersEntities.add(membersEntity);
                        }
                    }
                    mAdapter.setMLists(membersEntities);
                    mAdapter.notifyDataSetChanged();
                }
                // The contact rows take the returned selection too.
                if (mDatas != null) {
                    // Contact rows are reset and re-marked the same way, matched by userId.
                    for (MaillListBean maillListBean : mDatas) {
                        maillListBean.setSelected(false);
                        for (SearchUserBean userBean : mSelectUserList) {
                            if (userBean.did.equals(maillListBean.userId)) maillListBean.setSelected(true);
                        }
                    }
                    mailListAdaper.notifyDataSetChanged();
                }
                // The bottom bar then reflects the count returned by the picker.
                refreshSelectBottom();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selection and the index are dropped once the activity is destroyed.
        if (mSelectUserList != null) {
            mSelectUserList = null;
        }

        if (mAlumniIndexBean != null) {
            mAlumniIndexBean = null;
        }
    }


}
