/*
 * Login screen that sorts the typed account into email, mobile number or plain user name and signs
 * in against the selected school. The school fields come either from the launching intent's extras
 * or, when there are none, from the first organization returned by getOrganization in onStart.
 * login chains the login request into a user-info request, and on success gotoMainActivity caches
 * credentials and school data and opens MainActivity. The return button takes the same exit with
 * logo_type "freelogin" and no request. The RxJava callbacks write shared fields (school data,
 * token, userInfoBeanString) that onClick and gotoMainActivity later read.
 */
package com.renriria.link.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renriria.link.MainActivity;
import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.view.ClearEditText;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.StringValidateUtil;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.umeng.socialize.UMShareAPI;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.LoginBaen;
import com.quamenix.info.libraryapi.net.bean.SchoolListsBean;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import io.rong.imlib.RongIMClient;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * <登录页面>
 */
public class BLoginActivity extends BaseActivity implements View.OnClickListener,ILoginView{


    private ClearEditText edName;

    private ClearEditText edPwd;

    private Button btnLogin;

    private TextView return_btn,reg_btn,show_error;

    /**
     * onClick resets mobile, email and userName so that only one holds the typed account. token
     * keeps "youke" until a successful login response replaces it. wsUrl is never reassigned in
     * this class, so registration always receives an empty string.
     */
    private String mobile = "",email = "",userName = "",userId,token = "youke",wsUrl = "";

    /**
     * Set to "true" in onCreate and not changed anywhere else here, so login always runs the SDK
     * setup and connect.
     */
    private String networkflag = "";


    private APIServiceManage serviceManage;
    /** 获取当前Application */
    private LinkApplication linkApplication;

    /**
     * Filled from the intent extras in initView or from getOrganization. accessToken starts as
     * "youke" like token and is replaced only by a login response with a userId.
     */
    private String schoolcode,about,appimage,schooltitle,schoolname,schoolimage,bgType,accessToken = "youke";

    /**
     * "login" after a full sign-in, "freelogin" from the return button; gotoMainActivity picks its
     * cache branch by this value.
     */
    private String logo_type = "";

    private LinearLayout loginBG;

    /**
     * User info from the last successful getUserinfo call; gotoMainActivity stores it in ACache
     * only on the "login" branch.
     */
    private UserInfoBean userInfoBeanString;
@Override
protected void onCreate(Bundle savedInstanceState) {

    setContentView(R.layout.activity_book_login);
    super.onCreate(savedInstanceState);
    networkflag = "true";

    serviceManage = new APIServiceManage();
    linkApplication = (LinkApplication)getApplication();

}


    @Override
    public void findView() {

        btnLogin = (Button) findViewById(R.id.btn_login);
        edName = (ClearEditText) findViewById(R.id.login_ed_accout);
        edPwd = (ClearEditText) findViewById(R.id.login_ed_pwd);
        return_btn=(TextView)findViewById(R.id.return_btn); //返回请求
        reg_btn=(TextView)findViewById(R.id.reg_btn);//注册按钮
        show_error=(TextView)findViewById(R.id.show_error);//登录失败错误信息
        loginBG=(LinearLayout)findViewById(R.id.login_bg);

    }

    @Override
    public void initView() {
        // The local shadows the mobile field, leaving it untouched. It reads the mobile number
        // that gotoMainActivity cached after an earlier login, and when present pre-fills the
        // account and moves focus to the password box.
        String mobile = CacheUtils.getInstance().getStringNOEncrypt("constant_link_nafaofheafhafdmileaa");
        loginBG.setBackgroundDrawable(getResources().getDrawable(R.mipmap.login_bg_2));

        if(!ZZTextUtil.isEmpty(mobile)){
            edName.setText(mobile);
            // Calls ClearEditText's own focus-change handler with hasFocus false, as if the field
            // had just lost focus.
            edName.onFocusChange(edName,false);
            getFocusable(edPwd);
        }
        // The school chosen in SchoolChoiceActivity; without one, onStart takes the first school of the list.
        Bundle bundle = getIntent().getExtras();
        // onStart tests the same extras for null, so exactly one of the two sources fills the
        // school fields. A key missing from the bundle leaves its field null.
        if (bundle != null) {
            schoolcode = bundle.getString("schoolcode");
            schoolname = bundle.getString("schoolname");
            about = bundle.getString("about");
            appimage = bundle.getString("appimage");
            schooltitle = bundle.getString("schooltitle");
            bgType = bundle.getString("bgType");
            schoolimage = bundle.getString("schoolimage");
        }
    }

    @Override
    public void registerEvents() {
       btnLogin.setOnClickListener(this);
        return_btn.setOnClickListener(this);
        reg_btn.setOnClickListener(this);
    }

    @Override
    public void initViewData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so without extras the list is
        // requested again on every return and overwrites the school fields.
        if (getIntent().getExtras() == null) {
            getOrganization("");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void UmAppDataResume(){
        UmUtil.getDefault().OnActivityResume(this,"登录页面");
    }
    @Override
    public void UmAppDataPause(){
        UmUtil.getDefault().OnActivityPause(this,"登录页面");
    }

   /**
    * Requests the organization list filtered by name (empty here) and copies only entry 0 into the
    * school fields, so the response is expected to hold at least one organization.
    */
   private void getOrganization(String name) {
       Subscription subscription = serviceManage.getOrganization(name)
               .subscribe(newSubscriber(new Action1<SchoolListsBean>() {
                   @Override
                   public void call(SchoolListsBean schoolListsBean) {
                       Logger.d("======schoolListsBean.result=========="+schoolListsBean.organization.toString());
                       //校名
                       schoolname = schoolListsBean.organization.get(0).name;
                       //校简介
                       about = schoolListsBean.organization.get(0).organizationAbout;
                       //学校logo
                       appimage = schoolListsBean.organization.get(0).organizationLogo;
                       schooltitle = schoolListsBean.organization.get(0).name;
                       bgType = schoolListsBean.organization.get(0).loginBgType;
                       schoolimage = schoolListsBean.organization.get(0).loginLogo;
                       //学校代码
                       schoolcode = schoolListsBean.organization.get(0).id+"@"+schoolListsBean.organization.get(0).ucUrl;
                   }
               }));
       mCompositeSubscription.add(subscription);
   }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Checks run in order: empty account, then empty password. Each shows a toast and
                // returns before any request is made.
                if (ZZTextUtil.isEmpty(getUserName())) {
                    ToastUtil.showShort(this,"请输入帐号");
                    return;
                }
                if (ZZTextUtil.isEmpty(getPassword())) {
                    ToastUtil.showShort(this,"请输入密码");
                    return;
                } else if (StringValidateUtil.checkEmail(getUserName())) {
                    email = getUserName();
                    mobile = "";
                    userName = "";
                }else  if (Utils.isMobileNO(getUserName())) {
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
                // Saves networkflag, then hands RegistActivity the school fields and wsUrl under
                // the same keys initView reads.
                CacheUtils.getInstance().putEncrypt("constant_link_networkflag", networkflag);
                Intent intentToRegistActivity = new Intent(BLoginActivity.this, RegistActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("wsUrl", wsUrl);
                bundle.putString("schoolcode", schoolcode);
                bundle.putString("schoolname", schoolname);
                bundle.putString("schoolimage", schoolimage);
                bundle.putString("about", about);
                bundle.putString("appimage", appimage);
                bundle.putString("schooltitle", schooltitle);
                bundle.putString("bgType", bgType);
                intentToRegistActivity.putExtras(bundle);
                startActivity(intentToRegistActivity);
                Logger.d("======启动页面选择学校========subSchoolBtn======= schoolcode======="+schoolcode);
                Logger.d("======启动页面选择学校========subSchoolBtn======= appimage========="+appimage);
                Logger.d("======启动页面选择学校========subSchoolBtn======= schoolimage======"+schoolimage);
                break;
            case R.id.return_btn:
                // Skips the login request. gotoMainActivity caches token and accessToken as they
                // stand: "youke" unless an earlier login in this activity replaced them.
                logo_type = "freelogin";
                gotoMainActivity();
                break;
            default:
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

    private void login() {
        Logger.d("========initView========networkflag================"+networkflag);
        // initRongIm, initUMData, UMShareAPI.get and geTuiPush run on every login attempt,
        // including retries after a failed one.
        if ("true".equals(networkflag)){
                    linkApplication.initRongIm();
                    linkApplication.initUMData(linkApplication.getApplicationContext());
                    UMShareAPI.get(linkApplication.getApplicationContext());
                    linkApplication.geTuiPush();
        }
        showLoadingDialog();

        Logger.d("========initView========linkApplication.getSchoolCode()================"+LinkApplication.getmInstance().getSchoolCode());
        Logger.d("========initView========schoolcode================"+schoolcode);
        // Of email, mobile and userName, onClick leaves exactly one non-empty, which tells the
        // server which kind of account was typed.
        Subscription loginSubscription = serviceManage.loginApi("", schoolcode, email, mobile, userName, getPassword())
                .doOnNext(new Action1<LoginBaen>() {
                    @Override
                    public void call(LoginBaen loginBaen) {
                        // An empty userId marks a failed login: the error text becomes visible and
                        // the server message is toasted.
                        if (ZZTextUtil.isEmpty(loginBaen.getUserId())) {
                            show_error.setVisibility(View.VISIBLE);
                            ToastUtil.showLong(BLoginActivity.this, loginBaen.getMessage());
                        } else {
                            userId = loginBaen.getUserId();
                            token = loginBaen.getToken();
                            accessToken = loginBaen.getAccessToken();
                            Logger.d("========initView========accessToken received================");
                        }
                    }
                })
                .flatMap(new Func1<LoginBaen, Observable<UserInfoBean>>() {
                    @Override
                    public Observable<UserInfoBean> call(LoginBaen loginBaen) {
                        // An empty Observable completes without emitting, so the subscriber's call
                        // never runs and the user stays on this screen.
                        if (ZZTextUtil.isEmpty(loginBaen.getUserId())) {
                            return Observable.empty();
                        }
                        // Uses the token just saved by doOnNext and the same schoolcode as the
                        // login request.
                        return serviceManage.getUserinfo("1.2.2",token, schoolcode);
                    }
                }).subscribe(newSubscriber(new Action1<UserInfoBean>() {
                    @Override
                                public void call(UserInfoBean userInfoBean) {
                                Logger.d("用户信息=="+"========userInfoBean==============="+userInfoBean);
                                // Reached only after both requests succeed. It stores the info for
                                // gotoMainActivity, connects with the saved token, then sets
                                // logo_type "login" so the full credentials are cached.
                                userInfoBeanString = userInfoBean;
                                    Logger.d("========initView========token received================");

                                    if ("true".equals(networkflag)){
                                        connect(token);
                                     }
                                logo_type = "login";
                                gotoMainActivity();
                }
            }));


        mCompositeSubscription.add(loginSubscription);
    }


    /**
     * 建立与融云服务器的连接
     */
    private void connect(String token) {
        Logger.d("======================建立与融云服务器的连接=========================");
        Logger.d("======================建立与融云服务器的连接===================token======");
        Logger.d("======================建立与融云服务器的连接======getApplicationInfo().packageName==================="+getApplicationInfo().packageName);
        Logger.d("======================建立与融云服务器的连接======LinkApplication.getCurProcessName(getApplicationContext())==================="+LinkApplication.getCurProcessName(getApplicationContext()));


        // Connects only when the current process name equals the package name; other processes of
        // the app skip the connection.
        if (getApplicationInfo().packageName.equals(LinkApplication.getCurProcessName(getApplicationContext()))) {

            // The callbacks only log. Navigation does not wait for them, because gotoMainActivity
            // runs as soon as connect returns.
            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    Logger.d("连接融云--onTokenIncorrect失败，超时的了");
                }

                @Override
                public void onSuccess(String userid) {
                    Logger.d("连接融云--成功" + userid);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.d("连接融云--onTokenIncorrect失败，超时的了" + errorCode);
                }
            });
        }
    }



    /**
     * Both paths write networkflag "true" and the school fields, then the branch chosen by
     * logo_type. MainActivity is started without finishing this activity.
     */
    private void gotoMainActivity() {
        CacheUtils.getInstance().putEncrypt("constant_link_networkflag", "true");
        CacheUtils.getInstance().putEncrypt("constant_link_logo_type", logo_type);
        CacheUtils.getInstance().putEncrypt("constant_link_schoolCode", schoolcode);
        CacheUtils.getInstance().putEncrypt("constant_link_schoolname", schoolname);
        CacheUtils.getInstance().putEncrypt("constant_link_schoolimage", schoolimage);
        CacheUtils.getInstance().putEncrypt("constant_link_about", about);
        CacheUtils.getInstance().putEncrypt("constant_link_appimage", appimage);
        CacheUtils.getInstance().putEncrypt("constant_link_schooltitle", schooltitle);
        if ("freelogin".equals(logo_type)){
            // Free login clears the wsurl key and stores only the two tokens. The mobile, email
            // and password keys keep whatever an earlier login left.
            CacheUtils.getInstance().putEncrypt("constant_link_wsurl","");
            CacheUtils.getInstance().putEncrypt("constant_link_kafjdafafdfd", token);
            CacheUtils.getInstance().putEncrypt("constant_link_accessToken", accessToken);
        }else {
            // Caches the user info, account, password and tokens. Because only one of mobile and
            // email is non-empty, the other key is overwritten with an empty string. The mobile
            // key is the one initView reads back.
            CacheUtils.getInstance().getACache().put("constant_link_agdgewwqfeefaf", userInfoBeanString);
            CacheUtils.getInstance().putEncrypt("constant_link_nafaofheafhafdmileaa", mobile);
            CacheUtils.getInstance().putEncrypt("constant_link_naffaofheahaafdeaad", email);
            CacheUtils.getInstance().putEncrypt("constant_laink_nafaaofheahafd", getPassword());
            CacheUtils.getInstance().putEncrypt("constant_link_kafjdafafdfd", token);
            CacheUtils.getInstance().putEncrypt("constant_link_accessToken", accessToken);
        }
        Logger.d("=================gotoMainActivity=======logo_type==========="+logo_type);
        Intent intent = new Intent(BLoginActivity.this, MainActivity.class);
        intent.putExtra("StartUpActivity_type",
                "StartUpActivity_type");
        startActivity(intent);
    }

    /**
     * setFocusableInTouchMode lets requestFocus succeed in touch mode; the result of findFocus is
     * ignored.
     */
    private void getFocusable(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.findFocus();
    }

    /**
     * Only delegates to super; nothing extra is released here.
     */
    @Override
            protected void onDestroy() {
                    super.onDestroy();
            }
}
