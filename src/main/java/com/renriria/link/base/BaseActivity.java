/*
 * Base screen for the app's activities. onCreate makes the window draw under translucent status
 * and navigation bars, loads the cached user, runs the four subclass setup hooks and registers the
 * activity with ActivityManager. onDestroy reverses the registration and unsubscribes every
 * tracked request. Requests go through newSubscriber, which turns each failure into a toast plus a
 * requestError call and starts logout on a 401. logout asks the server to end the session, then
 * clears cache entries, DataCleanManager storage and two database tables, and opens the login
 * screen in a new task.
 */
package com.renriria.link.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.renriria.link.MainActivity;
import com.renriria.link.R;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.db.LinkDbUtil;
import com.renriria.link.login.view.BLoginActivity;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RongIMUtil;
import com.renriria.link.utils.ShakeListenerUitl;
import com.renriria.link.utils.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.gson.JsonParseException;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.LogoutBean;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.quamenix.info.libraryapi.net.utils.RetrofitUtil;
import com.zznetandroid.libraryutils.ActivityManager;
import com.zznetandroid.libraryutils.DataCleanManager;
import com.zznetandroid.libraryutils.NetUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends BaseLayoutActivity {

    /**
     * Created in onCreate before any subclass hook runs, and unsubscribed in onDestroy. After
     * that, newSubscriber's onNext drops results, and anything added to it, as logout does, is
     * unsubscribed at once.
     */
    public CompositeSubscription mCompositeSubscription;

    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 5000;

    private LinearLayout llBack;

    public String currentUserId;

    /**
     * Created lazily by logout when still null, so a subclass may assign its own instance first.
     */
    public APIServiceManage serviceManage;

    /**
     * Read in onCreate before the hooks run, so subclass setup can already use it; it stays null
     * when nothing is cached.
     */
    public UserInfoBean userInfoBean;

    public ShakeListenerUitl mShakeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.alpha(R.color.transparent)); //状态栏透明，5.0才有
        // Lets content lay out from the top of the screen, under the status bar, with stable
        // insets; the two translucent flags below complete this for both system bars.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); //虚拟导航键透明

        // Created before the hooks so findView, initView, registerEvents and initViewData can
        // already start requests and add their subscriptions.
        mCompositeSubscription = new CompositeSubscription();
        // If the cached read fails or finds nothing, userInfoBean keeps its previous value and
        // setup still runs.
        try {
            userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The hooks run once, in this fixed order, so initViewData can rely on views found and
        // listeners registered by the earlier ones.
        findView();
        initView();
        registerEvents();
        initViewData();

        // Registered only after setup finishes, so if a hook throws, the activity is never added;
        // onDestroy removes it again.
        ActivityManager.getActivityManager().addActivity(this);
    }


    /**
     * Must be called after a layout containing R.id.weibo_ll_back is set, or findViewById returns
     * null and setting the listener throws. A click passes this activity to
     * ActivityManager.removeActivity, the same call onDestroy makes.
     */
    public void setWeiBOTitle() {
        llBack = (LinearLayout) findViewById(R.id.weibo_ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.getActivityManager().removeActivity(BaseActivity.this);
            }
        });
    }

    public abstract void findView();

    public abstract void initView();

    public abstract void initViewData();

    public abstract void registerEvents();


    /**
     * Called after super.onResume and super.onPause respectively, on every resume and pause;
     * subclasses must implement both.
     */
    public abstract void UmAppDataResume();

    public abstract void UmAppDataPause();

    @Override
    protected void onResume() {
        super.onResume();
        UmAppDataResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmAppDataPause();
    }

    /**
     * Starts from the framework resource config_showNavigationBar, which gives false when the
     * resource is absent. The system property qemu.hw.mainkeys then overrides it: "1" gives false,
     * "0" gives true, and any other value keeps the resource result. Example: resource true and
     * property "1" returns false.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // android.os.SystemProperties is a hidden platform class, so it is reached by
            // reflection; any failure is swallowed and the resource value stands.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // get is static, so the class object passed as receiver to invoke is ignored.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Ends every tracked request, including a logout still in flight.
        mCompositeSubscription.unsubscribe();
        ActivityManager.getActivityManager().removeActivity(this);
    }


    /**
     * onNext forwards each item to the given action while the composite is live. onCompleted and
     * onError both dismiss the inherited loading dialog, and onError maps the failure type to a
     * toast and requestError("1").
     */
    public <T> Subscriber newSubscriber(final Action1<? super T> onNext) {
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
                hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                Logger.d("=============onError========onError===========" + e);
                // Tested on the message text before the type checks below, so a failure whose text
                // contains this phrase gets this toast as well as the one chosen below.
                if (e.toString().contains("Failed to connect to")) {
                    ToastUtil.showLong(BaseActivity.this, "连接失败，请稍后再试");
                }
                if (e instanceof RetrofitUtil.APIException) {
                    RetrofitUtil.APIException exception = (RetrofitUtil.APIException) e;
                    // Codes are compared as strings. A 401 shows a relogin toast and calls logout
                    // with this activity; 400 and 500 show the server's message; any other code
                    // shows a generic network toast.
                    if ("401".equals(exception.code)) {
                        ToastUtil.showLong(BaseActivity.this, "已经失效，请重新登录");
                        requestError("1");
                        logout(BaseActivity.this);
                    } else if ("400".equals(exception.code)) {
                        ToastUtil.showLong(BaseActivity.this, exception.message);
                        requestError("1");
                    } else if ("500".equals(exception.code)) {
                        ToastUtil.showLong(BaseActivity.this, exception.message);
                        requestError("1");
                    } else {
                        ToastUtil.showLong(BaseActivity.this, "网络连接不可用，请稍后重试");
                        requestError("1");
                    }
                } else if (e instanceof SocketTimeoutException) {
                    ToastUtil.showLong(BaseActivity.this, "网络连接超时");
                    requestError("1");
                } else if (e instanceof ConnectException) {
                    // Separates having no connectivity at all, which shows the no_network_message
                    // resource, from a connection that failed on a working network, which shows
                    // the exception message.
                    if (!NetUtil.isConnected(BaseActivity.this)) {
                        ToastUtil.showLong(BaseActivity.this, R.string.no_network_message);
                    } else {
                        ToastUtil.showLong(BaseActivity.this, e.getMessage());
                    }
                    requestError("1");
                } else if (e instanceof HttpException) {
                    HttpException httpException = (HttpException) e;
                    Logger.d("服务器大大正在忙，稍后再试哦 ！" + httpException.code());
                    ToastUtil.showLong(BaseActivity.this, "服务器大大正在忙，稍后再试哦 ！");
                    requestError("1");
                } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
                    Logger.d("返回json格式错误 ！" + e.getLocalizedMessage());
                    requestError("1");
                } else if (e instanceof SocketException) {
                    ToastUtil.showLong(BaseActivity.this, "服务端出问题，返回=" + e.getMessage());
                    requestError("1");
                } else if (e instanceof UnknownHostException) {
                    ToastUtil.showLong(BaseActivity.this, e.getLocalizedMessage());
                    requestError("1");
                } else {
                    Logger.d("通讯错误" + e.toString());
                    ToastUtil.showLong(BaseActivity.this, e.toString());
                    requestError("1");
                    e.printStackTrace();
                }
                // Reached after every branch, so the dialog is dismissed whatever the error type.
                hideLoadingDialog();
            }

            @Override
            public void onNext(T t) {
                // Results arriving after onDestroy are dropped; onError and onCompleted still run.
                if (!mCompositeSubscription.isUnsubscribed()) {
                    onNext.call(t);
                }
            }
        };
    }

    /**
     * Hook for subclasses, called from every onError branch with "1"; it does nothing here.
     */
    public void requestError(String isReLogin) {

    }

    /**
     * Sends the cached user's did, or the signed-in user id when no user is cached. The subscriber
     * comes from the activity passed in, but the cleanup acts on this activity and the
     * subscription is tied to this activity's composite.
     */
    public void logout(final BaseActivity activity) {
        if (serviceManage == null) serviceManage = new APIServiceManage();
        Subscription subscription = serviceManage.logout(userInfoBean == null ? LinkApplication.getUserID() : userInfoBean.getDid(), LinkApplication.getToken(), LinkApplication.getSchoolCode())
                .onErrorResumeNext(new Func1<Throwable, Observable<LogoutBean>>() {
                    @Override
                    public Observable<LogoutBean> call(Throwable e) {
                        // A 401 means the session has already ended on the server: the local
                        // cleanup below runs instead of one more logout.
                        if (e instanceof RetrofitUtil.APIException && "401".equals(((RetrofitUtil.APIException) e).code)) {
                            return Observable.just(new LogoutBean());
                        }
                        // Any other error reaches activity's subscriber, so it is reported like
                        // any request failure and the cleanup below does not run.
                        return Observable.error(e);
                    }
                }).subscribe(activity.newSubscriber(new Action1<LogoutBean>() {
            @Override
            public void call(LogoutBean logoutBean) {
                // Runs only after the server accepted the logout or answered 401. The two
                // encrypted keys are overwritten before the IM connection is dropped.
                CacheUtils.getInstance().putEncrypt("constant_link_kafjdafafdfd", "");
                CacheUtils.getInstance().putEncrypt("constant_link_agdgewwqfeefaf", "");
                RongIMUtil.getDefault().disconnect();
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Cache entries are removed by key. The four DataCleanManager cleanups then run on
                // this activity's context, and the message and conversation tables are emptied.
                CacheUtils.getInstance().getACache().remove("getDoFistPage");
                CacheUtils.getInstance().getACache().remove("constant_link_grfffafdafdfgqaefrwgaf");
                Logger.d("================退出constant_link_group================constant_link_grfffafdafdfgqaefrwgaf");
                CacheUtils.getInstance().getACache().remove("constant_link_no_upload_weibo");
                DataCleanManager.cleanInternalCache(BaseActivity.this);
                DataCleanManager.cleanSharedPreference(BaseActivity.this);
                DataCleanManager.cleanFiles(BaseActivity.this);
                DataCleanManager.cleanExternalCache(BaseActivity.this);
                LinkDbUtil.getMessageService().deleteAll();
                LinkDbUtil.getConverSationService().deleteAll();


                // The ActivityManager list is emptied before restartApp opens the login screen.
                ActivityManager.getActivityManager().removeAllActivity();
                String schoolimage = CacheUtils.getInstance().getStringNOEncrypt("constant_link_schoolimage");
                Logger.d("================schoolimage================" + schoolimage);
                restartApp(BaseActivity.this);
            }
        }));
        // Added to this activity's composite, so destroying this activity cancels the logout; if
        // this activity is already destroyed, the subscription is cancelled immediately.
        mCompositeSubscription.add(subscription);
    }

    public void restartApp(Context context) {

        MainActivity mainActivity = new MainActivity();
        mainActivity.disconnect();

        // With NEW_TASK and CLEAR_TOP, an existing BLoginActivity in the task has the activities
        // above it finished instead of a second copy being stacked on top.
        Intent intent = new Intent(context, BLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Evicts the image for pathUri from Fresco's memory and disk caches, so the next request for
     * that URI loads it again.
     */
    public void cleanUi(Uri pathUri) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromMemoryCache(pathUri);
        imagePipeline.evictFromDiskCache(pathUri);
        imagePipeline.evictFromCache(pathUri);
    }

    /**
     * Static, with only a weak reference, so queued messages do not keep a destroyed activity
     * alive; get() returns null once the activity has been collected.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<BaseActivity> mActivity;

        public MyHandler(BaseActivity activity) {
            mActivity = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseActivity activity = mActivity.get();
        }
    }
}
