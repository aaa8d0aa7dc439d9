/*
 * Shows one user's profile: name, class, ids, phone, sex and header image. On the signed-in user's
 * own page it also shows his tags. The viewer can open the header image, add tags or start a
 * private chat. initData works out from the intent extras which user to show. getUserInfo fetches
 * that profile, caches it and fills the views, and getMyTagList either fills the tag container or
 * shows the add button. currentUserId is shared by all these steps and changes as extras and
 * responses arrive, while firstFlag makes onStart reload the tags after the page has been left.
 */
package com.renriria.link.message;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.me.MeAddTag;
import com.renriria.link.me.MeTagList;
import com.renriria.link.message.mode.LinkMessageUitl;
import com.renriria.link.microblog.ImageDetailsActivity;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.METagBean;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class BIMPersonalDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String Tag = BIMPersonalDetailActivity.class.getSimpleName();
    /**
     * Set from the inherited userInfoBean in findView; the own-page checks compare currentUserId
     * with its did.
     */
    public UserInfoBean appUserInfo;
    /**
     * Profile returned by getUserInfo, or userInfoBean itself when initData finds the page is the
     * viewer's own. Null until one of these happens.
     */
    public UserInfoBean currentUserInfoBean;
    private APIServiceManage serviceManage;

    private ImageView back_btn;
    private TagContainerLayout bardian_tag;


    private TextView me_name;
    private TextView me_sex;
    private TextView me_class;
    private SimpleDraweeView imageViewTx;

    private TextView me_id;
    private TextView me_iphone;
    private TextView me_ring_id;
    private TextView me_ekey_id;

    private Button tag_add_btn;
    private List<String> bardianTagList;
    private List<int[]> bardianTagColorList;
    /**
     * Set only when the intent carries a "USER" parcel; gettouxiang uses its portrait and name.
     */
    private UserInfo currentUserInfo;
    private Button send_im_btn;
    /**
     * True until initViewData finishes, and true again once the page is stopped, destroyed or left
     * for another screen. onStart reloads the tags while it is true.
     */
    private Boolean firstFlag = true;
    /**
     * Header image address handed to the image viewer. It is cleared and refilled with one entry
     * on each header click.
     */
    private ArrayList<String> mDatas = new ArrayList<String>();//多张图片
    /**
     * True when the shown user's id equals LinkApplication.getUserID(); passed to the image viewer
     * as "imageTypeOption".
     */
    private Boolean imageTypeOption = true;//是否是本人的头像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_im_personal_detail);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        serviceManage = new APIServiceManage();
        // The service manager is created before super.onCreate, so it exists for any request made
        // from then on.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        appUserInfo = userInfoBean;
        //顶部返回
        back_btn = (ImageView) findViewById(R.id.back_btn);
        //标签
        bardian_tag = (TagContainerLayout) findViewById(R.id.bardian_tag);
        //基本属性设置
        me_name = (TextView) findViewById(R.id.me_name);
        me_sex = (TextView) findViewById(R.id.me_sex);
        me_class = (TextView) findViewById(R.id.me_class);
        imageViewTx = (SimpleDraweeView) findViewById(R.id.fragment_me_touxiang);
        me_id = (TextView) findViewById(R.id.me_id);
        me_iphone = (TextView) findViewById(R.id.me_iphone);
        me_ring_id = (TextView) findViewById(R.id.me_ring_id);
        me_ekey_id = (TextView) findViewById(R.id.me_ekey_id);
        //标签按钮添加
        tag_add_btn = (Button) findViewById(R.id.tag_add_btn);
        send_im_btn = (Button) findViewById(R.id.send_im_btn);
    }

    @Override
    public void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later the storage permission is asked for at runtime with request
            // code 1; older versions grant it at install.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d("=======BMeFragment=====onStart===firstFlag==" + firstFlag);

        // A return to this page after onStop finds firstFlag true and refreshes the tag list,
        // picking up tags added or changed on MeAddTag or MeTagList.
        if (firstFlag) {
            //刷新标签

            getMyTagList(LinkApplication.getToken(), LinkApplication.getSchoolCode());


        }

    }

    @Override
    public void registerEvents() {
        //“返回主fragment
        back_btn.setOnClickListener(this);
        send_im_btn.setOnClickListener(this);
        tag_add_btn.setOnClickListener(this);

        imageViewTx.setOnClickListener(this);

        bardian_tag.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                Intent intent = new Intent();
                intent.setClass(BIMPersonalDetailActivity.this, MeTagList.class);
                // MeTagList is told through the "listflag" extra that it was opened from this
                // page.
                intent.putExtra("listflag", "IMPersonalDetail");
                startActivity(intent);
                // Set so the tags are reloaded in onStart when the user comes back from MeTagList.
                firstFlag = true;
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });


    }

    @Override
    public void initViewData() {
        send_im_btn.setVisibility(View.VISIBLE);
        // initData reads the user this page was opened for; the response overwrites currentUserId
        // with the loaded user's did.
        initData();
        getUserInfo(LinkApplication.getToken(), LinkApplication.getSchoolCode(), currentUserId);
        // The tags (and the add button) are the signed-in user's, so only his own page shows them.
        if (currentUserId.equalsIgnoreCase(appUserInfo.getDid())) {
            getMyTagList(LinkApplication.getToken(), LinkApplication.getSchoolCode());
        }
        // From here on, onStart reloads the tags only after firstFlag has been set again.
        firstFlag = false;

    }

    public void getUserInfo(String token, String schoolCode, String userid) {
        // The request runs through newSubscriber, and its subscription is kept in
        // mCompositeSubscription with the activity's other requests.
        Subscription subscription = serviceManage.getIMUseInfo(token, schoolCode, userid)
                .subscribe(newSubscriber(new Action1<UserInfoBean>() {
                    @Override
                    public void call(UserInfoBean userInfoBean) {
                        currentUserInfoBean = userInfoBean;
                        // The loaded did replaces currentUserId. The bean is cached under that did
                        // in the same cache that AllGroupUserActivity reads group members from.
                        currentUserId = userInfoBean.getDid();
                        CacheUtils.getInstance().getACache().put(userInfoBean.getDid(), userInfoBean);
                        initView(userInfoBean);
                        gettouxiang();
                        // initData runs again now that currentUserId is set. On the "targetId"
                        // path its button setup is skipped this time, because the id is no longer
                        // empty. The "USER" and "CONTACTS_USER" paths reset currentUserId from the
                        // extras.
                        initData();

                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    private void initView(UserInfoBean userInfoBean) {
        // Only the own page takes the image here; gettouxiang, called right after, sets it for
        // every loaded profile.
        if (currentUserId.equalsIgnoreCase(appUserInfo.getDid())) {
            Logger.d("====initView=================" + userInfoBean.getHeaderImage());
            imageViewTx.setImageURI(Uri.parse(userInfoBean.getHeaderImage()));
        }

        me_name.setText(userInfoBean.getName());
        me_class.setText(userInfoBean.getClassName());
        me_id.setText(userInfoBean.getId());
        me_iphone.setText(userInfoBean.getParentMobile());
        me_ring_id.setText(userInfoBean.getBraceletId());
        me_ekey_id.setText(userInfoBean.getECardId());
        // Sex code "0" shows 男; any other value, including none, shows 女.
        me_sex.setText("0".equals(userInfoBean.getSex()) ? "男" : "女");

    }

    private void gettouxiang() {
        // The "USER" parcel gives a quick portrait and the toolbar title. The loaded profile's
        // image below, when present, replaces it because it is set last.
        if (currentUserInfo != null) {
            Logger.d("====currentUserInfo=====currentUserInfo.getPortraitUri()============" + currentUserInfo.getPortraitUri());
            imageViewTx.setImageURI(currentUserInfo.getPortraitUri());
            setToolBar2Title(currentUserInfo.getName());
        }

        if (currentUserInfoBean != null) {
            // An empty header address is replaced in the bean itself by a fixed default, so a
            // later header click also opens that default.
            if (ZZTextUtil.isEmpty(currentUserInfoBean.getHeaderImage())) {
                Logger.d("==ZZTextUtil==currentUserInfoBean=====currentUserInfoBean.getHeaderImage()============" + currentUserInfoBean.getHeaderImage());
                currentUserInfoBean.setHeaderImage("http://images.example/logo/tx2.png");
            }
            Logger.d("====currentUserInfoBean=====currentUserInfoBean.getHeaderImage()============" + currentUserInfoBean.getHeaderImage());
            imageViewTx.setImageURI(Uri.parse(currentUserInfoBean.getHeaderImage()));
        }


    }

    /**
     * 获取我的标签列表
     */
    public void getMyTagList(String token, String schoolCode) {
        Subscription subscription = serviceManage.getMyTagList(token, schoolCode)
                .subscribe(newSubscriber(new Action1<METagBean>() {
                    @Override
                    public void call(METagBean meTagBean) {

                        // An empty label list shows only the add button; otherwise the tags show
                        // and the add button is hidden.
                        if (ZZTextUtil.isEmpty(meTagBean.label)) {
                            tag_add_btn.setVisibility(View.VISIBLE);
                            bardian_tag.setVisibility(View.GONE);
                        } else {
                            tag_add_btn.setVisibility(View.GONE);
                            bardian_tag.setVisibility(View.VISIBLE);
                            bardianTagList = new ArrayList<String>();
                            int tagSize = meTagBean.label.size();
                            for (int i = 0; i < tagSize; i++) {
                                // Titles are taken in the order the response lists them, one tag
                                // per label.
                                bardianTagList.add(meTagBean.label.get(i).getTitle());

                            }
                            // Ten color sets, each starting with white followed by one accent
                            // color twice; sets 1, 3, 6 and 8 are the same.
                            bardianTagColorList = new ArrayList<int[]>();
                            int[] col1 = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#F7B517"), Color.parseColor("#F7B517")};
                            int[] col2 = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#FF6A00"), Color.parseColor("#FF6A00")};
                            int[] col3 = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#F7B517"), Color.parseColor("#F7B517")};
                            int[] col4 = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#601985"), Color.parseColor("#601985")};
                            int[] col5 = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#80479E"), Color.parseColor("#80479E")};
                            int[] col6 = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#F7B517"), Color.parseColor("#F7B517")};
                            int[] col7 = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#FF6A00"), Color.parseColor("#FF6A00")};
                            int[] col8 = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#F7B517"), Color.parseColor("#F7B517")};
                            int[] col9 = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#FF7819"), Color.parseColor("#FF7819")};
                            int[] col10 = new int[]{Color.parseColor("#ffffff"), Color.parseColor("#A97CCA"), Color.parseColor("#A97CCA")};
                            bardianTagColorList.add(col1);
                            bardianTagColorList.add(col2);
                            bardianTagColorList.add(col3);
                            bardianTagColorList.add(col4);
                            bardianTagColorList.add(col5);
                            bardianTagColorList.add(col6);
                            bardianTagColorList.add(col7);
                            bardianTagColorList.add(col8);
                            bardianTagColorList.add(col9);
                            bardianTagColorList.add(col10);

                            int bardianTagListSize = bardianTagList.size();
                            // The i-th tag gets the i-th color set; for example, four tags use
                            // col1 to col4. subList needs bardianTagListSize to be at most ten,
                            // the number of sets.
                            bardian_tag.setTags(bardianTagList, bardianTagColorList.subList(0, bardianTagListSize));// 自定义颜色

                        }


                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void UmAppDataResume() {
        // Reports this page's resume to UmUtil statistics under the name 主页-我; UmAppDataPause
        // reports the matching pause under the same name.
        UmUtil.getDefault().OnFragmentResume("主页-我"); //统计使用
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("主页-我"); //统计使用
    }

    protected void initData() {
        // The shown user comes from the first source present: a "USER" parcel, then a
        // "CONTACTS_USER" id, then the "targetId" extra if the id is still empty.
        if (getIntent().hasExtra("USER")) {
            currentUserInfo = (UserInfo) getIntent().getParcelableExtra("USER");
            currentUserId = currentUserInfo.getUserId();
            // imageTypeOption is decided against LinkApplication.getUserID(), while the button
            // setup below compares with userInfoBean's did.
            imageTypeOption = currentUserId.equals(LinkApplication.getUserID());

        } else if (getIntent().hasExtra("CONTACTS_USER")) {
            currentUserId = getIntent().getStringExtra("CONTACTS_USER");
            imageTypeOption = LinkApplication.getUserID().equals(currentUserId);
        }
        if (ZZTextUtil.isEmpty(currentUserId)) {
            currentUserId = getIntent().getStringExtra("targetId");
            // imageTypeOption is set on each path that reads the user id and is passed on when the
            // header image is opened.
            if (currentUserId.equals(LinkApplication.getUserID())) {
                imageTypeOption = true;
            } else {
                imageTypeOption = false;
            }

            Logger.d("===============用户信息页面============currentUserId=========" + currentUserId);
            Logger.d("===============用户信息页面============LinkApplication.getUserID()=========" + LinkApplication.getUserID());

            // Only this path sets the two buttons. The viewer's own page hides chat, shows the add
            // button and reuses userInfoBean as the loaded profile.
            if (currentUserId.equalsIgnoreCase(userInfoBean.getDid())) {
                currentUserInfoBean = userInfoBean;
                send_im_btn.setVisibility(View.GONE);
                tag_add_btn.setVisibility(View.VISIBLE);
            } else {
                send_im_btn.setVisibility(View.VISIBLE);
                tag_add_btn.setVisibility(View.GONE);
            }


        }


    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                firstFlag = true;//返回刷新原界面list
                break;
            case R.id.fragment_me_touxiang:
                mDatas.clear();
                // The own page uses userInfoBean's image. Another user's page needs the loaded
                // profile, so a click before getUserInfo answers does nothing.
                if (currentUserId.equalsIgnoreCase(appUserInfo.getDid())) {
                    mDatas.add(userInfoBean.getHeaderImage());
                } else {
                    if (currentUserInfoBean == null) {
                        return;
                    }
                    mDatas.add(currentUserInfoBean.getHeaderImage());
                }

                Logger.d("==============通讯录个人详细图片地址======================" + mDatas.get(0));
                Intent intent = new Intent(this, ImageDetailsActivity.class);
                // The viewer gets a one-entry list, opened at index 0, together with the own-image
                // flag.
                intent.putExtra("imagelist_url", mDatas);
                intent.putExtra("imageTypeOption", imageTypeOption);
                intent.putExtra("image_position", 0);
                intent.putExtra("image_type", "meheaderimage");
                startActivity(intent);

                break;
            case R.id.tag_add_btn:
                doGoTOActivity(MeAddTag.class);
                // Set so onStart reloads the tags when the user returns from MeAddTag.
                firstFlag = true;
                break;
            case R.id.send_im_btn:
                Logger.d("===============用户信息页面======聊天按钮======currentUserId=========" + currentUserId);
                Logger.d("===============用户信息页面======聊天按钮======tvName=========" + me_name.getText().toString().trim());

                if (currentUserId.equals(userInfoBean.getDid())) {
                    ToastUtil.showLong(this, "自己不能和自己聊天");
                    return;
                }
                // The chat partner's name is whatever me_name shows, which is the loaded profile's
                // name once getUserInfo has answered.
                LinkMessageUitl.startPrivateChat(this, me_name.getText().toString().trim(), currentUserId);

                firstFlag = true;
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any stop, including leaving for the chat or image screens, marks the tags for reload on
        // the next onStart.
        firstFlag = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        firstFlag = true;
    }


}
