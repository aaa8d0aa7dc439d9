/*
 * Screen where the user changes the password. The three EditTexts are checked locally in
 * subPassWord, and only when all checks pass is updatePassword sent with the stored token and
 * school code. Butter Knife routes the back and submit buttons to modifyBackBtn and modifySubBtn.
 * subFlag is the state shared between submit and success: once a change has succeeded, later
 * submits get a message instead of a second request. Every message, error or success, appears in a
 * new DialogUtil whose sure button closes it.
 */
package com.renriria.link.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.view.DialogUtil;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.UmUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.ResetPassWordBean;
import com.zznetandroid.libraryutils.logger.Logger;

import rx.Subscription;
import rx.functions.Action1;

//修改密码
public class ModifyPassWordFragment extends BaseActivity {

    public static final String Tag = ModifyPassWordFragment.class.getSimpleName();


    @BindView(R.id.me_old_password)
    public EditText me_old_password;

    @BindView(R.id.me_new_password)
    public EditText me_new_password;

    @BindView(R.id.me_confirm_password)
    public EditText me_confirm_password;



    /**
     * Becomes true only in updatePassword's success callback, after which subPassWord refuses new
     * submits; modifyBackBtn sets it false again.
     */
    private Boolean subFlag = false;//点击提交后的状态

    private APIServiceManage serviceManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_modify_password);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        serviceManage = new APIServiceManage();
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
     * finish() only schedules the close, so the reset of subFlag on the next line still runs on
     * this instance.
     */
    @OnClick(R.id.me_modify_back)
    void modifyBackBtn() {
        finish();
        subFlag = false;
    }

    //提交修改
    @OnClick(R.id.me_modify_sub)
    void modifySubBtn() {
        subPassWord();
    }


    //点击确认按钮
    public void subPassWord() {
        // Checks run in this order and only the first failing one is shown. The match test comes
        // first, so old empty, new "a" and confirm "b" gives 新老密码不一致; with all three empty, new
        // and confirm match and the old-password check reports 请输入老密码.
        String oldPassWord = me_old_password.getText().toString();
        String newPassWord = me_new_password.getText().toString();
        String confirmPassWord = me_confirm_password.getText().toString();
        if (!newPassWord.equals(confirmPassWord)) {
            setpassword("新老密码不一致");
        } else if (oldPassWord.equals("")) {
            setpassword("请输入老密码");
        } else if (newPassWord.equals("")) {
            setpassword("请输入新密码");
        } else if (confirmPassWord.equals("")) {
            setpassword("请输入确认密码");
        } else if (!subFlag) {
            updatePassword(oldPassWord, newPassWord, LinkApplication.getToken(), LinkApplication.getSchoolCode());
        } else {
            setpassword("请勿重复提交");
        }
    }

    //修改密码
    private void updatePassword(String oldPassWord, String newPassWord, String authToken, String type) {
        // The loading dialog opened here is hidden, and subFlag set, inside the success callback,
        // right after the completion dialog is shown.
        showLoadingDialog();
        Subscription subscription = serviceManage.updatePassword(oldPassWord, newPassWord, authToken, type).
                subscribe(newSubscriber(new Action1<ResetPassWordBean>() {
                    @Override
                    public void call(ResetPassWordBean resetPassWordBean) {
                        Logger.d("===修改密码===返回数据==========");
                        setpasswordend();
                        hideLoadingDialog();
                        subFlag = true;
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    //提示信息
    private void setpassword(String info) {
        // Only displays the given text: each call builds a new dialog, setCancelable(true), with
        // the cancel button disabled and the sure button dismissing it.
        final DialogUtil dialog = new DialogUtil(ModifyPassWordFragment.this, "changepassword");
        dialog.setMessage(info);
        dialog.setCancelable(true);
        dialog.setCancelButtonEnable(false);
        dialog.setSureButtonListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //修改完成提示
    private void setpasswordend() {
        // Same dialog setup as setpassword, but with the fixed completion text and the extra true
        // argument passed to setMessage.
        final DialogUtil dialog = new DialogUtil(ModifyPassWordFragment.this, "changepassword");
        dialog.setMessage("密码修改完成", true);
        dialog.setCancelable(true);
        dialog.setCancelButtonEnable(false);
        dialog.setSureButtonListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Reported through UmUtil's fragment calls under the label 修改密码, the same label for resume and
     * pause.
     */
    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnFragmentResume("修改密码");
    }
    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnFragmentPause("修改密码");
    }
}
