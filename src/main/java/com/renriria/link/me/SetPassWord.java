/*
 * Entry screen with two buttons bound by Butter Knife: one opens ModifyPassWordFragment and the
 * other closes this screen. It holds no fields or server calls of its own, and the overridden
 * BaseActivity hooks are left empty.
 */
package com.renriria.link.me;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.UmUtil;

//设置密码
public class SetPassWord extends BaseActivity {

    public static final String Tag = SetPassWord.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_set_password);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        ButterKnife.bind(this);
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


    /**
     * Starts ModifyPassWordFragment through the inherited doGoTOActivity; the clicked view
     * parameter is not used.
     */
    @OnClick(R.id.fragment_me_set_password)
    void setPassword(View view) {
        doGoTOActivity(ModifyPassWordFragment.class);
    }

    //返回
    @OnClick(R.id.me_password_back)
    void setbackBtn(View view) {
        finish();
    }

    /**
     * Reported through UmUtil's fragment calls under the label 主页-应用中心, the same string for resume
     * and pause.
     */
    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnFragmentResume("主页-应用中心");
    }
    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("主页-应用中心");
    }
}
