/*
 * Shows one user's profile. The target id comes from the launching intent, and any cached chat
 * info or record puts up an avatar and name first. The server record is then fetched and fills the
 * detail fields. initData must run before setHeadTitle and getUserinfo, since both read the
 * currentUserId and currentUserInfoBean it sets. The fetch callback overwrites currentUserId with
 * the server's did and reruns setHeadTitle, so the header follows the fetched record. Tapping the
 * avatar opens it in ImageDetailsActivity, and the chat button opens a private chat unless the
 * target is the signed-in user.
 */
package com.renriria.link.microblog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.interfaces.IFragmentViewClick;
import com.renriria.link.message.mode.LinkMessageUitl;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

/**
 *
 * 个人详细信息界面
 *
 */
public class PersonalDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, IFragmentViewClick {
    public static final String Tag = PersonalDetailActivity.class.getSimpleName();
    private SimpleDraweeView imvHead;
    private TextView tvName;
    private Button sendmessageBtn;

    //用于获取聊天的基本信息
    private UserInfo currentUserInfo;

    //用于获取该用户的详细信息
    public com.quamenix.info.libraryapi.net.bean.UserInfoBean currentUserInfoBean;

    /**
     * Signed-in user's record. currentUserId is compared against its did to tell whether the page
     * shows the user's own profile.
     */
    public com.quamenix.info.libraryapi.net.bean.UserInfoBean appUserInfo;

	/**
     * 总布局界面
     */
    private CoordinatorLayout rootLayout;

    private TextView fragment_me_phone;
    private TextView fragment_me_summary;
    private TextView fragment_me_sex;
    private TextView fragment_me_department;
    private TextView fragment_me_position;
    private TextView fragment_me_account;

    /**
     * Reused on every avatar tap and cleared first, so it holds exactly one URL, which the viewer
     * opens at position 0.
     */
    private ArrayList<String> mDatas = new ArrayList<String>();
    /**
     * True when the shown profile belongs to the signed-in user and passed on as imageTypeOption.
     * It starts true and is recomputed in initData.
     */
    private Boolean imageTypeOption = true;

    private String professionalTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views already exist when the base
        // class's onCreate runs. serviceManage is also created here for getUserinfo.
        setContentView(R.layout.de_fr_personal_intro);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        initToolBar2("详细信息");
        serviceManage = new APIServiceManage();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        // Keeps the inherited signed-in record under its own name. initView's parameter shadows
        // the userInfoBean field, so that method compares against this reference.
        appUserInfo = userInfoBean;

        imvHead = (SimpleDraweeView) findViewById(R.id.fragment_me_touxiang);
        tvName = (TextView) findViewById(R.id.fragment_me_name);
        fragment_me_phone = (TextView) findViewById(R.id.fragment_me_phone);
        fragment_me_summary = (TextView) findViewById(R.id.fragment_me_summary);

        fragment_me_sex = (TextView) findViewById(R.id.fragment_me_sex);
        fragment_me_department = (TextView) findViewById(R.id.fragment_me_department);
        fragment_me_position = (TextView) findViewById(R.id.fragment_me_position);
        fragment_me_account = (TextView) findViewById(R.id.fragment_me_account);

        sendmessageBtn = (Button) findViewById(R.id.sendmessageBtn);

        rootLayout = (CoordinatorLayout) findViewById(R.id.personal_rootLayout);
    }

    @Override
    public void initView() {
        // initData must come first, because setHeadTitle reads the currentUserInfo and
        // currentUserInfoBean it fills.
        initData();//初始化数据操作
        setHeadTitle();//设置标题
    }

    /**
     * 设置头像和名称
     */
    private void setHeadTitle() {
        // Both branches may run. When both objects exist, the second one's avatar and title are
        // the ones left showing. currentUserInfo is only set from the USER extra.
        if (currentUserInfo != null) {
            Logger.d("====currentUserInfo=====currentUserInfo.getPortraitUri()============" + currentUserInfo.getPortraitUri());
            imvHead.setImageURI(currentUserInfo.getPortraitUri());
            setToolBar2Title(currentUserInfo.getName());
        }
        if (currentUserInfoBean != null) {
            // An empty header image is replaced with a default URL on the bean itself, so a later
            // avatar tap opens that default too.
            if (ZZTextUtil.isEmpty(currentUserInfoBean.getHeaderImage())) {
                Logger.d("==ZZTextUtil==currentUserInfoBean=====currentUserInfoBean.getHeaderImage()============" + currentUserInfoBean.getHeaderImage());
                currentUserInfoBean.setHeaderImage("http://cdn.example/logo/tx2.png");
            }
            Logger.d("====currentUserInfoBean=====currentUserInfoBean.getHeaderImage()============" + currentUserInfoBean.getHeaderImage());
            imvHead.setImageURI(Uri.parse(currentUserInfoBean.getHeaderImage()));
            setToolBar2Title(currentUserInfoBean.getName());
        }

    }

    @Override
    public void registerEvents() {
        imvHead.setOnClickListener(this);
        sendmessageBtn.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        getUserinfo();
    }


    /**
     * 友盟统计
     */
    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityFragmentResume(this);
    }

    /**
     * 友盟统计
     */
    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityFragmentPause(this);
    }

    /**
     * 初始化所需数据
     */
    protected void initData() {
        // Extras are tried in this order: USER, a chat UserInfo that also supplies the avatar;
        // then CONTACTS_USER, a bare id; then targetId below when no id came out.
        if (getIntent().hasExtra("USER")) {
            currentUserInfo = getIntent().getParcelableExtra("USER");
            currentUserId = currentUserInfo.getUserId();
        } /*通信录进入*/ else if (getIntent().hasExtra("CONTACTS_USER")) {
            currentUserId = getIntent().getStringExtra("CONTACTS_USER");
        }
        // professionalTitle is set only on the targetId path. An id from USER or CONTACTS_USER
        // sets imageTypeOption in the else branch.
        if (ZZTextUtil.isEmpty(currentUserId)) {
            currentUserId = getIntent().getStringExtra("targetId");
            professionalTitle = getIntent().getStringExtra("professionalTitle");

            if (currentUserId.equals(LinkApplication.getUserID()) == true) {
                imageTypeOption = true;
            } else {
                imageTypeOption = false;
            }

            Logger.d("===============用户信息页面============currentUserId=========" + currentUserId);
            Logger.d("===============用户信息页面============LinkApplication.getUserID()=========" + LinkApplication.getUserID());
            Logger.d("===============用户信息页面============professionalTitle=========" + professionalTitle);
            // For example, a targetId equal to the signed-in did, ignoring case, reuses the
            // signed-in record, so the header can show before the fetch returns.
            if (currentUserId.equalsIgnoreCase(userInfoBean.getDid())) {
                currentUserInfoBean = userInfoBean;
            }
        } else {
            imageTypeOption = currentUserId.equals(LinkApplication.getUserID());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_me_touxiang:
                mDatas.clear();
                // On the user's own profile the signed-in image is used. Another user's image
                // needs the fetched bean, and with neither the break skips opening the viewer.
                if (currentUserId.equalsIgnoreCase(appUserInfo.getDid())) {
                    mDatas.add(userInfoBean.getHeaderImage());
                }else if (currentUserInfoBean != null) {
                    mDatas.add(currentUserInfoBean.getHeaderImage());
                } else {
                    break;
                }

                Logger.d("==============通讯录个人详细图片地址======================" + mDatas.get(0));
                Intent intent1 = new Intent(this, ImageDetailsActivity.class);
                intent1.putExtra("imagelist_url", mDatas);
                intent1.putExtra("imageTypeOption", imageTypeOption);
                intent1.putExtra("image_position", 0);
                intent1.putExtra("image_type", "meheaderimage");
                startActivity(intent1);
                break;
            case R.id.sendmessageBtn:
                Logger.d("===============用户信息页面======聊天按钮======currentUserId========="+ currentUserId);
                Logger.d("===============用户信息页面======聊天按钮======tvName========="+ tvName.getText().toString().trim());
                //防止自己和自己发起消息
                if (currentUserId.equals(userInfoBean.getDid())) {
                    ToastUtil.showLong(this, "自己不能和自己聊天");
                } else {
                    LinkMessageUitl.startPrivateChat(this, tvName.getText().toString().trim(), currentUserId);
                }
                break;

        }
    }

    /**
     * The ViewPager callbacks have empty bodies and only meet the interface.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onViewClick(View view) {
        // Click passed in through IFragmentViewClick. It opens the private chat using the name
        // shown in tvName and currentUserId.
        switch (view.getId()) {
            case R.id.btn_sendmessage:
                Logger.d("===============用户信息页面======聊天按钮======currentUserId========="+ currentUserId);
                Logger.d("===============用户信息页面======聊天按钮======tvName========="+ tvName.getText().toString().trim());
                LinkMessageUitl.startPrivateChat(this, tvName.getText().toString().trim(), currentUserId);
                break;
        }
    }

    private void getUserinfo() {
        showLoadingDialog();
        // serviceManage is normally created in onCreate, but it is rebuilt here if it is null.
        if (serviceManage == null) {
            serviceManage = new APIServiceManage();
        }
        // Fetched by the target id together with the app token and school code. The Subscription
        // is added to mCompositeSubscription alongside the activity's other subscriptions.
        Subscription subscription = serviceManage.getUserInfo(currentUserId, LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .subscribe(newSubscriber(new Action1<UserInfoBean>() {
                    @Override
                    public void call(UserInfoBean userInfoBean) {
                        currentUserInfoBean = userInfoBean;
                        // The server's did replaces currentUserId and the record is cached under
                        // that did, so later comparisons and lookups use the server's form of the
                        // id.
                        currentUserId = userInfoBean.getDid();
                        CacheUtils.getInstance().getACache().put(userInfoBean.getDid(), userInfoBean);
                        initView(userInfoBean);
                        setHeadTitle();
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    private void initView(UserInfoBean userInfoBean) {
        // The avatar is set here only on the user's own profile; other users' avatars come from
        // setHeadTitle, which runs right after.
        if (currentUserId.equalsIgnoreCase(appUserInfo.getDid())) {
            Logger.d("====initView=================" + userInfoBean.getHeaderImage());
            imvHead.setImageURI(Uri.parse(userInfoBean.getHeaderImage()));
        }
        tvName.setText(userInfoBean.getName());
        fragment_me_phone.setText(userInfoBean.getMobile());
        fragment_me_summary.setText(userInfoBean.getSummary());
        // Sex code "0" shows 男, and any other value, null included, shows 女.
        if ("0".equals(userInfoBean.getSex())) {
            fragment_me_sex.setText("男");
        } else {
            fragment_me_sex.setText("女");
        }
        fragment_me_department.setText(userInfoBean.getDepartmentName());//单位
        // The position field is filled with the email.
        fragment_me_position.setText(userInfoBean.getEmail());
        fragment_me_account.setText(userInfoBean.getAccount());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
