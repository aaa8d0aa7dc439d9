/*
 * Shows a user's profile screen: avatar, editable name, class, ids, phone, sex and personal tags,
 * with entry points to the tag list, tag adding, a full-size avatar viewer and a consumption web
 * page. initViewData starts the avatar-update listener and fetches user info and tags through
 * APIServiceManage. Each request's subscription goes into mCompositeSubscription, and its success
 * callback fills the views. firstFlag is cleared in initViewData and set again by onStop,
 * onDestroy and the navigation actions, so onStart fetches the tags again on return. Every action
 * is gated by logo_type, and any value other than "login" opens a dialog leading to
 * BLoginActivity.
 */
package com.renriria.link.tab;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.base.BaseFragment;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.view.DialogUtil;
import com.renriria.link.linkevent.MeInfoUpdateEvent;
import com.renriria.link.login.view.BLoginActivity;
import com.renriria.link.me.MeAddTag;
import com.renriria.link.me.MeTagList;
import com.renriria.link.me.MeWebView;
import com.renriria.link.microblog.ImageDetailsActivity;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RxEventBus;
import com.renriria.link.utils.UmUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.BaseBean;
import com.quamenix.info.libraryapi.net.bean.METagBean;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Acts as its own click listener, and onClick dispatches on the clicked view's id.
 */
public class BMeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Key for the event-bus registration; onCreate registers addOb under it and onDestroy
     * unregisters with it, so both calls must use this same value.
     */
    public static final String Tag = BMeFragment.class.getSimpleName();

    private View view;
    private TagContainerLayout bardian_tag;
    private LinearLayout consume_notes;
    private BaseActivity activity;
    private List<String> bardianTagList;
    private List<int[]> bardianTagColorList;
    private EditText me_name;
    private TextView me_class;
    private TextView me_id;
    private TextView me_iphone;
    private TextView me_ring_id;
    private TextView me_ekey_id;
    private TextView me_sex;
    private Button tag_add_btn;
    public LinearLayout me_info_view;

    private LinkApplication linkApplication;

    private SimpleDraweeView imageViewTx;

    private APIServiceManage serviceManage;

    /**
     * When true, onStart fetches the tag list again. initViewData sets it false after its own
     * fetch; onStop, onDestroy and each navigation to a tag or web screen set it true, so tags
     * added elsewhere appear when this screen starts again.
     */
    private Boolean firstFlag = true;

    /**
     * Stream of MeInfoUpdateEvent from RxEventBus, created in onCreate and subscribed in
     * updateView.
     */
    private Observable<MeInfoUpdateEvent> addOb;

    /**
     * Public switch: while true, a touch on me_info_view moves focus to the container, which is
     * what makes the name field lose focus and submit.
     */
    public Boolean touchFlag = true;

    /**
     * Last name the server accepted. Blurring the name field submits only when the trimmed text
     * differs from this value, trimmed. It changes only in the success callbacks of getUserInfo and
     * updateName, so a failed update leaves it as it was and the next blur tries again.
     */
    private String me_nametext = "";

    /**
     * Holds the single avatar URL handed to ImageDetailsActivity; it is replaced on each avatar
     * tap.
     */
    private ArrayList<String> mDatas;
    /**
     * Read from the cache in initViewData; only the exact value "login" unlocks the actions, and
     * until it is read it is null, so taps fall through to the login dialog.
     */
    private String logo_type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here before any request method runs, because updateName, getUserInfo and
        // getMyTagList all call through it.
        serviceManage = new APIServiceManage();
        linkApplication = (LinkApplication) getActivity().getApplication();
        // Registered in onCreate rather than in a view callback so the same observable lives until
        // onDestroy unregisters it.
        addOb = RxEventBus.getDefault().register(Tag, MeInfoUpdateEvent.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the view is kept in the field so findView can look up the
        // children afterwards.
        view = inflater.inflate(R.layout.fragment_me_book, null, false);
        Logger.d("========BMeFragment========onCreateView===================");
        return view;
    }

    @Override
    public void findView() {
        me_info_view = (LinearLayout) view.findViewById(R.id.me_info_view);
        bardian_tag = (TagContainerLayout) view.findViewById(R.id.bardian_tag);
        me_name = (EditText) view.findViewById(R.id.me_name);
        me_sex = (TextView) view.findViewById(R.id.me_sex);
        me_class = (TextView) view.findViewById(R.id.me_class);

        imageViewTx = (SimpleDraweeView) view.findViewById(R.id.fragment_me_touxiang);
        me_id = (TextView) view.findViewById(R.id.me_id);
        me_iphone = (TextView) view.findViewById(R.id.me_iphone);
        me_ring_id = (TextView) view.findViewById(R.id.me_ring_id);
        me_ekey_id = (TextView) view.findViewById(R.id.me_ekey_id);
        consume_notes = (LinearLayout) view.findViewById(R.id.consume_notes);
        tag_add_btn = (Button) view.findViewById(R.id.tag_add_btn);
    }

    @Override
    public void initView() {
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        // Loads the cached UserInfoBean into the activity's shared field; setTouXiang and the
        // avatar click read the same cache entry again later, so they see later updates.
        activity.userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");

        // Runtime permission checks apply only from API 23; below that the manifest grant is
        // enough. The request uses code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //验证是否许可权限
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d("=======BMeFragment=====onStart===firstFlag==" + firstFlag);
        Logger.d("========BMeFragment========onStart===================");
        // Skipped right after initViewData, which has just fetched the tags and cleared the flag,
        // so the same list is not requested twice.
        if (firstFlag) {
            //通过token获取个性标签数据
            getMyTagList(LinkApplication.getToken(), LinkApplication.getSchoolCode());
        }
    }

    @Override
    public void registerEvents() {
        consume_notes.setOnClickListener(this);
        tag_add_btn.setOnClickListener(this);
        imageViewTx.setOnClickListener(this);
        Logger.d("========BMeFragment========registerEvents===================");
        //获取焦点
        me_info_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                //让容器获取焦点，使EditText失去焦点
                if (touchFlag) {
                    Logger.d("================me_info_view#.onTouch===================");
                    // The container must be focusable in touch mode, or requestFocus would fail
                    // and the EditText would keep focus.
                    me_info_view.setFocusable(true);
                    me_info_view.setFocusableInTouchMode(true);
                    me_info_view.requestFocus();
                }
                return false;
            }
        });

        //输入完成，软键盘隐藏
        //EditText 监听修改 发送 修改
        me_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the loss of focus matters; gaining focus starts editing and sends nothing.
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard twice: toggleSoftInput, then hideSoftInputFromWindow with
                    // the container's window token.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    imm.hideSoftInputFromWindow(me_info_view.getWindowToken(), 0);
                    Logger.d("==========修改名称提交======me_nametext===================" + me_nametext);
                    Logger.d("==========修改名称提交======me_name===================" + me_name.getText());
                    // Both sides are trimmed before comparing. With me_nametext "Li", a field of "
                    // Li " sends nothing, while "Lin" sends "Lin". The untrimmed text is what gets
                    // submitted.
                    if (!me_nametext.trim().equals(me_name.getText().toString().trim())) {
                        Logger.d("==========修改名称提交======me_name===================");
                        updateName(LinkApplication.getToken(), LinkApplication.getSchoolCode(), me_name.getText().toString());

                    }

                }
            }
        });
        bardian_tag.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Any tag tap opens the full tag list for a logged-in user; position and text are
                // not used. Setting firstFlag makes onStart reload the tags on return.
                if("login".equals(logo_type)){
                    Intent intent = new Intent();
                    intent.setClass(activity, MeTagList.class);
                    intent.putExtra("listflag", "BMeFragment");
                    startActivity(intent);
                   firstFlag = true;
                }else{
                    logout();
                }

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
        //设置头像
        updateView();
        //数据请求
        getUserInfo(LinkApplication.getToken(), LinkApplication.getSchoolCode());
        //获取个性标签数据
        getMyTagList(LinkApplication.getToken(), LinkApplication.getSchoolCode());
        // Read after the requests are started; their callbacks do not use this value.
        logo_type= CacheUtils.getInstance().getStringNOEncrypt("constant_link_logo_type");
        firstFlag = false;
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }

    }

    @Override
    public void cleanUi(Uri imageUri) {
        // Drops the URI from Fresco's memory and disk caches so an image replaced on the server
        // under the same URL is downloaded again instead of shown stale.
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromMemoryCache(imageUri);
        imagePipeline.evictFromDiskCache(imageUri);
        imagePipeline.evictFromCache(imageUri);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Logger.d("onActivityCreated" + getClass().getName());
        super.onActivityCreated(savedInstanceState);
        // Always refreshed here from the host, unlike the null-guarded lookups elsewhere.
        activity = (BaseActivity) getActivity();
        setMainToolbarTitle();
        Logger.d("========BMeFragment========onActivityCreated===================");
    }

    /**
     * Sends the new name; on success the sent value becomes me_nametext and is written back into
     * the field. On failure me_nametext is unchanged, so the next blur tries again.
     */
    public void updateName(String token, String schoolId, final String name) {
        Subscription subscription = serviceManage.updateName(token, schoolId,name)
                .subscribe(newSubscriber(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                            Logger.d("==========修改名称提交=========================");
                            me_nametext =name;
                            me_name.setText(me_nametext);
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * Fills the profile views from the server response. The avatar is reloaded only when the
     * header image URL is non-empty; otherwise the previous image stays.
     */
    public void getUserInfo(String token, String schoolId) {
        Subscription subscription = serviceManage.getBUserInfo(token, schoolId)
                .subscribe(newSubscriber(new Action1<UserInfoBean>() {
                    @Override
                    public void call(UserInfoBean userInfoBean) {
                        if (!ZZTextUtil.isEmpty(userInfoBean.getHeaderImage())) {
                            Uri imageUri = Uri.parse(userInfoBean.getHeaderImage());
                            cleanUi(imageUri);
                            ImageRequest imageRequest = ImageRequestBuilder
                                    .newBuilderWithSource(imageUri)
                                    .build();
                            // Passing the old controller lets Fresco reuse the view's existing
                            // controller; tap-to-retry lets the user reload a failed image by
                            // tapping it.
                            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setUri(imageUri)
                                    .setImageRequest(imageRequest)
                                    .setTapToRetryEnabled(true)
                                    .setOldController(imageViewTx.getController())
                                    .build();
                            imageViewTx.setController(controller);
                        }
                        // Resets the baseline name from the server, so the next blur submits only
                        // if the user changes it afterwards.
                        me_nametext =userInfoBean.getName();
                        me_name.setText(me_nametext);
                        me_class.setText(userInfoBean.getClassName());
                        me_id.setText(userInfoBean.getId());
                        me_iphone.setText(userInfoBean.getParentMobile());
                        me_ring_id.setText(userInfoBean.getBraceletId());
                        me_ekey_id.setText(userInfoBean.getECardId());
                        // Sex "0" shows 男; any other value, null included, shows 女.
                        me_sex.setText("0".equals(userInfoBean.getSex()) ? "男" : "女");
                        Logger.d("=======userInfoBean.getHeaderImage()========" + userInfoBean.getHeaderImage());
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * Loads the personal tags. An empty label list shows the add button and hides the tag
     * container; otherwise the add button is hidden and the tag titles are shown in their server
     * order.
     */
    public void getMyTagList(String token, String schoolId) {
        Subscription subscription = serviceManage.getMyTagList(token, schoolId)
                .subscribe(newSubscriber(new Action1<METagBean>() {
                    @Override
                    public void call(METagBean meTagBean) {
                        Logger.d("==========获取个性标签======meTagBean.labels==================="+meTagBean.label);
                        if (ZZTextUtil.isEmpty(meTagBean.label)) {
                            tag_add_btn.setVisibility(View.VISIBLE);
                            bardian_tag.setVisibility(View.GONE);

                        } else {
                            tag_add_btn.setVisibility(View.GONE);
                            bardian_tag.setVisibility(View.VISIBLE);
                            bardianTagList = new ArrayList<>();
                            int tagSize = meTagBean.label.size();
                            for (int i = 0; i < tagSize; i++) {
                                bardianTagList.add(meTagBean.label.get(i).getTitle());
                            }
                            bardianTagColorList = new ArrayList<>();
                            // Each triple is white followed by one colour repeated, and tag i uses
                            // triple i. For three tags, subList(0, 3) gives col1, col2 and col3.
                            // The list holds ten triples, so subList needs the tag count to be at
                            // most ten.
                            int[] col1 = {Color.parseColor("#ffffff"), Color.parseColor("#F7B517"), Color.parseColor("#F7B517")};
                            int[] col2 = {Color.parseColor("#ffffff"), Color.parseColor("#FF6A00"), Color.parseColor("#FF6A00")};
                            int[] col3 = {Color.parseColor("#ffffff"), Color.parseColor("#F7B517"), Color.parseColor("#F7B517")};
                            int[] col4 = {Color.parseColor("#ffffff"), Color.parseColor("#601985"), Color.parseColor("#601985")};
                            int[] col5 = {Color.parseColor("#ffffff"), Color.parseColor("#80479E"), Color.parseColor("#80479E")};
                            int[] col6 = {Color.parseColor("#ffffff"), Color.parseColor("#F7B517"), Color.parseColor("#F7B517")};
                            int[] col7 = {Color.parseColor("#ffffff"), Color.parseColor("#FF6A00"), Color.parseColor("#FF6A00")};
                            int[] col8 = {Color.parseColor("#ffffff"), Color.parseColor("#F7B517"), Color.parseColor("#F7B517")};
                            int[] col9 = {Color.parseColor("#ffffff"), Color.parseColor("#FF7819"), Color.parseColor("#FF7819")};
                            int[] col10 = {Color.parseColor("#ffffff"), Color.parseColor("#A97CCA"), Color.parseColor("#A97CCA")};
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
                            bardian_tag.setTags(bardianTagList, bardianTagColorList.subList(0, bardianTagListSize));
                        }
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("========BMeFragment========onResume===================");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d("========BMeFragment========onPause===================");
    }

    /**
     * Falls back to getActivity when the field has not been set yet, so it can run before
     * onActivityCreated assigns it.
     */
    public void setMainToolbarTitle() {
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        activity.setToolbarTitle(getString(R.string.toolbar_title_me));
    }

    @Override
    public void UmAppDataResume() {
        // Reports this screen as resumed to the analytics helper under a fixed page name;
        // UmAppDataPause uses the same name.
        UmUtil.getDefault().OnFragmentResume("主页-我");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("主页-我");
    }

    private void updateView() {
        // Events arrive on the main thread because setTouXiang touches views. Only event type 0
        // (avatar updated) is handled, and other types are ignored.
        addOb.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MeInfoUpdateEvent>() {
            @Override
            public void call(MeInfoUpdateEvent meInfoUpdateEvent) {
                switch (meInfoUpdateEvent.getEventType()) {
                    // 头像已更新
                    case 0:
                        setTouXiang();
                        break;
                }
            }
        });
    }

    /**
     * Rereads the user from the cache, not from the server, and reloads the avatar only when a
     * bean and a non-empty header image URL exist.
     */
    private void setTouXiang() {
        activity.userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");
        if(activity.userInfoBean!=null){
            if (!ZZTextUtil.isEmpty(activity.userInfoBean.getHeaderImage())) {
                Uri imageUri =Uri.parse(activity.userInfoBean.getHeaderImage());
                cleanUi(imageUri);
                Logger.d("=======setTouXiang.getHeaderImage()========" + imageUri);
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(imageUri)
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(imageUri)
                        .setImageRequest(imageRequest)
                        .setTapToRetryEnabled(true)
                        .setOldController(imageViewTx.getController())
                        .build();
                imageViewTx.setController(controller);
            }
        }
    }

    /**
     * Shown whenever logo_type is not "login". The cancel button is disabled and the dialog is
     * cancelable, so it is dismissed by back or outside touch, or by the confirm button, which
     * opens BLoginActivity.
     */
    private void logout(){
        final DialogUtil dialog = new DialogUtil(activity, "logout");

        dialog.setMessage("游客请登录", true);
        dialog.setCancelable(true);
        dialog.setCancelButtonEnable(false);

        dialog.setSureButtonListner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(activity, BLoginActivity.class);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_me_touxiang:
                if("login".equals(logo_type)){
                //查看大图imagelist_url
                    activity.userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");
                    // The list is built again on each tap, so it shows the current picture.
                    mDatas=new ArrayList<>();
                    // The list has one entry, so image_position 0 selects it.
                    mDatas.add(activity.userInfoBean.getHeaderImage());
                    Intent intent = new Intent(getContext(), ImageDetailsActivity.class);
                    intent.putExtra("imagelist_url", mDatas);
                    intent.putExtra("image_position", 0);
                    intent.putExtra("image_type", "meheaderimage");
                    startActivity(intent);
                }else{
                    logout();
                }
                break;
            case R.id.tag_add_btn:
                if("login".equals(logo_type)){
                    // Sets firstFlag so the tags added on that screen are fetched when this one
                    // starts again.
                    activity.doGoTOActivity(MeAddTag.class);
                    firstFlag = true;
                }else{
                    logout();
                }

                break;
            case R.id.consume_notes:
                if("login".equals(logo_type)){
                Intent evaluatIentent = new Intent(activity, MeWebView.class);
                // The web page is opened in MeWebView with an empty title and the flags that
                // screen reads.
                String result = "http://203.0.113.10:3000/campus-index.html#!/myConsumption";
                evaluatIentent.putExtra("web_url", result);
                evaluatIentent.putExtra("titleName", "");
                evaluatIentent.putExtra("AppFlag", "AppConter");
                evaluatIentent.putExtra("AppHeadFlag", "true");
                activity.startActivity(evaluatIentent);
                // Reloads the tags after returning from the web page as well, since onStart checks
                // only the flag.
                firstFlag = true;
                }else{
                    logout();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any trip to the background makes the next onStart reload the tags.
        firstFlag = true;
        Logger.d("========BMeFragment========onStop===================");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("========BMeFragment========onDestroy===================");
        firstFlag = true;
        // Unregisters with the same Tag and observable used in onCreate, ending the avatar-update
        // stream.
        RxEventBus.getDefault().unregister(Tag, addOb);
    }
}
