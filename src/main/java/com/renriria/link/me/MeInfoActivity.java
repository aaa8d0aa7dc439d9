/*
 * Displays the signed-in user's profile (name, phone, account, school, department, email and
 * avatar) from a UserInfoBean cached under a fixed key. updateView fills the fields once, then
 * subscribes to the MeInfoUpdateEvent stream registered on RxEventBus in onCreate and refills them
 * on events of type 1. onDestroy unregisters that stream with the same Tag. Tapping the avatar
 * opens ImageDetailsActivity with the avatar URL and closes this screen. Each refresh rereads the
 * cache, so the display follows whatever was cached last.
 */
package com.renriria.link.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.linkevent.MeInfoUpdateEvent;
import com.renriria.link.microblog.ImageDetailsActivity;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RxEventBus;
import com.renriria.link.utils.UmUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MeInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for this activity's RxEventBus registration; registration and unregistration must use
     * the same value.
     */
    public static final String Tag = MeInfoActivity.class.getSimpleName();

    private SimpleDraweeView imvTouXiang;
    /**
     * Single-entry list reused on each avatar tap and passed to ImageDetailsActivity.
     */
    private ArrayList<String> mDatas;

    public APIServiceManage serviceManage;
    public UserInfoBean userInfoBean;
    /**
     * Stream of update events from RxEventBus; set in onCreate and subscribed to in updateView.
     */
    private Observable<MeInfoUpdateEvent> addOb;
    private TextView me_name, me_phone, me_accout, me_company, me_department, me_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_meinfo);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        initToolBar2("个人信息");
        // Registered before super.onCreate so addOb is already set whenever updateView subscribes
        // to it.
        addOb = RxEventBus.getDefault().register(Tag,MeInfoUpdateEvent.class);
        super.onCreate(savedInstanceState);

        serviceManage = new APIServiceManage();
    }

    @Override
    public void findView() {
        // Views are looked up by hand here rather than bound through ButterKnife.
        imvTouXiang= (SimpleDraweeView) findViewById(R.id.meinfo_tv_touxiang);
        me_name = (TextView) findViewById(R.id.me_name);
        me_phone = (TextView) findViewById(R.id.me_phone);
        me_accout = (TextView) findViewById(R.id.me_accout);
        me_company = (TextView) findViewById(R.id.me_company);
        me_department = (TextView) findViewById(R.id.me_department);
        me_email = (TextView) findViewById(R.id.me_email);
    }

    @Override
    public void initView() {
        setTouXiang();
    }

    private void setTouXiang()
    {
        userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject(
                "constant_link_agdgewwqfeefaf"
        );
        // Loads the avatar only when the cached header image URL is non-empty; otherwise the view
        // keeps what it already shows.
        if(!ZZTextUtil.isEmpty(userInfoBean.getHeaderImage())){
            setmHeadPhotoUrl(Uri.parse(userInfoBean.getHeaderImage()));
        }
    }

    @Override
    public void registerEvents() {
        imvTouXiang.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        updateView();
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityResume(this, "我_详细资料");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(this, "我_详细资料");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.meinfo_tv_touxiang:

                // Rereads the cache on each tap so the list holds the current avatar URL.
                userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject(
                        "constant_link_agdgewwqfeefaf"
                );
                // Creates the list on the first tap and empties it on later taps, so it always
                // holds exactly one URL.
                if (mDatas == null) {
                    mDatas = new ArrayList<>();
                    mDatas.add(userInfoBean.getHeaderImage());
                } else {
                    mDatas.clear();
                    mDatas.add(userInfoBean.getHeaderImage());
                }
                Intent intent1 = new Intent(MeInfoActivity.this, ImageDetailsActivity.class);
                intent1.putExtra("imagelist_url", mDatas);
                // Position 0 selects the only image in the list.
                intent1.putExtra("image_position", 0);
                intent1.putExtra("image_type", "meheaderimage");
                startActivity(intent1);
                // The activity closes itself right after opening the viewer.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters with the same Tag used in onCreate so the bus stops delivering to this
        // screen.
        RxEventBus.getDefault().unregister(Tag,addOb);
    }

    private void updateView()
    {
        updateAccout();
        // Events are delivered on the main thread because the handler updates views.
        addOb.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MeInfoUpdateEvent>() {
                    @Override
                    public void call(MeInfoUpdateEvent meInfoUpdateEvent) {
                        // Only event type 1 triggers a refresh; other types are ignored.
                        if(meInfoUpdateEvent.getEventType() == 1){
                            updateAccout();
                        }
                    }
                });
    }


    private void updateAccout()
    {
        userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject(
                "constant_link_agdgewwqfeefaf"
        );
        Logger.d("=============userInfoBean===============" + userInfoBean);
        me_name.setText(userInfoBean.getName());
        // The school name is stored apart from the bean, read without decryption and shown in the
        // company field.
        String schoolName = CacheUtils.getInstance().getStringNOEncrypt(
                "constant_link_schoolname");
        me_company.setText(schoolName);
        me_department.setText(userInfoBean.getDepartmentName());
        me_phone.setText(userInfoBean.getMobile());
        me_accout.setText(userInfoBean.getAccount());
        me_email.setText(userInfoBean.getEmail());
        // Also refreshes the avatar, which reads the cache a second time.
        setTouXiang();
    }

    private void setmHeadPhotoUrl(Uri imageUri)
    {
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(imageUri)
                .build();
        // Passing the old controller lets Fresco release the previous image; tap-to-retry reloads
        // after a failed load.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(imageUri)
                .setImageRequest(request)
                .setTapToRetryEnabled(true)
                .setOldController(imvTouXiang.getController())
                .build();
        imvTouXiang.setController(controller);
    }


}
