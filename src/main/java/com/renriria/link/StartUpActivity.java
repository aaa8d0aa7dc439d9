/*
 * Runs the splash screen, then sends the user to the main screen or the login screen. The screen
 * shows a four-image banner on first launch and a single loading image after that. onStart calls
 * autoLogin, which hands off to loginSystem: with no cached user it goes to login; on the external
 * network it connects to the Rong IM server with a cached token and branches on the callback; on
 * the internal network it sets the API host and goes to the main screen. These login paths end in
 * doActivity, which holds navigation until the splash has been up for waitTime, measured from
 * starTime set in onCreate. updateVersion and updateApp add a forced or optional update dialog
 * that downloads an APK, checks its signature and hands it to the system installer.
 */
package com.renriria.link;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.view.DialogUtil;
import com.renriria.link.login.view.BLoginActivity;
import com.renriria.link.tab.view.GlideImageLoader;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.UmUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMShareAPI;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.quamenix.info.libraryapi.DownloadUtil;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.quamenix.info.libraryapi.net.bean.VersionBean;
import com.quamenix.info.libraryapi.net.utils.RetrofitUtil;
import com.quamenix.info.libraryapi.updown.IDownListened;
import com.zznetandroid.libraryutils.ZZAndroidInfoUil;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class StartUpActivity extends BaseActivity implements OnBannerListener {

    private List<Integer> bootImageList;
    private Banner boot_banner;
    /**
     * Used by closeDownDialog to post the progress dialog's dismissal from the download callbacks.
     */
    public MyHandler myHandler = new MyHandler(this);
    private APIServiceManage serviceManage;
    private DialogUtil mUpdataDialog;
    private ProgressBar progressBar;
    private TextView tvProgress;
    private String userId;
    private String token;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
     * newer instance's reference is not wiped.
     */
    private static StartUpActivity activity;
    private Subscription timerSubscription;
    /**
     * Set by autoLogin and never cleared in this class, so it stops a banner click from starting a
     * second login run.
     */
    private boolean loginPending;
    /**
     * True until the first progress callback has set the progress bar's maximum. It is never
     * reset, so the maximum is set only once per activity.
     */
    private boolean falge = true;
    /**
     * Start of the splash timing; doActivity subtracts it from the current time to see how long
     * the screen has been shown.
     */
    long starTime = 0;
    long endTime = 0;
    /**
     * Minimum splash time in milliseconds; firstFlag sets it to 8000 on first run and 2500 on
     * later runs.
     */
    private long waitTime = 2500;
    /**
     * The update dialog; onDestroy dismisses it if it is still showing.
     */
    DialogUtil dialog;
    private ImageView imvLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Fresco is initialized before setContentView, as Fresco requires before any of its views
        // are inflated.
        Fresco.initialize(this);
        setContentView(R.layout.activity_startup);
        super.onCreate(savedInstanceState);
        // Only after this line does the static reference point at the live instance.
        activity = this;
        serviceManage = new APIServiceManage();
        starTime = System.currentTimeMillis();

        // Starts Bugly crash reporting; the last argument turns on its debug mode.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the login and navigation flow begins each time the activity
        // becomes visible.
        autoLogin();
    }

    @Override
    public void findView() {
    }

    @Override
    public void initView() {
        bootImageList = new ArrayList<>();
        bootImageList.add(R.mipmap.screen_0);
        bootImageList.add(R.mipmap.screen_1);
        bootImageList.add(R.mipmap.screen_2);
        bootImageList.add(R.mipmap.screen_3);

        boot_banner = (Banner) findViewById(R.id.boot_banner);
        imvLoading = (ImageView) findViewById(R.id.imv_loading);
        boot_banner.setImages(bootImageList)
                .setImageLoader(new GlideImageLoader())
                .setOnBannerListener(this)
                .start();

        // Must run after the banner and loading image are looked up, because it toggles their
        // visibility.
        firstFlag();


    }

    private void firstFlag() {
        // A missing "isfer" key reads as true, so a fresh install takes the first-run branch.
        SharedPreferences shared = getSharedPreferences("is", Context.MODE_PRIVATE);
        boolean isfer = shared.getBoolean("isfer", true);
        SharedPreferences.Editor editor = shared.edit();
        if (isfer) {
            //第一次安装
            waitTime = 8000;
            boot_banner.setVisibility(View.VISIBLE);
            imvLoading.setVisibility(View.GONE);
            editor.putBoolean("isfer", false);
            // commit writes synchronously, so the flag is stored before the splash moves on and
            // the next launch takes the else branch.
            editor.commit();
        } else {
            //第二次以上
            boot_banner.setVisibility(View.GONE);
            imvLoading.setVisibility(View.VISIBLE);
            waitTime = 2500;
        }
    }

    @Override
    public void registerEvents() {

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityResume(this, "启动页面");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(this, "启动页面");
    }

    @Override
    public void OnBannerClick(int position) {
        // The screen's own onStart call has already set the flag, so a click does not start a
        // second login while one is under way.
        if (!loginPending) {
            autoLogin();
        }

    }

    public void autoLogin() {
        loginPending = true;
        // A cached user with a non-empty school logo swaps the loading image's background before
        // loginSystem reads the same cache entry again.
        userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");
        if (userInfoBean != null) {
            if (!ZZTextUtil.isEmpty(userInfoBean.getSchoolLogo())) {
                imvLoading.setBackgroundResource(R.mipmap.login_bg_1);
            }
        }
        loginSystem();
    }

    private void connect(String rongToken) {
        // The IM, analytics, share and push services are set up only on this path, that is, when a
        // Rong token is cached.
        LinkApplication.getInstance().initRongIm();//初始化融云
        //初始化友盟数据统计
        LinkApplication.getInstance().initUMData(LinkApplication.getInstance().getApplicationContext());
        UMShareAPI.get(LinkApplication.getInstance().getApplicationContext());
        //初始化个推推送
        LinkApplication.getInstance().geTuiPush();
        Logger.d("======StartUpActivity=====getApplicationInfo().packageName==============" + getApplicationInfo().packageName);
        Logger.d("======StartUpActivity=====LinkApplication.getCurProcessName(getApplicationContext()))==============" + LinkApplication.getCurProcessName(getApplicationContext()));
        // Connects only when the running process is the app's main process. In any other process
        // no callback is registered, so doActivity is not reached from here.
        if (getApplicationInfo().packageName.equals(LinkApplication.getCurProcessName(getApplicationContext()))) {

            /**
             *   建立与server的连接
             */
            RongIMClient.connect(rongToken, new RongIMClient.ConnectCallback() {
                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                    Log.d("LoginActivity", "--onTokenIncorrect");
                    Logger.d("onTokenIncorrect");
                    // A rejected token sends the user to the login screen, where a new token can
                    // be obtained.
                    doActivity(true);
                }

                /**
                 * 连接融云成功
                 */
                @Override
                public void onSuccess(String userid) {

                    Logger.d("连接融云--onTokenIncorrect成功");
                    // A successful IM connection leads to the main screen.
                    doActivity(false);
                }

                /**
                 * 连接融云失败
                 *
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.d("连接融云--onTokenIncorrect失败，超时的了");
                    // Connection errors, including timeouts, also fall back to the login screen.
                    doActivity(true);
                }
            });
        }
    }

    private void doActivity(final boolean login) {
        endTime = System.currentTimeMillis();
        // Time since onCreate; for example starTime 1000 and endTime 1800 give 800 ms.
        long time = endTime - starTime;
        Logger.d("停留时间=" + time);
        // Only delays when the splash has been up for less than waitTime; otherwise it navigates
        // at once.
        if (time < waitTime) {//页面运行时间比较短


            // Cancels any earlier pending timer so two navigations are not scheduled.
            if (timerSubscription != null) {
                timerSubscription.unsubscribe();
            }
            // The delay is whole seconds by integer division: with waitTime 2500 and time 800 it
            // is 1700/1000 = 1 s, and with time 1900 it is 600/1000 = 0 s, so the timer fires
            // immediately.
            timerSubscription = Observable.timer((waitTime - time) / 1000, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {

                    gotoActivity(login);

                }
            });

        } else {
            gotoActivity(login);

        }
    }

    private void gotoActivity(boolean login) {
        // false means go to MainActivity, true means go to BLoginActivity.
        if (!login) {
            Intent intent = new Intent(StartUpActivity.this, MainActivity.class);
            // The extra tells MainActivity it was opened from the splash screen.
            intent.putExtra("StartUpActivity_type", "StartUpActivity_type");
            startActivity(intent);
            // Both branches finish the splash so Back does not return to it.
            finish();
        } else {
            startActivity(new Intent(this, BLoginActivity.class));
            finish();
        }
    }


    private void updateVersion() {
        Subscription subscription1 = serviceManage.updateVersion(LinkApplication.getToken(), LinkApplication.getSchoolCode()).subscribe(newSubscriber(new Action1<VersionBean>() {
            @Override
            public void call(VersionBean versionBean) {
                Logger.d("版本信息=" + versionBean);
                // A response with neither an APK URL nor a version code means there is nothing to
                // offer, so login goes ahead.
                if (ZZTextUtil.isEmpty(versionBean.apkUrl) && ZZTextUtil.isEmpty(versionBean.versionCode)) {
                    loginSystem();
                } else {
                    // Any difference between the server's version string and the installed version
                    // name, ignoring case, counts as an update. It does not check which one is
                    // newer.
                    if (!versionBean.versionCode.equalsIgnoreCase(ZZAndroidInfoUil.getVersionName(StartUpActivity.this))) {
                        updateApp(versionBean);

                    } else {
                        loginSystem();

                    }

                }

            }
        }));


        // Added to the base class's composite subscription so the request can be cancelled with
        // the activity.
        mCompositeSubscription.add(subscription1);

    }

    private void updateApp(final VersionBean versionBean) {

        // Only the exact string "true" makes the update forced; any other value, including null,
        // gives the optional dialog.
        if ("true".equals(versionBean.forceUpdate)) {
            dialog = new DialogUtil(this);
            dialog.setTitleEnable(true);
            String versionCode = versionBean.versionCode;
            dialog.setTitle("版本更新(V" + versionCode + ")");
            // Not cancelable, so Back or an outside touch cannot dismiss it; only the two buttons
            // close it.
            dialog.setCancelable(false);
            dialog.setCancelButtonListner(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Declining a forced update closes the splash without logging in.
                    finish();

                }
            });
            dialog.setMessage(versionBean.note);
            dialog.setSureButtonListner(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    downAPP(versionBean.apkUrl, versionBean.versionCode);

                }
            });
            // Showing a dialog on a finishing activity can fail on its window, so it is skipped
            // then.
            if (!isFinishing()) {
                dialog.show();
            }

        } else {
            dialog = new DialogUtil(this);
            dialog.setTitleEnable(true);
            String versionCode = versionBean.versionCode;
            dialog.setTitle("版本更新(V" + versionCode + ")");
            dialog.setCancelable(false);
            dialog.setCancelButtonListner(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Declining an optional update carries on with the normal login flow.
                    loginSystem();
                }
            });
            dialog.setMessage(versionBean.note);
            dialog.setSureButtonListner(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    downAPP(versionBean.apkUrl, versionBean.versionCode);

                }
            });
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    private void downAPP(String url, String version) {
        // Every download is saved under this fixed file name.
        String appName = "link_android.apk";
        showUpgradingDialog();
        DownloadUtil.downloadFile(url, this, appName, new IDownListened() {
            @Override
            public void success(String path, boolean b) {

                closeDownDialog();

                // An APK that fails the signature check is not installed, and the splash stays
                // open with no further navigation.
                if (!isSignedLikeInstalledApp(path)) {
                    return;
                }

                Intent intent = new Intent();
                // The flag is needed because the installer intent should run in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                File file = new File(path);
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);
                finish();
            }

            @Override
            public void error(String error) {

                // A failed download only closes the progress dialog; the user stays on the splash.
                closeDownDialog();
            }

            @Override
            public void process(long porcess, long filesize) {
                Logger.d("--porcess-=" + porcess + "----------filesize" + filesize);
                if (falge) {
                    // The casts to int hold sizes up to Integer.MAX_VALUE bytes.
                    progressBar.setMax((int) filesize);
                    falge = false;
                }
                progressBar.setProgress((int) porcess);
            }

        });
    }

    /**
     * Returns true only when the archive at path is readable, has signatures, has the same package
     * name as this app, and has a signature array equal to the installed app's.
     */
    private boolean isSignedLikeInstalledApp(String path) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so the two signature arrays must
            // match in length, order and content.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the installed package cannot be found, the check returns false.
            return false;
        }
    }

    private void showUpgradingDialog() {
        mUpdataDialog = new DialogUtil(this);
        // Inflated with a null parent, so the layout is hosted by the dialog's message area.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_downloadprogress, null);
        tvProgress = (TextView) view.findViewById(R.id.download_tv);
        tvProgress.setMovementMethod(ScrollingMovementMethod.getInstance());
        progressBar = (ProgressBar) view.findViewById(R.id.download_proBar);
        // Starts the bar at zero; the process callback sets its maximum on the first update.
        progressBar.setProgress(0);
        mUpdataDialog.setMessageView(view);
        mUpdataDialog.setCancelable(false);
        mUpdataDialog.show();
    }

    private void closeDownDialog() {
        // Posted through myHandler because the download callbacks that call this may not run on
        // the UI thread.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                // Null when no download dialog was ever shown.
                if (mUpdataDialog != null) {

                    if (mUpdataDialog.isShowing()) {
                        mUpdataDialog.dismiss();
                    }
                }
            }
        });
    }

    String rongToken;

    /**
     * Reads the cached user again rather than relying on autoLogin's read, so it also works when
     * called from the version-check path.
     */
    private void loginSystem() {
        userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");
        Logger.d("============loginSystem=======userInfoBean=======" + userInfoBean);
        // With no cached user there is nothing to log in with, so the user goes to the login
        // screen after the splash delay.
        if (userInfoBean == null) {
            doActivity(true);
            return;
        } else {
            String networkflag = CacheUtils.getInstance().getStringNOEncrypt("constant_link_networkflag");
            Logger.d("======StartUpActivity=====networkflag==============" + networkflag);
            // The exact string "true" selects the external network; anything else, including null,
            // takes the internal-network branch.
            if ("true".equals(networkflag)) {
                Logger.d("======StartUpActivity=====使用外网==============");
                //获取融云的token
                String rongtoken = "constant_link_kafjdafafdfd";
                rongToken = CacheUtils.getInstance().getStringNOEncrypt(rongtoken);
                Logger.d("======StartUpActivity=====aaa==============" + rongToken);
                // An empty or missing Rong token skips the IM connection and goes to login.
                if (!ZZTextUtil.isEmpty(rongToken)) {
                    Logger.d("======StartUpActivity=====tocken==============" + rongToken);
                    connect(rongToken);
                } else {
                    doActivity(true);
                }
                // Runs after connect or doActivity has been called, so it records the network mode
                // without affecting this launch's navigation.
                CacheUtils.getInstance().putEncrypt("constant_link_networkflag", "true");
            } else {
                Logger.d("======StartUpActivity=====使用内网==============");
                RetrofitUtil.API_HOST = "http://" + CacheUtils.getInstance().getStringNOEncrypt("constant_link_wsurl");
                // The internal network skips the IM connection and goes straight to the main
                // screen.
                doActivity(false);
                CacheUtils.getInstance().putEncrypt("constant_link_networkflag", "false");
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending delayed navigation so gotoActivity does not run after the activity is
        // destroyed.
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        if (activity == this) {
            activity = null;
        }
        // Dismisses a still-visible update dialog so it does not outlive its activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
