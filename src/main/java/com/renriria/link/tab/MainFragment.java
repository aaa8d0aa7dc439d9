/*
 * Builds the home tab: fetches the message menu, then shows one label per menu entry in a
 * horizontally scrolling row above a CustomViewPager with one NewsFragment per entry. When the
 * network is up, initView registers a "reshMenu" broadcast receiver and calls getModuleList; the
 * response replaces userChannelList, and initTabColumn rebuilds the labels. initTabColumn then
 * either jumps to a tab index delivered by the broadcast or builds the pages through initFragment.
 * Label clicks and page changes both keep the highlight in step with the current page, and
 * onDestroy unregisters the receiver only if it was registered.
 */
package com.renriria.link.tab;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.index.NewsFragment;
import com.renriria.link.tab.adapter.NewsFragmentPagerAdapter;
import com.renriria.link.tab.model.ChannelItem;
import com.renriria.link.utils.BaseTools;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.renriria.link.view.ColumnHorizontalScrollView;
import com.renriria.link.view.CustomViewPager;
import com.github.aakira.compoundicontextview.CompoundIconTextView;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.MsgMenuBean;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 主页-首页
 */

public class MainFragment extends BaseFragment {

    private BaseActivity activity;
    private LinkApplication linkApplication;
    private View view;

    private APIServiceManage serviceManage;

    /**
     * Views bound by ButterKnife in onCreateView; they are null before that.
     */
    @BindView(R.id.shade_left)
    ImageView shade_left;// 左阴影部分
    @BindView(R.id.shade_right)
    ImageView shade_right;// 右阴影部分
    @BindView(R.id.rl_column)
    public RelativeLayout rl_column;
    @BindView(R.id.mRadioGroup_content)
    public LinearLayout mRadioGroup_content;
    @BindView(R.id.mColumnHorizontalScrollView)
    public ColumnHorizontalScrollView mColumnHorizontalScrollView;
    @BindView(R.id.mViewPager)
    CustomViewPager mViewPager;
    /**
     * 已选头条列表
     */
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    /**
     * 记录当前选中位置
     */
    private int columnSelectIndex = 0;
    /**
     * 当前的屏幕宽度
     */
    private int mScreenWidth = 0;
    /**
     * A quarter of the screen width, e.g. 270 px on a 1080 px screen, so four labels fit across.
     */
    private int mItemWidth = 0;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Tab index set by the broadcast or by a page change; initTabColumn consumes it, and
     * initFragment passes it to each NewsFragment.
     */
    private int selectTabNum = 0;
    private Boolean reashFlag = false; //用于判断是在点击推送跳转执行清除重组还是正常启动
    // 广播是否已注册
    private boolean receiverRegistered = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        // The toolbar title needs the activity, which is only available once the fragment is
        // attached.
        setMainToolbarTitle();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceManage = new APIServiceManage();
        linkApplication = (LinkApplication) getActivity().getApplication();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; ButterKnife then binds the annotated fields from this view.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_main, null,
                false);
        activity = (BaseActivity) getActivity();
        ButterKnife.bind(this, view);
        // 获取屏幕的宽度
        mScreenWidth = BaseTools.getWindowsWidth(activity);
        mItemWidth = mScreenWidth / 4;// 一个item的宽度
        mViewPager.setScanScroll(false);
        Logger.d("================MainFragment=============onCreateView=========");
        return view;
    }

    @Override
    public void findView() {

    }

    public void setMainToolbarTitle() {
        // activity may still be null if this runs before onActivityCreated; the cached school name
        // becomes the title, or the default string when it is empty.
        if (activity == null) activity = (BaseActivity) getActivity();
        String schoolName = CacheUtils.getInstance().getStringNOEncrypt("constant_link_schoolname");
        activity.setToolbarTitle(TextUtils.isEmpty(schoolName) ? getString(R.string.toolbar_title_main) : schoolName);
    }

    @Override
    public void initView() {
        // Without a network connection only a toast appears: no menu is fetched and no receiver is
        // registered.
        if (!Utils.isNetworkConnected(activity)) {
            ToastUtil.showLong(activity, R.string.no_network_message);
        } else {
            Logger.d("================MainFragment=============initView=========");
            reshMenu();
            getModuleList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d("================MainFragment=============onStart=========");
    }

    private void reshMenu() {
        // Listens for the "reshMenu" action on the activity; the flag lets onDestroy unregister
        // only what was registered, since unregisterReceiver throws for an unknown receiver.
        IntentFilter filter = new IntentFilter("reshMenu");
        activity.registerReceiver(broadcastReceiver, filter);
        receiverRegistered = true;
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("======MainActivity=======跳转广播==============" + intent.getExtras().getString("selectTabNum").toString());
            // The extra is a string, and Integer.parseInt needs a decimal value such as "2".
            selectTabNum = Integer.parseInt(intent.getExtras().getString("selectTabNum"));
            // Only records the request; the jump happens the next time initTabColumn runs.
            reashFlag = true;
        }
    };

    //module data
    public void getModuleList() {
        Logger.d("================MainFragment=============getModuleList=========");
        Subscription contactsListSubscription = serviceManage.getMsgMenu(LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .subscribe(newSubscriber(new Action1<MsgMenuBean>() {
                    @Override
                    public void call(MsgMenuBean msgMenuBean) {
                        // Each of the menu's apps becomes one ChannelItem: its id is the index,
                        // pushName is the label, appName is the page text and unReadCount is the
                        // badge source.
                        int count = msgMenuBean.apps.size();
                        List<ChannelItem> datas = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            ChannelItem navigate = new ChannelItem();
                            navigate.setId(i);
                            navigate.setName(msgMenuBean.apps.get(i).pushName);
                            navigate.setDataName(msgMenuBean.apps.get(i).appName);
                            navigate.setUnReadCount(msgMenuBean.apps.get(i).unReadCount);
                            datas.add(navigate);
                        }
                        // Replaces the list, then rebuilds the label row from it.
                        userChannelList = (ArrayList) datas;
                        initTabColumn();
                    }
                }));
        mCompositeSubscription.add(contactsListSubscription);
    }


    @Override
    public void registerEvents() {

    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        // Old labels are removed first, so a repeated response doesn't append a second row.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        // Gives the scroll view the screen width, the content row and the shade views it manages.
        mColumnHorizontalScrollView.setParam(activity, mScreenWidth, mRadioGroup_content, shade_left, shade_right,
                rl_column);
        for (int i = 0; i < count; i++) {
            // Each label is mItemWidth wide with 5 px margins on both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            CompoundIconTextView columnTextView = new CompoundIconTextView(activity);
            columnTextView.setTextAppearance(activity, R.style.top_category_scroll_view_item_text);
            columnTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            columnTextView.setPadding(5, 5, 0, 5);
            // The view id equals the index, matching the ViewPager page index.
            columnTextView.setId(i);

            //小红点
            columnTextView.setIconColorResource(R.color.colorAccent);
            columnTextView.setCompoundDrawablePadding(0);
            columnTextView.setIconSizeResource(R.dimen.dimen_10_dp, R.dimen.dimen_50_dp);
            columnTextView.setVectorDrawableRight(R.mipmap.home_labe_point);

            columnTextView.setText(userChannelList.get(i).getName());
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            // The unread count arrives as a string; "0" swaps in the default dot, while e.g. "3"
            // keeps the red one.
            int uncount = Integer.parseInt(userChannelList.get(i).getUnReadCount());
            if (uncount == 0) {
                columnTextView.setVectorDrawableRight(R.mipmap.home_labe_default_point);
            }
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            // A click selects only the clicked label and moves the pager to that label's child
            // index, which equals its page index.
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int getChildCount = mRadioGroup_content.getChildCount();
                    for (int i = 0; i < getChildCount; i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                }
            });

            // Added at position i so the child index stays equal to the page index.
            mRadioGroup_content.addView(columnTextView, i, params);
        }

        // A pending broadcast jumps straight to its tab and clears the flag, leaving in place the
        // pages from an earlier initFragment; otherwise the pages are built from the new list.
        if (reashFlag) {
            reashFlag = false;
            mViewPager.setCurrentItem(selectTabNum);
            selectTab(selectTabNum);
        } else {
            initFragment();
        }
    }

    /**
     * 屏幕跳转tabindex
     *
     * @param tab_postion
     */
    private void selectTab(int tab_postion) {
        // Scrolls so the chosen label is centred using left + width/2 - screenWidth/2, e.g. 540 +
        // 270/2 - 1080/2 = 135, then marks only that label as selected.
        columnSelectIndex = tab_postion;
        int ChildSize = mRadioGroup_content.getChildCount();
        for (int i = 0; i < ChildSize; i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            int i2 = l + k / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
        }
        // 判断是否选中
        for (int j = 0; j < ChildSize; j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);

        }


    }

    public void initFragment() {
        // Pages are rebuilt from scratch, one NewsFragment per channel, with its unread count,
        // data name and the current selectTabNum as arguments.
        fragments.clear();
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            Bundle data = new Bundle();
            data.putString("unreadcount", userChannelList.get(i).getUnReadCount());
            data.putString("text", userChannelList.get(i).getDataName());
            data.putString("selectTabNum", String.valueOf(selectTabNum)); //为了判断点击推送的时候使用
            NewsFragment newfragment = new NewsFragment();
            newfragment.setArguments(data);
            fragments.add(newfragment);
        }
        // A new adapter on the activity's support FragmentManager is set on the pager each time.
        NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(activity.getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapetr);
        mViewPager.setOnPageChangeListener(pageListener);
        // A freshly built pager starts on the first label.
        selectTab(0);
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // A page change records the index and brings the label highlight and scroll position
            // into line with it.
            selectTabNum = position;
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void initViewData() {

    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnFragmentResume("主页-首页");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("主页-首页");
    }

    public static final int CHANNELREQUEST = 1;
    public static final int CHANNELRESULT = 10;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if initView registered the receiver, then clears the flag.
        if (broadcastReceiver != null && receiverRegistered) {
            activity.unregisterReceiver(broadcastReceiver);
            receiverRegistered = false;
        }
    }
}
