/*
 * Signs a user in to a chosen school and then opens the main screen. School details come from the
 * launching intent's extras, or from values cached at the last successful login when there are no
 * extras. They drive the logo, the slogan image and the choice between a looping video and a fixed
 * image background. A login press sorts the account into email, mobile or plain user name, then
 * calls loginApi and, only when that returns a user id, getUserinfo. It then optionally connects
 * to RongIM and hands off to MainActivity, caching credentials and school data for the next start.
 * The networkflag value read at creation decides whether SDK setup and the IM connection run.
 */
package com.renriria.link.login.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renriria.link.MainActivity;
import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.bootpage.SchoolChoiceActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.view.ClearEditText;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.CustomVideoView;
import com.renriria.link.utils.StringValidateUtil;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.socialize.UMShareAPI;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.LoginBaen;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import io.rong.imlib.RongIMClient;

import java.io.IOException;
import java.net.URL;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 登录的界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ILoginView {
    private Button btnLogin;//登录
    private ClearEditText edName, edPwd;//用户名，密码
    private TextView return_btn;//返回
    private TextView reg_btn;//注册
    private String mobile = "";//手机
    private String email = "";//邮箱
    private String userName = "";//用户名
    /**
     * Login token from loginApi; it is sent to getUserinfo, passed to RongIMClient.connect and
     * cached in gotoMainActivity.
     */
    private String token = "";
    /**
     * Received with the login result and only written to the cache.
     */
    private String accessToken = "";
    /**
     * Taken from the extras and only forwarded to the registration screen.
     */
    private String wsUrl = "";

    private APIServiceManage serviceManage;
    private String userId;
    /**
     * School settings read in initView; they are forwarded to registration and most are cached
     * after login.
     */
    private String schoolcode, schoolname, schoolimage, schoolvideo, about, appimage, schooltitle, bgType, loginSlogan;


    private SimpleDraweeView login_logo, login_txt;
    private LinearLayout loginBG;

    private LinkApplication linkApplication;
    /**
     * User info returned by getUserinfo, held until gotoMainActivity writes it to the ACache.
     */
    private UserInfoBean userInfoBeanString;
    private CustomVideoView videoView;
    private TextView show_error;//错误提示信息
    /**
     * Compared against "true" to decide on SDK setup in login() and the IM connection after it.
     */
    private String networkflag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
        // Read once here, so a later cache change (such as the return button writing "true") is
        // not seen by this instance.
        networkflag = CacheUtils.getInstance().getStringNOEncrypt("constant_link_networkflag");
        serviceManage = new APIServiceManage();
        linkApplication = (LinkApplication) getApplication();
    }

    @Override
    public void findView() {
        // All lookups resolve against the activity_login layout set at the start of onCreate.
        btnLogin = (Button) findViewById(R.id.btn_login);
        edName = (ClearEditText) findViewById(R.id.login_ed_accout);
        edPwd = (ClearEditText) findViewById(R.id.login_ed_pwd);
        return_btn = (TextView) findViewById(R.id.return_btn);
        reg_btn = (TextView) findViewById(R.id.reg_btn);
        show_error = (TextView) findViewById(R.id.show_error);
        videoView = (CustomVideoView) findViewById(R.id.id_video);
        //学校标志
        login_logo = (SimpleDraweeView) findViewById(R.id.login_logo);
        //标语
        login_txt = (SimpleDraweeView) findViewById(R.id.login_txt);
        loginBG = (LinearLayout) findViewById(R.id.login_bg);
    }

    @Override
    public void initView() {
        // These two keys are the ones gotoMainActivity writes the email and mobile to, so the
        // account of the last login is offered again.
        String email = CacheUtils.getInstance().getStringNOEncrypt("constant_link_naffaofheahaafdeaad");
        String mobile = CacheUtils.getInstance().getStringNOEncrypt("constant_link_nafaofheafhafdmileaa");
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            // Started without a school (401 handlers, back from registration): the school signed in last.
            bundle = new Bundle();
            bundle.putString("schoolcode", CacheUtils.getInstance().getStringNOEncrypt("constant_link_schoolCode"));
            bundle.putString("schoolname", CacheUtils.getInstance().getStringNOEncrypt("constant_link_schoolname"));
            bundle.putString("schoolimage", CacheUtils.getInstance().getStringNOEncrypt("constant_link_schoolimage"));
            bundle.putString("schoolvideo", CacheUtils.getInstance().getStringNOEncrypt("constant_link_schoolvideo"));
            bundle.putString("about", CacheUtils.getInstance().getStringNOEncrypt("constant_link_about"));
            bundle.putString("appimage", CacheUtils.getInstance().getStringNOEncrypt("constant_link_appimage"));
            bundle.putString("schooltitle", CacheUtils.getInstance().getStringNOEncrypt("constant_link_schooltitle"));
        }
        schoolcode = bundle.getString("schoolcode");
        schoolname = bundle.getString("schoolname");
        schoolimage = bundle.getString("schoolimage");
        // Defaults to an empty string here and gets no value from the cached fallback, because
        // gotoMainActivity never caches the slogan; bgType and wsUrl are likewise null on that
        // path.
        loginSlogan = bundle.getString("loginSlogan", "");
        schoolvideo = bundle.getString("schoolvideo");
        about = bundle.getString("about");
        appimage = bundle.getString("appimage");
        schooltitle = bundle.getString("schooltitle");
        bgType = bundle.getString("bgType");
        wsUrl = bundle.getString("wsUrl");
        Logger.d("====111111====initView========schoolimage================" + schoolimage);
        Logger.d("====111111====initView========schoolvideo================" + schoolvideo);
        Logger.d("====111111====initView========bgType================" + bgType);
        Logger.d("========initView========schoolcode================" + schoolcode);
        Logger.d("========initView========loginSlogan================" + loginSlogan);
        Logger.d("========initView========wsUrl================" + wsUrl);
        // Mobile is applied after email, so if both are cached the mobile number ends up in the
        // field; in either case focus moves to the password box.
        if (!ZZTextUtil.isEmpty(email)) {
            edName.setText(email);
            edName.onFocusChange(edName, false);
            getFocusable(edPwd);
        }
        if (!ZZTextUtil.isEmpty(mobile)) {
            edName.setText(mobile);
            edName.onFocusChange(edName, false);
            getFocusable(edPwd);
        }
        // Loads the school logo through Fresco; reusing the old controller lets the view swap
        // images without building a fresh hierarchy.
        Uri uri = Uri.parse(schoolimage);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();

        //Controller
        DraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setImageRequest(request)
                        .setTapToRetryEnabled(true)
                        .setOldController(login_logo.getController())
                        .build();
        login_logo.setController(controller);

        // The slogan image is loaded the same way from loginSlogan.
        Uri schooltitleUri = Uri.parse(loginSlogan);
        ImageRequest schooltitleRequest = ImageRequestBuilder.newBuilderWithSource(schooltitleUri).build();

        //Controller
        DraweeController schooltitleController =
                Fresco.newDraweeControllerBuilder()
                        .setUri(schooltitleUri)
                        .setImageRequest(schooltitleRequest)
                        .setTapToRetryEnabled(true)
                        .setOldController(login_txt.getController())
                        .build();
        login_txt.setController(schooltitleController);

    }

    @Override
    public void registerEvents() {
        btnLogin.setOnClickListener(this);
        return_btn.setOnClickListener(this);
        reg_btn.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        // Stops and drops the inherited shake listener if one exists; nulling it makes the check
        // skip on later calls.
        if (mShakeListener != null) {
            mShakeListener.stop();
            mShakeListener = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the string "2" selects video, and any other value, null included, shows the bundled
        // login_bg_2 image; putting the literal first avoids a null dereference.
        if ("2".equals(bgType)) {
            loginBG.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);

            Logger.d("====videoView====onStart========schoolimage================" + schoolimage);
            Logger.d("====videoView====onStart========schoolvideo================" + schoolvideo);
            Logger.d("====videoView====onStart========bgType=====================" + bgType);
            playVideo();
        } else {
            videoView.setVisibility(View.GONE);
            loginBG.setVisibility(View.VISIBLE);

            Logger.d("====loginBG====onStart========schoolimage================" + schoolimage);
            Logger.d("====loginBG====onStart========schoolvideo================" + schoolvideo);
            Logger.d("====loginBG====onStart========bgType=====================" + bgType);
            loginBG.setBackgroundDrawable(getResources().getDrawable(R.mipmap.login_bg_2));
        }

    }

    /**
     * Plays schoolvideo in the background view and makes it loop once the player is prepared.
     */
    private void playVideo() {
        //为视频播放器加载视频文件
        videoView.setVideoURI(Uri.parse(schoolvideo));

        //开始播放视频
        videoView.start();

        // 设置循环播放

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set on the prepared MediaPlayer because VideoView offers no loop
                // setting of its own.
                mp.setLooping(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a listener set up again while the activity was
        // paused is stopped again.
        if (mShakeListener != null) {
            mShakeListener.stop();
            mShakeListener = null;

        }
    }

    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityResume(this, "登录页面");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(this, "登录页面");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_login:
                // An empty account or password shows a toast and breaks out before any request;
                // both values are trimmed by their getters.
                if (ZZTextUtil.isEmpty(getUserName())) {
                    ToastUtil.showShort(this, "请输入帐号");
                    break;
                }
                if (ZZTextUtil.isEmpty(getPassword())) {
                    ToastUtil.showShort(this, "请输入密码");
                    break;
                }
                if (StringValidateUtil.checkEmail(getUserName())) {
                    email = getUserName();
                    mobile = "";
                    userName = "";
                } else if (Utils.isMobileNO(getUserName())) {
                    mobile = getUserName();
                    email = "";
                    userName = "";
                } else {
                    mobile = "";
                    email = "";
                    userName = getUserName();
                }
                login();
                break;
            case R.id.reg_btn:
                // Hands every school field, including bgType, loginSlogan and wsUrl, to
                // registration so it can show the same school.
                Intent intent = new Intent(this, RegistActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("wsUrl", wsUrl);
                bundle.putString("schoolcode", schoolcode);
                bundle.putString("schoolname", schoolname);
                bundle.putString("schoolimage", schoolimage);
                bundle.putString("schoolvideo", schoolvideo);
                bundle.putString("about", about);
                bundle.putString("appimage", appimage);
                bundle.putString("schooltitle", schooltitle);
                bundle.putString("bgType", bgType);
                bundle.putString("loginSlogan", loginSlogan);
                intent.putExtras(bundle);
                startActivity(intent);
                Logger.d("======启动页面选择学校========subSchoolBtn======= schoolcode=======" + schoolcode);
                Logger.d("======启动页面选择学校========subSchoolBtn======= appimage=========" + appimage);
                Logger.d("======启动页面选择学校========subSchoolBtn======= schoolimage======" + schoolimage);
                Logger.d("======启动页面选择学校========subSchoolBtn======= schoolvideo======" + schoolvideo);
                break;
            case R.id.return_btn:
                // Leaving for school choice writes networkflag as "true" and clears the cached
                // websocket URL.
                startActivity(new Intent(this, SchoolChoiceActivity.class));
                CacheUtils.getInstance().putEncrypt("constant_link_networkflag", "true");
                CacheUtils.getInstance().putEncrypt("constant_link_wsurl", "");
                break;

        }
    }

    @Override
    public String getUserName() {
        return edName.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return edPwd.getText().toString().trim();
    }

    @Override
    public void clearPassword() {
        edPwd.setText("");
    }


    /**
     * 登陆
     */
    private void login() {
        Logger.d("========initView========networkflag================" + networkflag);
        // On the "true" path the application sets up RongIM, the analytics and share SDK and push
        // before the request, so connect() below has a client to use.
        if ("true".equals(networkflag)) {
            linkApplication.initRongIm();
            linkApplication.initUMData(linkApplication.getApplicationContext());
            UMShareAPI.get(linkApplication.getApplicationContext());
            linkApplication.geTuiPush();
        }

        showLoadingDialog();
        LinkApplication.getmInstance();
        Logger.d("========initView========linkApplication.getSchoolCode()================" + LinkApplication.getSchoolCode());
        Logger.d("========initView========schoolcode================" + schoolcode);
        // The account is sent as schoolcode plus whichever of email, mobile or userName is
        // non-empty, together with the trimmed password.
        Subscription subscription = serviceManage.loginApi("", schoolcode, email, mobile, userName, getPassword())
                .doOnNext(new Action1<LoginBaen>() {
                    @Override
                    public void call(LoginBaen loginBaen) {
                        // This runs before flatMap and fills userId, token and accessToken from
                        // the same LoginBaen. A missing user id means a failed login, so the
                        // server message is shown and the fields keep their old values.
                        if (ZZTextUtil.isEmpty(loginBaen.getUserId())) {
                            show_error.setVisibility(View.VISIBLE);
                            ToastUtil.showLong(LoginActivity.this, loginBaen.getMessage());
                        } else {
                            userId = loginBaen.getUserId();
                            token = loginBaen.getToken();
                            accessToken = loginBaen.getAccessToken();
                            Logger.d("========initView========accessToken received================");
                        }
                    }
                }).flatMap(new Func1<LoginBaen, Observable<UserInfoBean>>() {
                    @Override
                    public Observable<UserInfoBean> call(LoginBaen loginBaen) {
                        // Returning an empty Observable ends the chain without emitting, so the
                        // subscriber below never navigates after a failed login.
                        if (ZZTextUtil.isEmpty(loginBaen.getUserId())) {
                            return Observable.empty();
                        }
                        // Relies on token having been set by doOnNext on this same emission.
                        return serviceManage.getUserinfo("1.2.2", token, schoolcode);
                    }
                })
                .subscribe(newSubscriber(new Action1<UserInfoBean>() {
                    @Override
                    public void call(UserInfoBean userInfoBean) {
                        Logger.d("用户信息==========userInfoBean===============" + userInfoBean);
                        // Kept in a field because gotoMainActivity caches it after starting the
                        // next screen.
                        userInfoBeanString = userInfoBean;
                        Logger.d("========initView========token received================");
                        if ("true".equals(networkflag)) {
                            connect(token);
                        }
                        gotoMainActivity();
                    }
                }));
        // Added to the activity's composite subscription together with its other subscriptions.
        mCompositeSubscription.add(subscription);

    }


    /**
     * 建立与融云服务器的连接
     *
     * @param connectToken 连接融云所用的 token
     */
    private void connect(String connectToken) {
        Logger.d("======================建立与融云服务器的连接=========================");
        Logger.d("======================建立与融云服务器的连接===================token======");
        Logger.d("======================建立与融云服务器的连接======getApplicationInfo().packageName===================" + getApplicationInfo().packageName);
        Logger.d("======================建立与融云服务器的连接======LinkApplication.getCurProcessName(getApplicationContext())===================" + LinkApplication.getCurProcessName(getApplicationContext()));

        // Android names an app's main process after its package, so this comparison limits the IM
        // connection to the main process.
        if (getApplicationInfo().packageName.equals(LinkApplication.getCurProcessName(getApplicationContext()))) {

            // 建立与融云服务器的连接
            RongIMClient.connect(connectToken, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                    // Every callback only logs; a failed connection does not block or undo the
                    // move to the main screen.
                    Logger.d("连接融云--onTokenIncorrect失败，超时的了");
                }

                /**
                 * 连接融云成功
                 * @param userid 当前用户 id
                 */
                @Override
                public void onSuccess(String userid) {

                    Logger.d("连接融云--" + "成功" + userid);

                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.d("连接融云--onTokenIncorrect失败，超时的了" + errorCode);
                }
            });
        }
    }

    /**
     * 前往主界面
     */
    private void gotoMainActivity() {
        // Sets a marker and starts MainActivity, then writes account and school data to the cache.
        // These are the keys that initView reads on a later start, both for the prefilled account
        // and for the fallback school bundle.
        CacheUtils.getInstance().putEncrypt("constant_link_logo_type", "login");
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("StartUpActivity_type", "StartUpActivity_type");
        startActivity(intent);
        CacheUtils.getInstance().getACache().put("constant_link_agdgewwqfeefaf", userInfoBeanString);
        CacheUtils.getInstance().putEncrypt("constant_link_nafaofheafhafdmileaa", mobile);
        CacheUtils.getInstance().putEncrypt("constant_link_naffaofheahaafdeaad", email);
        // The password is written as its trimmed value from the field at the time of success.
        CacheUtils.getInstance().putEncrypt("constant_laink_nafaaofheahafd", getPassword());
        CacheUtils.getInstance().putEncrypt("constant_link_kafjdafafdfd", token);
        CacheUtils.getInstance().putEncrypt("constant_link_accessToken", accessToken);
        CacheUtils.getInstance().putEncrypt("constant_link_schoolCode", schoolcode);
        CacheUtils.getInstance().putEncrypt("constant_link_schoolname", schoolname);
        CacheUtils.getInstance().putEncrypt("constant_link_schoolimage", schoolimage);
        CacheUtils.getInstance().putEncrypt("constant_link_schoolvideo", schoolvideo);
        CacheUtils.getInstance().putEncrypt("constant_link_about", about);
        CacheUtils.getInstance().putEncrypt("constant_link_appimage", appimage);
        CacheUtils.getInstance().putEncrypt("constant_link_schooltitle", schooltitle);


    }

    /**
     * Makes the view focusable, including in touch mode, before asking for focus; requestFocus
     * alone has no effect on a view that cannot take focus.
     */
    private void getFocusable(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.findFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (videoView != null) {
            // Suspends the background video when the activity is destroyed; the null check covers
            // a destroy before findView has run.
            videoView.suspend();
        }
    }

    /**
     * Fetches a drawable on a worker thread and sets it as the login background on the UI thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {

        /**
         * 运行在子线程中，故不能在此更新组件
         */
        @Override
        protected Drawable doInBackground(String... imageUrl) {
            return loadImageFromNetwork(imageUrl[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // A null result from a failed download calls setBackgroundDrawable(null), which clears
            // the background.
            loginBG.setBackgroundDrawable(result);


        }
    }

    /**
     * Decodes the stream at imageUrl into a drawable; it returns null when opening or reading
     * fails with an IOException or when the data cannot be decoded, and logs which case occurred.
     */
    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        try {
            drawable = Drawable.createFromStream(
                    new URL(imageUrl).openStream(), null);
        } catch (IOException e) {
            Log.d("skythinking", e.getMessage());
        }
        if (drawable == null) {
            Log.d("skythinking", "null drawable");
        } else {
            Log.d("skythinking", "not null drawable");

        }
        return drawable;
    }
}
