/*
 * Lets the user edit a profile blurb. initView fills the text field from the user object cached
 * under a fixed key, and the toolbar's submit action sends the text to the server. Once the update
 * succeeds, the user info is fetched again, written back to the same cache key, and the activity
 * finishes. initView uses etIntro, which findView assigns, so findView has to have run first.
 */
package com.renriria.link.me;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.BaseBean;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class IntroduceActivity extends BaseActivity {

    private Context mContext;
    private UserInfoBean userInfoBean;

    @Override
    public void findView() {
        etIntro = (EditText) findViewById(R.id.me_person_introduce);
    }

    private EditText etIntro;
    private APIServiceManage serviceManage;
    @Override
    public void initView() {
        // A user object must already be cached here. An empty profile leaves the field blank with
        // a hint; otherwise the text is filled in and the cursor is placed after its last
        // character.
        UserInfoBean userInfoPojo = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");
        if (ZZTextUtil.isEmpty(userInfoPojo.getProfile())) {
            etIntro.setHint("这个人好懒，没有留下任何信息~");
        } else {
            etIntro.setText(userInfoPojo.getProfile());
            etIntro.setSelection(etIntro.getText().length());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        initToolBar2("个人简介");
        // The toolbar's right action is registered before super.onCreate, and its listener reads
        // etIntro only when tapped.
        setToolBarRight2("提交", 0, new saveDataClick());
        super.onCreate(savedInstanceState);
        serviceManage = new APIServiceManage();
        mContext = this;
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityResume(this, "我_个人简介");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(this, "我_个人简介");
    }

    private class saveDataClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String introduce = etIntro.getText().toString();
            submitIntroduce(introduce);
        }
    }

    /**
     * Re-reads the cached user at submit time to get its Did, instead of reusing the object from
     * initView. The follow-up getUserinfo call ignores the update's BaseBean and passes the
     * literal "1.2.2" as its first argument. Only the refetched user reaches the subscriber.
     */
    private void submitIntroduce(String introduce) {
        userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");
        showLoadingDialog();
        Subscription subscription = serviceManage.updateProfile(userInfoBean.getDid(), introduce, LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .flatMap(new Func1<BaseBean, Observable<UserInfoBean>>() {
                    @Override
                    public Observable<UserInfoBean> call(BaseBean baseBean) {
                        return serviceManage.getUserinfo("1.2.2", LinkApplication.getToken(), LinkApplication.getSchoolCode());
                    }
                })
                .subscribe(newSubscriber(new Action1<UserInfoBean>() {
                    @Override
                    public void call(UserInfoBean userInfoBean) {
                        ToastUtil.showLong(mContext, "修改成功");
                        Logger.d("用户信息=" + userInfoBean);
                        //存储用本地中
                        CacheUtils.getInstance().getACache().put("constant_link_agdgewwqfeefaf", userInfoBean);
                        finish();
                    }
        }));
        mCompositeSubscription.add(subscription);
    }
}
