/*
 * Adds a custom personal tag. The toolbar's add action reads the text field and posts it, with the
 * app token and school code, through APIServiceManage.addLabel. When the server answers, the
 * activity finishes and the loading dialog is hidden without the response's content being read.
 * The subscription is kept in mCompositeSubscription alongside the activity's other requests.
 */
package com.renriria.link.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.UmUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.AddMemoBean;
import com.zznetandroid.libraryutils.logger.Logger;

import rx.Subscription;
import rx.functions.Action1;

public class MeAddTag extends BaseActivity {

    public static final String Tag = MeAddTag.class.getSimpleName();
    @BindView(R.id.add_tag_text)
    EditText add_tag_text;
    public APIServiceManage serviceManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.acitivty_meaddtag);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        initToolBar2("自定义标签");
        setToolBarRight2("添加", 0, new saveDataClick());
        super.onCreate(savedInstanceState);
        serviceManage = new APIServiceManage();
        ButterKnife.bind(this);
    }

    /**
     * Shows the loading dialog before the request. The label is sent exactly as typed, so an empty
     * field still makes a call.
     */
    private void addLabel(String token, String schoolcode, String labelname) {
        showLoadingDialog();
        Subscription subscription2 = serviceManage
                .addLabel(token, schoolcode, labelname)
                .subscribe(newSubscriber(new Action1<AddMemoBean>() {
                    @Override
                    public void call(AddMemoBean addMemoBean) {
                        Logger.d("===添加个性标签===返回数据==========");
                        // finish is called before hideLoadingDialog, but finish does not end this
                        // method, so the dialog is still hidden afterwards.
                        MeAddTag.this.finish();
                        hideLoadingDialog();
                    }
                }));
        mCompositeSubscription.add(subscription2);
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityResume(this, "我_自定义标签");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(this, "我_自定义标签");
    }


    /**
     * This listener is separate from IntroduceActivity's listener of the same name. It collects
     * the token, school code and text at tap time.
     */
    private class saveDataClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            addLabel(LinkApplication.getToken(), LinkApplication.getSchoolCode(), add_tag_text.getText().toString());
        }
    }
}
