/*
 * Shows the chat settings screen for one group, which the targetId intent extra identifies.
 * initView fetches the member list through APIServiceManage, converts each GroupUserBean into a
 * GroupUserMode for the grid adapter, and caches the raw response under targetId. Tapping a member
 * opens BIMPersonalDetailActivity with that member's did. The all-members row opens
 * AllGroupUserActivity with the same targetId. The clean row opens a bottom popup that is built on
 * first use and kept in menuPopupWindow, and its two buttons are routed back through this class's
 * onClick.
 */
package com.renriria.link.message;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.message.adapter.GroupUserAdapter;
import com.renriria.link.message.mode.GroupUserMode;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.ToastUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.GroupUserBean;
import com.quamenix.info.libraryapi.net.bean.GroupUsersBean;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class GroupMessageSetActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Group id from the intent; it is used for the member request, as the cache key, and as the
     * extra for AllGroupUserActivity.
     */
    private String targetId;
    RelativeLayout allGroupUser;
    private RelativeLayout messageset_gag;
    GroupUserAdapter groupUserAdapter;
    GridView gridView;
    private APIServiceManage serviceManage;
    private TextView tvCount;
    private PopupWindow menuPopupWindow;
    private TextView tvClean;
    private TextView tvCancel;
    private View mBglayout;
    private RelativeLayout rlClean;
    private LinearLayout bgLayout;
    private SwitchView opt_gag_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set and the workaround attached before super.onCreate, so the layout
        // already exists when the base class's onCreate runs.
        setContentView(R.layout.activity_messagegroupset);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        super.onCreate(savedInstanceState);
        initToolBar2("聊天设置");
    }

    @Override
    public void findView() {
        serviceManage = new APIServiceManage();
        gridView = (GridView) findViewById(R.id.mesageset_gridview_info);
        allGroupUser = (RelativeLayout) findViewById(R.id.messageset_all_groupuserinfo);
        messageset_gag = findViewById(R.id.messageset_gag);
        opt_gag_btn = findViewById(R.id.opt_gag_btn);
        tvCount = (TextView) findViewById(R.id.messageset_all_tv_groupuserinfo);
        mBglayout = findViewById(R.id.layout_bg);
        bgLayout = findViewById(R.id.bg_layout);
        rlClean = findViewById(R.id.messageset_clean);
    }

    /**
     * Shows the clean popup at the bottom of bgLayout. If a popup exists and is hidden, it is
     * shown again; otherwise a new one is inflated, wired and shown. When
     * checkDeviceHasNavigationBar reports a navigation bar, the popup is raised by a y offset of
     * 100 from the bottom edge.
     */
    private void showSelect() {
        if (menuPopupWindow != null && !menuPopupWindow.isShowing()) {
            if (checkDeviceHasNavigationBar(this)) {
                menuPopupWindow.showAtLocation(bgLayout, Gravity.BOTTOM, 0, 100);
            } else {
                menuPopupWindow.showAtLocation(bgLayout, Gravity.BOTTOM, 0, 0);
            }
        } else {
            View ppview = LayoutInflater.from(this).inflate(R.layout.select_clean_popup, null);
            ppview.measure(0, 0);
            menuPopupWindow = new PopupWindow(ppview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            menuPopupWindow.setAnimationStyle(R.style.SelectPhotoPopupAnimation);
            // A background drawable is set so that, together with setOutsideTouchable, a touch
            // outside the popup dismisses it.
            menuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            menuPopupWindow.setFocusable(true);
            menuPopupWindow.setOutsideTouchable(true);
            // However the popup closes, mBglayout is hidden again.
            menuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (mBglayout != null) {
                        mBglayout.setVisibility(View.GONE);
                    }
                }
            });

            // The popup buttons report to this activity's onClick, which tells them apart by view
            // id.
            tvClean = ppview.findViewById(R.id.message_tv_clean);
            tvClean.setOnClickListener(this);
            tvCancel = ppview.findViewById(R.id.message_tv_cancel);
            tvCancel.setOnClickListener(this);

            if (checkDeviceHasNavigationBar(this)) {
                menuPopupWindow.showAtLocation(bgLayout, Gravity.BOTTOM, 0, 100);
            } else {
                menuPopupWindow.showAtLocation(bgLayout, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    @Override
    public void initView() {
        targetId = getIntent().getStringExtra("targetId");
        getGoupUser();
    }

    @Override
    public void registerEvents() {
        allGroupUser.setOnClickListener(this);
        rlClean.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        gridView.setOnItemClickListener(this);

    }

    @Override
    public void UmAppDataResume() {

    }

    @Override
    public void UmAppDataPause() {

    }

    private void showFlag() {
        opt_gag_btn.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                view.toggleSwitch(true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.toggleSwitch(false);
            }
        });
    }

    public void getGoupUser() {
        showLoadingDialog();
        Subscription subscription = serviceManage.groupUsers(LinkApplication.getToken(), LinkApplication.getSchoolCode(), targetId).subscribe(newSubscriber(new Action1<GroupUsersBean>() {
            @Override
            public void call(GroupUsersBean groupUsersBean) {
                if (groupUsersBean == null) {
                    ToastUtil.showLong(GroupMessageSetActivity.this, "群无成员");
                } else {
                    // The all-members row appears only above ten members: 12 users show it with
                    // the text 全部成员(12), while 10 users hide it.
                    if (groupUsersBean.users.size() > 10) {
                        allGroupUser.setVisibility(View.VISIBLE);
                        tvCount.setText("全部成员(" + groupUsersBean.users.size() + ")");

                    } else {
                        allGroupUser.setVisibility(View.GONE);
                    }
                    // Each member keeps name, bjnj, did and headerImage; did later becomes the
                    // targetId passed to the detail screen.
                    List<GroupUserMode> groupUserModes = new ArrayList<>();
                    for (GroupUserBean groupuser : groupUsersBean.users) {
                        GroupUserMode groupUserMode = new GroupUserMode();
                        groupUserMode.username = groupuser.name;
                        groupUserMode.bjnj = groupuser.bjnj;
                        groupUserMode.did = groupuser.did;
                        groupUserMode.headerImage = groupuser.headerImage;
                        groupUserModes.add(groupUserMode);
                    }
                    // A new adapter replaces any earlier one on each successful load.
                    groupUserAdapter = new GroupUserAdapter(GroupMessageSetActivity.this);
                    groupUserAdapter.setList(groupUserModes);
                    gridView.setAdapter(groupUserAdapter);
                    // The whole response is cached under the group id.
                    CacheUtils.getInstance().getACache().put(targetId, groupUsersBean);
                }
            }
        }));
        // The subscription is kept in mCompositeSubscription alongside the activity's other
        // requests.
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.messageset_all_groupuserinfo:
                Intent intent = new Intent(this, AllGroupUserActivity.class);
                intent.putExtra("targetId", targetId);
                doIntentGoActivity(intent, false);
                break;
            case R.id.messageset_clean:
                showSelect();
                break;
            // Both popup buttons close the popup if it is showing; menuPopupWindow is non-null
            // here because these views exist only after showSelect has built it.
            case R.id.message_tv_clean:
                if (menuPopupWindow.isShowing()) {
                    menuPopupWindow.dismiss();
                }
                break;
            case R.id.message_tv_cancel:
                if (menuPopupWindow.isShowing()) {
                    menuPopupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this, BIMPersonalDetailActivity.class);
        // The grid has no adapter until getGoupUser succeeds, so groupUserAdapter is set whenever
        // an item can be clicked; the position indexes straight into the adapter's list.
        intent.putExtra("targetId", ((GroupUserMode) groupUserAdapter.getItem(position)).did);
        doIntentGoActivity(intent, false);
    }
}
