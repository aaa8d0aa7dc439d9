/*
 * Registers a new account from a phone number and password, then logs in at once with the same
 * credentials and opens the main screen. School details arrive as Intent extras in initView and
 * are carried unchanged until gotoMainActivity writes them to CacheUtils. The submit path runs
 * subRegBtn, regist, login, then optionally connect, then gotoMainActivity. The login request
 * chain passes userId, token and accessToken between its steps through fields. onCreate also tries
 * to prefill the phone box from the SIM, and initIsDoubleTelephone records single or dual card
 * state in the default SharedPreferences.
 */
package com.renriria.link.login.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renriria.link.MainActivity;
import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.umeng.socialize.UMShareAPI;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.BaseBean;
import com.quamenix.info.libraryapi.net.bean.LoginBaen;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import io.rong.imlib.RongIMClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Implements OnCheckedChangeListener so the password checkbox calls back into onCheckedChanged,
 * registered in onCreate.
 */
public class RegistActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.reg_phone)
    public EditText reg_phone;
    @BindView(R.id.reg_password)
    public EditText reg_password;
    @BindView(R.id.flag_password)
    public CheckBox flag_password;
    /**
     * Filled from the Intent extras in initView and sent with both the register and the login
     * request.
     */
    private String schoolcode;
    private String schoolname;
    /**
     * mobile and email are never reassigned in this class, so login sends them empty and
     * gotoMainActivity caches them empty.
     */
    private String mobile = "";
    private String email = "";
    private String userName = "";
    /**
     * Set from the text boxes only after registration succeeds, so login uses exactly the values
     * that were registered.
     */
    private String userPassWord = "";
    /**
     * token, accessToken and userId are written by the doOnNext step in login and read by the next
     * flatMap step and by gotoMainActivity.
     */
    private String token = "";
    private String accessToken = "";
    private String userId;
    private APIServiceManage serviceManage;
    private LinkApplication linkApplication;
    private String phoneNumber;
    private String wsUrl = "";
    private String schoolimage;
    private String schoolvideo;
    private String about;
    private String appimage;
    private String schooltitle;
    private String bgType;
    private String loginSlogan;
    /**
     * Read once in onCreate; only the exact string "true" turns on the SDK setup in login and the
     * connect call after user info arrives.
     */
    private String networkflag = "";
    /**
     * Holds the latest user info response until gotoMainActivity puts it into the ACache.
     */
    private UserInfoBean userInfoBeanString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去除状态栏
        setContentView(R.layout.activity_regist);
        super.onCreate(savedInstanceState);
        // Binding runs after setContentView so the @BindView fields find their views;
        // flag_password is used right after this.
        ButterKnife.bind(this);
        networkflag = CacheUtils.getInstance().getStringNOEncrypt("constant_link_networkflag");
        serviceManage = new APIServiceManage();
        linkApplication = (LinkApplication) getApplication();
        //注册密码可见与不可见
        flag_password.setOnCheckedChangeListener(this);
        //自动获取手机号（如果有双卡，则获取默认的）
        getNumber();
    }

    //密码是否可见
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // b is the new checkbox state: checked shows the password as plain text, unchecked masks
        // it again.
        if (b) {
            // showPassword
            reg_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            // hidePassword
            reg_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation resets the cursor, so it is moved back to the end of the
        // typed text.
        reg_password.setSelection(reg_password.getText().length());
    }

    //后退键
    @OnClick(R.id.back_login)
    public void back_login() {
        // Opens LoginActivity as a new screen; this activity is not finished.
        Intent intent = new Intent(RegistActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    //注册提交
    @OnClick(R.id.subRegBtn)
    public void subRegBtn() {
        Logger.d("====RegistActivity====subRegBtn========schoolcode================" + schoolcode);
        Logger.d("====RegistActivity====subRegBtn========reg_phone.getText().toString().trim()================" + reg_phone.getText().toString().trim());
        // Checks run in order and stop at the first failure: the trimmed phone must pass
        // Utils.isMobileNO, then the trimmed password must be non-empty, and only then is regist
        // called. A password made only of spaces counts as empty.
        if (!Utils.isMobileNO(reg_phone.getText().toString().trim())) {
            ToastUtil.showShort(this, "请输入正确手机号");
        } else if ("".equals(reg_password.getText().toString().trim())) {
            ToastUtil.showShort(this, "请输入密码");
        } else {
            regist();
        }
    }

    @Override
    public void findView() {

    }

    @Override
    public void initView() {
        // getExtras is used without a null check, so the starting Intent must carry a Bundle; any
        // key it lacks leaves the matching field null.
        Bundle bundle = getIntent().getExtras();
        schoolcode = bundle.getString("schoolcode");
        schoolname = bundle.getString("schoolname");
        schoolimage = bundle.getString("schoolimage");
        loginSlogan = bundle.getString("loginSlogan");
        schoolvideo = bundle.getString("schoolvideo");
        about = bundle.getString("about");
        appimage = bundle.getString("appimage");
        schooltitle = bundle.getString("schooltitle");
        bgType = bundle.getString("bgType");
        wsUrl = bundle.getString("wsUrl");
        Logger.d("====RegistActivity====initView========schoolimage================" + schoolimage);
        Logger.d("====RegistActivity====initView========schoolvideo================" + schoolvideo);
        Logger.d("====RegistActivity====initView========bgType================" + bgType);
        Logger.d("====RegistActivity====initView========schoolcode================" + schoolcode);
        Logger.d("====RegistActivity====initView========loginSlogan================" + loginSlogan);
        Logger.d("====RegistActivity====initView========wsUrl================" + wsUrl);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the phone box takes focus and the keyboard is requested each
        // time the screen comes back.
        showKeyboard();
    }

    //获取焦点并弹出键盘
    public void showKeyboard() {
        reg_phone.setFocusable(true);
        reg_phone.setFocusableInTouchMode(true);
        reg_phone.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    //注册动作
    public void regist() {
        // This dialog is hidden in the success callback below, just before login shows its own.
        showLoadingDialog();
        // Only school code, phone and password carry data; the other arguments are empty strings.
        // On success the phone number becomes the user name for login.
        Subscription subscription = serviceManage.registUser(schoolcode, "", reg_phone.getText().toString().trim(), reg_password.getText().toString().trim(), "", "", "")
                .subscribe(newSubscriber(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean userInfoBean) {
                        hideLoadingDialog();
                        Logger.d("====RegistActivity====注册成功========准备登陆================");
                        userName = reg_phone.getText().toString().trim();
                        userPassWord = reg_password.getText().toString().trim();
                        //注册成功后直接登录
                        login();
                    }
                }));
        // Kept in mCompositeSubscription together with the other requests started by this screen.
        mCompositeSubscription.add(subscription);
    }

    //登录动作
    private void login() {
        // SDK setup runs before the login request is sent, and only when the cached flag is
        // exactly "true".
        if ("true".equals(networkflag)) {
            //初始化融云
            linkApplication.initRongIm();
            //初始化友盟组件
            linkApplication.initUMData(linkApplication.getApplicationContext());
            //初始化分享组件
            UMShareAPI.get(linkApplication.getApplicationContext());
            //个推
            linkApplication.geTuiPush();
        }
        showLoadingDialog();
        LinkApplication.getmInstance();
        Logger.d("========initView========linkApplication.getSchoolCode()================" + LinkApplication.getSchoolCode());
        Logger.d("========initView========schoolcode================" + schoolcode);
        // The login response drives a two-step chain: doOnNext stores the ids, then flatMap either
        // ends with an empty stream or fetches user info with the stored token, so doOnNext must
        // stay ahead of flatMap. An empty userId means failure: its message is shown as a toast
        // and nothing reaches the subscriber.
        Subscription subscription = serviceManage.loginApi(
                "", schoolcode, email, mobile, userName, userPassWord)
                .doOnNext(new Action1<LoginBaen>() {
                    @Override
                    public void call(LoginBaen loginBaen) {
                        if (ZZTextUtil.isEmpty(loginBaen.getUserId())) {
                            ToastUtil.showLong(RegistActivity.this, loginBaen.getMessage());
                        } else {
                            userId = loginBaen.getUserId();
                            token = loginBaen.getToken();
                            accessToken = loginBaen.getAccessToken();
                        }
                    }
                })
                .flatMap(new Func1<LoginBaen, Observable<UserInfoBean>>() {
                    @Override
                    public Observable<UserInfoBean> call(LoginBaen loginBaen) {
                        // Same empty userId test as in doOnNext; Observable.empty completes
                        // without calling the subscriber, so the loading dialog is hidden here
                        // instead.
                        if (ZZTextUtil.isEmpty(loginBaen.getUserId())) {
                            hideLoadingDialog();
                            return Observable.empty();
                        }
                        // token here is the field that doOnNext has just set from this same
                        // response.
                        return serviceManage.getUserinfo("1.2.2", token, schoolcode);
                    }
                })
                .subscribe(newSubscriber(new Action1<UserInfoBean>() {
                    @Override
                    public void call(UserInfoBean userInfoBean) {
                        Logger.d("用户信息=" + userInfoBean);
                        userInfoBeanString = userInfoBean;
                        // connect is started before navigation and is not waited on;
                        // gotoMainActivity runs whatever the connection result.
                        if ("true".equals(networkflag)) {
                            //连接融云服务器。
                            connect(token);
                        }
                        //登录
                        gotoMainActivity();
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * 连接融云服务
     */
    private void connect(String userToken) {
        Logger.d("======================建立与融云服务器的连接=========================");
        Logger.d("======================建立与融云服务器的连接======getApplicationInfo().packageName===================" + getApplicationInfo().packageName);
        Logger.d("======================建立与融云服务器的连接======LinkApplication.getCurProcessName(getApplicationContext())===================" + LinkApplication.getCurProcessName(getApplicationContext()));
        // Connects only when the current process name equals the package name, so in any other
        // process this method does nothing.
        if (getApplicationInfo().packageName.equals(LinkApplication.getCurProcessName(getApplicationContext()))) {
            /**
             * 建立与服务器的连接
             */
            RongIMClient.connect(userToken, new RongIMClient.ConnectCallback() {
                /**
                 * Token 错误。可以从下面两点检查 1.
                 * Token 是否过期，如果过期您需要向 App Server 重新请求一个新的 Token
                 * 2. token 对应的 appKey 和工程里设置的 appKey 是否一致
                 */
                @Override
                public void onTokenIncorrect() {
                    Logger.d("连接融云--onTokenIncorrect失败，超时的了");
                }

                /**
                 * 连接融云成功
                 *
                 * @param userid 当前用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    Logger.d("连接融云--成功" + userid);
                }

                /**
                 * 连接融云失败
                 *
                 * @param errorCode 错误码，可到官网 查看错误码对应的注释
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.d("连接融云--onTokenIncorrect失败，超时的了" + errorCode);
                }
            });
        }
    }

    private void gotoMainActivity() {
        // Marks the login type, launches MainActivity with a marker extra, stores user info,
        // credentials and school details, then finishes so the back key does not return here.
        CacheUtils.getInstance().putEncrypt("constant_link_logo_type", "login");
        Intent intent = new Intent(RegistActivity.this, MainActivity.class);
        intent.putExtra("StartUpActivity_type", "StartUpActivity_type");
        startActivity(intent);
        // The user info object goes into the ACache store, while every string value goes through
        // putEncrypt.
        CacheUtils.getInstance().getACache().put("constant_link_agdgewwqfeefaf", userInfoBeanString);
        CacheUtils.getInstance().putEncrypt("constant_link_nafaofheafhafdmileaa", mobile);
        CacheUtils.getInstance().putEncrypt("constant_link_naffaofheahaafdeaad", email);
        CacheUtils.getInstance().putEncrypt("constant_laink_nafaaofheahafd", userPassWord);
        CacheUtils.getInstance().putEncrypt("constant_link_kafjdafafdfd", token);
        CacheUtils.getInstance().putEncrypt("constant_link_accessToken", accessToken);
        CacheUtils.getInstance().putEncrypt("constant_link_schoolCode", schoolcode);
        CacheUtils.getInstance().putEncrypt("constant_link_schoolname", schoolname);
        CacheUtils.getInstance().putEncrypt("constant_link_schoolimage", schoolimage);
        CacheUtils.getInstance().putEncrypt("constant_link_schoolvideo", schoolvideo);
        CacheUtils.getInstance().putEncrypt("constant_link_about", about);
        CacheUtils.getInstance().putEncrypt("constant_link_appimage", appimage);
        CacheUtils.getInstance().putEncrypt("constant_link_schooltitle", schooltitle);
        finish();
    }

    @Override
    public void registerEvents() {


    }

    @Override
    public void initViewData() {
    }

    /**
     * Static, so the last result of initIsDoubleTelephone is shared by every instance of this
     * activity.
     */
    static boolean isDouble;
    /**
     * Keys in the default SharedPreferences: SIMCARD holds the chosen card as "0" or "1",
     * SIMCARD_1 and SIMCARD_2 whether each slot matched, ISDOUBLE whether the dual card probe
     * succeeded.
     */
    static String SIMCARD = "SIMCARD";
    static String SIMCARD_1 = "SIMCARD_1";
    static String SIMCARD_2 = "SIMCARD_2";
    static String ISDOUBLE = "ISDOUBLE";

    /**
     * 自动获取手机号（如果有双卡，则获取默认的）
     */
    private void getNumber() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The number is read if either READ_SMS or READ_PHONE_STATE is granted; with neither, the
        // phone box is left as it is.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            String phoneNumber1 = tm.getLine1Number();
            // The second value is read only when READ_PHONE_STATE is granted, and it is only
            // logged.
            String phoneNumber2 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED ? tm.getGroupIdLevel1() : null;
            initIsDoubleTelephone(RegistActivity.this);
            if (isDouble) {
                Logger.d("本机号码1是：   " + phoneNumber1 + "   这是双卡手机！");
                Logger.d("本机号码2是：   " + phoneNumber2 + "   这是双卡手机！");
            } else {
                Logger.d("本机号码是：   " + phoneNumber1 + "   这是单卡手机");
            }
            // Example: "+8613800000000" gives the prefix "+86", so the box gets "13800000000"; a
            // number without that prefix, or shorter than three characters, goes into the box
            // unchanged.
            phoneNumber = phoneNumber1;
            // 号码可能为空或过短
            if (phoneNumber != null && phoneNumber.length() >= 3) {
                phoneNumber = phoneNumber.substring(0, 3);
            }
            if ("+86".equals(phoneNumber)) {
                phoneNumber = phoneNumber1.substring(3);
                reg_phone.setText(phoneNumber);
            } else {
                reg_phone.setText(phoneNumber1);
            }
        }
    }

    /**
     * 初始化手机卡数
     */
    public void initIsDoubleTelephone(Context context) {
        // isDouble starts true and any exception clears it, so a device counts as dual card only
        // when getSimStateGemini can be found and invoked for slots 0 and 1.
        isDouble = true;
        Object obj0 = null;
        Object obj1 = null;

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method iSimStateReady = TelephonyManager.class.getMethod("getSimStateGemini", int.class);
            obj0 = iSimStateReady.invoke(tm, new Integer(0));
            obj1 = iSimStateReady.invoke(tm, new Integer(1));
        } catch (SecurityException e) {
            isDouble = false;
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            isDouble = false;
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            isDouble = false;
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            isDouble = false;
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            isDouble = false;
            e.printStackTrace();
        } catch (Exception e) {
            isDouble = false;
            e.printStackTrace();
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        if (isDouble) {                       // 双卡机
            editor.putBoolean(ISDOUBLE, true);
            // Each slot's result is compared as a string with "5", and the four combinations set
            // SIMCARD_1 and SIMCARD_2 separately.
            if (obj0.toString().equals("5") && obj1.toString().equals("5")) {  // 双卡可用
                // getString：如果SIMCARD值中取出的值为空，则使用第二个参数值。
                if (!(sp.getString(SIMCARD, "2").equals("0") || sp.getString(SIMCARD, "2").equals("1"))) {
                    editor.putString(SIMCARD, "0");    // 默认卡一
                }
                editor.putBoolean(SIMCARD_1, true);
                editor.putBoolean(SIMCARD_2, true);
                Logger.d("双卡可用");
            } else if (!obj0.toString().equals("5") && obj1.toString().equals("5")) { // 卡二可用
                if (!(sp.getString(SIMCARD, "2").equals("0") || sp.getString(SIMCARD, "2").equals("1"))) {
                    editor.putString(SIMCARD, "1");     // 默认卡二
                }
                editor.putBoolean(SIMCARD_1, false);
                editor.putBoolean(SIMCARD_2, true);
                Logger.d("卡二可用");
            } else if (obj0.toString().equals("5") && !obj1.toString().equals("5")) { // 卡一可用
                if (!(sp.getString(SIMCARD, "2").equals("0") || sp.getString(SIMCARD, "2").equals("1"))) {
                    editor.putString(SIMCARD, "0");     // 默认卡一
                }
                editor.putBoolean(SIMCARD_1, true);
                editor.putBoolean(SIMCARD_2, false);
                Logger.d("卡一可用");
            } else {
                // Neither slot matched, so SIMCARD keeps whatever value it already had.
                editor.putBoolean(SIMCARD_1, false);
                editor.putBoolean(SIMCARD_2, false);
                Logger.d("飞行模式");
            }
        } else {                             // 单卡机
            // The single card path always overwrites any saved choice with "0".
            editor.putString(SIMCARD, "0");    // 默认卡一
            editor.putBoolean(ISDOUBLE, false);
        }
        // commit writes synchronously, so the stored state is in place before getNumber continues.
        editor.commit();
    }


    @Override
    public void UmAppDataResume() {
        // Uses the same page name as UmAppDataPause, so the resume and pause reports name the same
        // page.
        UmUtil.getDefault().OnActivityResume(RegistActivity.this, "注册页面");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(RegistActivity.this, "注册页面");
    }
}
