/*
 * Loads the contacts index from the API service and shows it as two lists: a group list holding
 * one synthetic summary row with group, student and teacher counts, and a contacts list with title
 * decoration and an IndexBar. getAllChinaRenData fills membersEntities and mDatas in doOnNext,
 * then setUI binds both adapters on the main thread and ininEvents attaches the click handler. The
 * update time and the last non-empty index persist in CacheUtils, and an empty response falls back
 * to that cached index. findView must run before setUI, since mailListUI creates the views and
 * layout manager that setUI uses.
 */
package com.renriria.link.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.pojo.ContactModel;
import com.renriria.link.common.view.MyRecyclerView;
import com.renriria.link.common.view.StickyRecyclerHeadersDecoration;
import com.renriria.link.common.view.zimu.MyLinkSortView;
import com.renriria.link.message.mode.LinkMessageUitl;
import com.renriria.link.tab.IndexBar.widget.IndexBar;
import com.renriria.link.tab.adapter.ChinaRenAdapter;
import com.renriria.link.tab.adapter.DividerItemDecoration;
import com.renriria.link.tab.adapter.MailListAdaper;
import com.renriria.link.tab.decoration.TitleItemDecoration;
import com.renriria.link.tab.model.MaillListBean;
import com.renriria.link.tab.view.HeadChinaRenListview;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.view.MyItemAnimator;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.AlumniIndexBean;
import com.quamenix.info.libraryapi.net.bean.GroupBean;
import com.quamenix.info.libraryapi.net.bean.SearchUserBean;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.zznetandroid.libraryutils.ZZTextUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * <p/>
 * 通讯录-红人
 */
public class ChinaRenFragment extends BaseFragment implements View.OnClickListener{
    public static final String Tag = ChinaRenFragment.class.getSimpleName();
    private BaseActivity activity;
    private View view;
    private APIServiceManage serviceManage;
    private MyLinkSortView myLinkSortView;
    private TextView tvDialog;
    private MyRecyclerView myRecyclerView;
    private ChinaRenAdapter mAdapter;
    StickyRecyclerHeadersDecoration headersDecor;
    /**
     * Backing list for ChinaRenAdapter; it is cleared and refilled on every response, so after a
     * load it holds exactly the one summary entry added by organizationGroupData.
     */
    private ArrayList<ContactModel.MembersEntity> membersEntities = new ArrayList<ContactModel.MembersEntity>();
    private ArrayList<ContactModel.MembersEntity> attEntities = new ArrayList<ContactModel.MembersEntity>();
    private int attNum;

    private HeadChinaRenListview headChinaRenListview;

    /**
     * Read from the cache before each request and sent with it; set to an empty string when
     * nothing is stored.
     */
    private String indexUpdateTime = "";//index接口数据更新时间
    /**
     * Latest non-null index response, whose counts organizationGroupData reads; it stays null
     * until the first response arrives.
     */
    private AlumniIndexBean mAlumniIndexBean;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches the host activity again; getAllChinaRenData uses it for newSubscriber, and setUI
        // uses it to hide the loading dialog.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before getAllChinaRenData issues its request through
        // it.
        serviceManage = new APIServiceManage();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root view gets no layout params from the container.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_chinaren, null,
                false);
        activity = (BaseActivity) getActivity();
        return view;
    }


    /**
     * Looks up the sidebar, hint text and group list, then calls mailListUI for the contacts list;
     * initView, registerEvents and setUI all dereference these views.
     */
    @Override
    public void findView() {
        myLinkSortView = (MyLinkSortView) view.findViewById(R.id.contact_sidebar);
        tvDialog = (TextView) view.findViewById(R.id.contact_dialog);
        myRecyclerView = (MyRecyclerView) view.findViewById(R.id.contact_member);
        // The sidebar shows the touched letter in tvDialog.
        myLinkSortView.setTextView(tvDialog);
        myRecyclerView.setItemAnimator(new MyItemAnimator());
        mailListUI();

    }

    @Override
    public void initView() {
        // The letter sidebar starts hidden, though the listener set in registerEvents stays
        // attached.
        myLinkSortView.setVisibility(View.GONE);
    }

    @Override
    public void registerEvents() {
        myLinkSortView.setOnTouchingLetterChangedListener(new MyLinkSortView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                // getPositionForSection returns -1 when no entry has that letter, and the list is
                // then left where it is.
                if (position != -1) {
                    myRecyclerView.getLayoutManager().scrollToPosition(position);
                }

            }
        });
    }

    @Override
    public void initViewData() {
        // Starts the network load; both lists stay empty until the response reaches setUI.
        getAllChinaRenData();
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnFragmentResume("应用-通讯录");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("应用-通讯录");
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 组织和群组
     *
     * @param alumniGroups
     */
    private void organizationGroupData(List<GroupBean> alumniGroups) {
        //存储 XXXX:XXX:XXX
        String numStr = "";
        // numStr stays empty when no response has arrived; with groupSize 3, studentSize 120 and
        // teacherSize 8 it becomes "3:120:8".
        if (mAlumniIndexBean != null) {
            numStr = mAlumniIndexBean.groupSize + ":" + mAlumniIndexBean.studentSize + ":" + mAlumniIndexBean.teacherSize;
        }
        ContactModel.MembersEntity membersEntity = new ContactModel.MembersEntity();
        // The entry carries placeholder id and name strings, and the counts string travels in
        // userName for the adapter to show.
        membersEntity.sortLetters = "@";
        membersEntity.targetID = "targetID";
        membersEntity.targetName = "targetName";
        membersEntity.targetheaderImage = "http://link-images.oss-cn-hangzhou.aliyuncs.com/app/icon_group.png";
        membersEntity.userName = numStr;
        // Inserted at index 0 so the summary row comes first; callers clear the list beforehand,
        // so repeated loads don't stack summary rows.
        membersEntities.add(0, membersEntity);

    }

    /**
     * Runs on the main thread after each response. The first call creates adapters and
     * decorations; later calls only swap the data and notify, so no decoration is added twice.
     */
    private void setUI() {
        //group
        if (mAdapter == null) {
            mAdapter = new ChinaRenAdapter(getContext());
            mAdapter.setMLists(membersEntities);
            myRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            myRecyclerView.setAdapter(mAdapter);

            headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            myRecyclerView.addItemDecoration(headersDecor);

            // The decoration caches sticky headers, so a full data change must invalidate them or
            // stale headers would be drawn over the new rows.
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headersDecor.invalidateHeaders();
                }
            });

        } else {
            // The same list object is passed each time, refilled by the response handler, and then
            // redrawn as a whole.
            mAdapter.setMLists(membersEntities);
            mAdapter.notifyDataSetChanged();
        }

        //红人
        if (mailListAdaper == null) {
            // The adapter and the TitleItemDecoration both start from the same mDatas list built
            // by getMailListData.
            mRv.setAdapter(mailListAdaper = new MailListAdaper(activity, mDatas));
            mRv.addItemDecoration(mDecoration = new TitleItemDecoration(activity, mDatas));

            //使用indexBar
            mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                    .setNeedRealIndex(true)//设置需要真实的索引   也就是传入的data 是不是已经排好序并且分组
                    .setmLayoutManager(mManager)//设置RecyclerView的LayoutManager
                    .setmSourceDatas(mDatas);//设置数据
            //调用notifyDataSetChanged()方法
            mailListAdaper.setDatas(mDatas);//数据
            // Runs after the IndexBar has been given the same list and layout manager, so its
            // index and the rows agree.
            mailListAdaper.notifyDataSetChanged();
        } else {
            // mDatas is a new list on every response, so it is passed to the adapter again before
            // redrawing.
            mailListAdaper.setDatas(mDatas);
            mailListAdaper.notifyDataSetChanged();
        }
        // Dismisses the activity's loading dialog once both lists are bound.
        activity.hideLoadingDialog();
        // Sets the item click handler on mAdapter again on every load.
        ininEvents();
    }


    /*************************
     * 红人
     ************************/
    private TitleItemDecoration mDecoration;
    //indexBar
    private IndexBar mIndexBar;
    private TextView mTvSideBarHint;
    private LinearLayoutManager mManager;
    /**
     * Contacts list, replaced with a fresh list by getMailListData on each response; it is null
     * before the first one.
     */
    private List<MaillListBean> mDatas;

    private RecyclerView mRv;
    private MailListAdaper mailListAdaper;

    private void mailListUI() {
        mRv = (RecyclerView) view.findViewById(R.id.rv);
        // The layout manager is kept in mManager so the IndexBar can scroll the list through it.
        mRv.setLayoutManager(mManager = new LinearLayoutManager(activity));
        //添加分割线
        mRv.addItemDecoration(new DividerItemDecoration(activity, 1));
        mTvSideBarHint = (TextView) view.findViewById(R.id.tvSideBarHint);//HintTextView
        mIndexBar = (IndexBar) view.findViewById(R.id.indexBar);//IndexBar

    }


    /**
     * Builds a fresh mDatas with one bean per contact, in response order: did becomes the user id,
     * name fills both name and city, and headerImage becomes the avatar. An empty contacts list
     * gives an empty mDatas; each contact is cast to SearchUserBean, so any other type throws
     * ClassCastException.
     */
    private void getMailListData(AlumniIndexBean alumniIndexBean) {

        mDatas = new ArrayList<>();
        for (int i = 0;i < alumniIndexBean.getContacts().size();i++) {
            MaillListBean bean = new MaillListBean();
            bean.setUserId(((SearchUserBean) alumniIndexBean.getContacts().get(i)).did);
            bean.setName(((SearchUserBean) alumniIndexBean.getContacts().get(i)).name);
            bean.setCity(((SearchUserBean) alumniIndexBean.getContacts().get(i)).name);
            bean.setHeaderImage(((SearchUserBean) alumniIndexBean.getContacts().get(i)).headerImage);
            mDatas.add(bean);
        }

    }

    private void ininEvents() {
        /* 联系人点击事件 */
        if (mAdapter != null) {
            mAdapter.setOnItemClick(new ChinaRenAdapter.OnItemclink() {
                @Override
                public void onClick(String targetName, String targetId, String targetHeaderImage, String type) {
                    // A row without a name or id shows a toast and opens nothing.
                    if (ZZTextUtil.isEmpty(targetName) || ZZTextUtil.isEmpty(targetId)) {
                        ToastUtil.showShort(getContext(), "服务端出错，用户名称和用户id不能为空");
                        return;
                    }
                    // An empty avatar is replaced with a fixed default image address.
                    if (ZZTextUtil.isEmpty(targetHeaderImage)) {
                        targetHeaderImage = "http://link-images.oss-cn-hangzhou.aliyuncs.com/logo/tx2.png";
                    }
                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.setHeaderImage(targetHeaderImage);
                    userInfoBean.setDid(targetId);
                    userInfoBean.setName(targetName);
                    // Stores the user info in the ACache under the target id before the chat
                    // opens.
                    CacheUtils.getInstance().getACache().put(userInfoBean.getDid(), userInfoBean);
                    // Only "private" opens a chat; "group" and any other type do nothing after
                    // caching.
                    if ("private".equals(type)) {
                        LinkMessageUitl.startPrivateChat(getActivity(), targetName, targetId);
                    } else if ("group".equals(type)) {
                    }

                }
            });

        }
    }


    /**
     * Requests the contacts index with the stored update time, token and school code. On a first
     * run no time is stored, so "" is sent; a response with 50 contacts yields 50 beans plus the
     * summary row and is cached under a token-specific key. A later response with no contacts
     * reuses those 50 cached contacts.
     */
    public void getAllChinaRenData() {

        indexUpdateTime = CacheUtils.getInstance().getStringNOEncrypt("constant_link_china_ren_alumniindex_uptime_bean");
        // A null from the cache becomes an empty string, so the request always gets a non-null
        // time.
        if (ZZTextUtil.isEmpty(indexUpdateTime)) indexUpdateTime = "";
        Subscription subscription = serviceManage
                .getContactsIndex(indexUpdateTime, LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .doOnNext(new Action1<AlumniIndexBean>() {
                    @Override
                    public void call(AlumniIndexBean alumniIndexBean) {
                        // The update time is stored so the next request sends it.
                        if (alumniIndexBean != null) {
                            mAlumniIndexBean = alumniIndexBean;
                            CacheUtils.getInstance().putEncrypt("constant_link_china_ren_alumniindex_uptime_bean",alumniIndexBean.updateTime);
                        }

                        // Non-empty contacts replace both lists and become the new cached index
                        // for this token.
                        if (alumniIndexBean.getContacts().size() > 0) {
                            membersEntities.clear();
                            organizationGroupData(null);
                            getMailListData(alumniIndexBean);
                            CacheUtils.getInstance().getACache().put("constant_link_china_ren_alumniindex_bean_" + LinkApplication.getToken(), alumniIndexBean);

                        } else {
                            // Empty contacts fall back to the last cached index for this token.
                            AlumniIndexBean lastalumniIndexBean = (AlumniIndexBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_china_ren_alumniindex_bean_" + LinkApplication.getToken());
                            membersEntities.clear();
                            organizationGroupData(null);
                            // With nothing cached, the stored update time is reset to empty, so
                            // the next request sends no time.
                            if (lastalumniIndexBean == null) {
                                CacheUtils.getInstance().putEncrypt("constant_link_china_ren_alumniindex_uptime_bean", "");
                            }
                            // The list is built from the cached index if one exists, otherwise
                            // from the empty response, giving an empty contacts list.
                            getMailListData(lastalumniIndexBean != null ? lastalumniIndexBean : alumniIndexBean);
                        }
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(activity.newSubscriber(new Action1<AlumniIndexBean>() {
                    @Override
                    public void call(AlumniIndexBean alumniIndexBean) {
                        // Runs on the main thread through observeOn, so setUI may update views;
                        // the lists were already filled in doOnNext.
                        setUI();
                    }
                }));

        // Tracked in the base fragment's mCompositeSubscription alongside its other subscriptions.
        mCompositeSubscription.add(subscription);

    }



}
