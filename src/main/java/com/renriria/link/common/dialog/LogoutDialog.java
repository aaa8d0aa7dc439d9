/*
 * A full-window confirmation for signing out. Cancel only closes it. Confirm sends a server logout
 * request, then logoutactivie wipes local login state: it blanks encrypted cache entries,
 * disconnects RongIM, removes ACache entries, cleans the app's caches, files and shared
 * preferences, and empties the message and conversation tables. restartApp then opens the login
 * screen as a new task. The server response is only logged, so local sign-out goes ahead even if
 * the request fails.
 */
package com.renriria.link.common.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.db.LinkDbUtil;
import com.renriria.link.login.view.BLoginActivity;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RongIMUtil;
import com.renriria.link.utils.ToastUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.LogoutBean;
import com.zznetandroid.libraryutils.DataCleanManager;
import com.zznetandroid.libraryutils.logger.Logger;

import rx.Subscription;
import rx.functions.Action1;

public class LogoutDialog extends BaseActivity implements View.OnClickListener {
    private TextView tvBtnLogout;
    private TextView tvBtnCancle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_logout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findView() {
        // Both buttons come from dialog_logout, so the layout must be set in onCreate before these
        // lookups run.
        tvBtnLogout = (TextView) findViewById(R.id.btn_dialog_sure);
        tvBtnCancle = (TextView) findViewById(R.id.btn_dialog_cancel);
    }

    @Override
    public void initView() {
        serviceManage = new APIServiceManage();

    }

    @Override
    public void registerEvents() {
        tvBtnLogout.setOnClickListener(this);
        tvBtnCancle.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
    }

    @Override
    public void UmAppDataResume() {

    }

    @Override
    public void UmAppDataPause() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_sure:
                // The server logout request is made first, with the token before it is cleared;
                // its response is only logged. Then local clearing and the switch to login.
                logout();
                logoutactivie();
                break;
            case R.id.btn_dialog_cancel:
                finish();
                break;
            default:
                break;

        }

    }

    /***
     * 登出接口
     */
    public void logout() {
        // userInfoBean comes from the base class, and its did, token and school code are all read
        // when the request is built.
        Subscription subscription = serviceManage.logout(userInfoBean.getDid(), LinkApplication.getToken(), LinkApplication.getSchoolCode()).subscribe(newSubscriber(new Action1<LogoutBean>() {
            @Override
            public void call(LogoutBean logoutBean) {  //登出
                Logger.d("===========退出帐号===============" + logoutBean);


            }
        }));
        mCompositeSubscription.add(subscription);
    }

    public void logoutactivie() {
        ToastUtil.showLong(LogoutDialog.this, "退出帐号成功");
        // These encrypted entries are overwritten with new values rather than removed; the network
        // flag is reset to "true" and the others blanked.
        CacheUtils.getInstance().putEncrypt("constant_link_kafjdafafdfd", ""); //更新当前保存的token
        CacheUtils.getInstance().putEncrypt("constant_link_wsurl", "");
        CacheUtils.getInstance().putEncrypt("constant_link_networkflag", "true");
        CacheUtils.getInstance().putEncrypt("constant_link_agdgewwqfeefaf", "");
        RongIMUtil.getDefault().disconnect();
        try {
            // This blocks the current thread for 800 ms after the RongIM disconnect and before the
            // cache clearing. An interrupt only prints its trace, and the clearing continues.
            Thread.sleep(800);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Specific ACache keys are removed before the cache directories themselves are cleaned.
        CacheUtils.getInstance().getACache().remove("getDoFistPage");//清除本地第一页启动页设置

        CacheUtils.getInstance().getACache().remove("constant_link_grfffafdafdfgqaefrwgaf");
        Logger.d("================退出constant_link_group================constant_link_grfffafdafdfgqaefrwgaf");
        CacheUtils.getInstance().getACache().remove("constant_link_no_upload_weibo");

        DataCleanManager.cleanInternalCache(LogoutDialog.this);// 清除内部缓存
        DataCleanManager.cleanSharedPreference(LogoutDialog.this);
        DataCleanManager.cleanFiles(LogoutDialog.this);//data/data/packagename/files
        DataCleanManager.cleanExternalCache(LogoutDialog.this);// 清除外部缓存

        // Message history and the conversation list are deleted from the local database so the
        // next account starts empty.
        LinkDbUtil.getMessageService().deleteAll(); //删除消息记录
        LinkDbUtil.getConverSationService().deleteAll();//删除会话列表

        restartApp(LogoutDialog.this);//登出后 重新启动app
    }

    @Override
    public void restartApp(Context context) {
        Intent i = new Intent(context, BLoginActivity.class);
        // NEW_TASK with CLEAR_TASK makes the login screen the root of a fresh task and removes
        // every existing activity in it, this dialog included, so finish is not called.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//启动的activity在Task栈中已存在，则清除其上的其余Activity
        context.startActivity(i);
    }
}
