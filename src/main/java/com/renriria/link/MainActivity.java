/*
 * Main tabbed screen of the app. It keeps four tab fragments (home, app center, messages, me) in
 * one container and switches between them by hiding and showing. Push delivery depends on the
 * cached networkflag. When it is "false", a WebSocket is opened to a cached host, heartbeats are
 * sent and reconnects use a growing delay. Incoming push-service text is rebroadcast as
 * "AlertPush", and pushbroadcastReceiver turns that into notifications and a tab switch. When
 * networkflag is anything else, PushManager is set up and "push" broadcasts are routed to
 * pushType. Events posted on RxEventBus under Tag open the message tab, toggle the unread dot,
 * refresh fragments or reconnect RongIMClient.
 */
package com.renriria.link;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renriria.link.base.BaseActivity;
import com.renriria.link.base.DemoIntentService;
import com.renriria.link.base.DemoPushService;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.common.view.DialogUtil;
import com.renriria.link.db.LinkDbUtil;
import com.renriria.link.db.greedao.LIK_IM_CONVERSATION;
import com.renriria.link.db.greedao.LIK_IM_CONVERSATIONDao;
import com.renriria.link.db.greedao.LIK_IM_MESSAGE;
import com.renriria.link.group.MainGroupMenuRightActivity;
import com.renriria.link.index.OptionActivity;
import com.renriria.link.index.ScanCodeFragment;
import com.renriria.link.linkevent.MainActivityUpdateEvent;
import com.renriria.link.login.view.BLoginActivity;
import com.renriria.link.me.BMeOptionActivity;
import com.renriria.link.message.mode.LinkMessageUitl;
import com.renriria.link.tab.AppCenterFragment;
import com.renriria.link.tab.BMainFragment;
import com.renriria.link.tab.BMeFragment;
import com.renriria.link.tab.ChinaRenFragment;
import com.renriria.link.tab.MessageListFragment;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RxEventBus;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.renriria.link.utils.websocket.common.WsStatus;
import com.gitonway.lee.niftynotification.lib.Effects;
import com.gitonway.lee.niftynotification.lib.NiftyNotificationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.yanzhenjie.permission.AndPermission;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.GroupsBean;
import com.quamenix.info.libraryapi.net.bean.PushBean;
import com.quamenix.info.libraryapi.net.bean.RestGetuiCid;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Also the click listener for the bottom tabs and the header buttons. Views such as imvMenuRight
 * and WeiBoListBtn, and mCompositeSubscription, come from BaseActivity.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initView. pushType, switchContent and the openTab methods all use it, so they must
     * not run before initView.
     */
    private FragmentManager fragmentManager;
    public static final String Tag = MainActivity.class.getSimpleName();
    /**
     * The fragment now shown in main_content. switchContent hides it before showing another one,
     * so it must be non-null once the first tab is added.
     */
    private Fragment currentFragment;
    public BMainFragment mainFragment;
    public ChinaRenFragment chinaRenFragment;
    public AppCenterFragment appCenterFragment;
    private BMeFragment meFragment;

    /**
     * 聊天页面FRAGMENT
     */
    private MessageListFragment mConversationFragment = null;


    private RelativeLayout rlMessage;
    private RelativeLayout rlChinaren;
    private RelativeLayout rlStudy;
    private RelativeLayout rlMe;
    private ImageView imvMessage;
    private ImageView imvChinaren;
    private ImageView imvAppCenter;
    private ImageView imvMe;
    /**
     * Handler instance bound to this activity at construction.
     */
    public MyHandler myHandler = new MyHandler(this);
    private TextView mUnreadNumView;

    /**
     * Set to "消息" or "我" only by the message and me tabs. The right header menu reads it to choose
     * its target, and that menu is visible only on those two tabs.
     */
    private String tabNmae;

    /**
     * Returns the object held by WsManagerHolder. It is built with new MainActivity() when the
     * holder class is first used, not by the system, so it is a different object from the activity
     * on screen.
     */
    public static MainActivity getInstance() {
        return WsManagerHolder.mInstance;
    }

    /**
     * Parses msg with Gson into a PushBean and reads content.title and content.body. It shows the
     * body as an in-app NiftyNotificationView sliding in at the top of R.id.push_activity_main. It
     * also posts a system notification with that title and body.
     */
    public void send(String msg) {

        //创建GSON对象
        Gson gson = new Gson();
        //创建一个数据类型
        Type type = new TypeToken<PushBean>() {
        }.getType();
        //通过反序列化获取到数据类型
        PushBean pushBean = gson.fromJson(msg, type);
        Logger.d("WebSocket===============通知显示");

        effects = Effects.slideOnTop;
        Context mContext = LinkApplication.getInstance().getLinkAppContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setSmallIcon(R.mipmap.logo);
        String msg1 = pushBean.content.getBody();
        builder.setContentTitle(pushBean.content.getTitle());

        builder.setContentText(msg1);
        // The in-app banner is anchored to this activity's layout, so it only appears while the
        // screen is built.
        final NiftyNotificationView niftyNotificationView = NiftyNotificationView.build(this, msg1, effects, R.id.push_activity_main);
        niftyNotificationView.setIcon(R.mipmap.logo).show();
        // Max priority with public visibility lets the notification show as a heads-up and on the
        // lock screen on versions that honour these builder flags.
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        //铃声设置
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The default notification sound is set explicitly. The DEFAULT_LIGHTS flag set below does
        // not include DEFAULT_SOUND, so it does not override this.
        builder.setSound(alarmSound);

        //灯光设置
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        Intent intent = new Intent(this, MainActivity.class);//将要跳转的界面
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent for every push,
        // updating its extras instead of creating a new one each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0 // requestCode
                , intent // 创建一个new的intent 对象；
                , PendingIntent.FLAG_UPDATE_CURRENT // 设置PendingIntent 刷新行为为FLAG_UPDATE_CURRENT；
        );
        builder.setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = builder.build();
        // The fixed id 1 makes each new push replace the previous system notification rather than
        // stacking.
        manager.notify(1, notification);
    }

    /**
     * Holder idiom: mInstance is created only when getInstance first touches this class.
     */
    private static class WsManagerHolder {
        private static MainActivity mInstance = new MainActivity();
    }

    /**
     * Client for the REST calls. setGetuiCid and reloadRYGroup recreate it if it was set to null.
     */
    public APIServiceManage serviceManage = new APIServiceManage();

    private Effects effects;
    private ImageView mian_overduenews;

    public static final String AlertPush = "AlertPush";

    /**
     * Current WebSocket. init and mReconnectTask replace it, and it stays null when networkflag is
     * not "false".
     */
    private WebSocket ws;

    //30s的连接超时
    private static final int CONNECT_TIMEOUT = 30000;
    //10s的读取超时
    private static final int REQUEST_TIMEOUT = 10000;
    //5s 心跳间隔
    private static final long HEARTBEAT_INTERVAL = 5000;
    /**
     * Passed to setFrameQueueSize when building each socket.
     */
    private static final int FRAME_QUEUE_SIZE = 5;
    private boolean isSystemFlage = false;                    //是否是系统通知  此处使用融云聊天的flag.  暂定

    private static final int ID = 1987;
    private static final int REQUEST_PERMISSION = 0;
    /**
     * Service class given to PushManager.initialize in every initialize call here.
     */
    private Class userPushService = DemoPushService.class;
    /**
     * Becomes true once the push cid upload succeeds, so onPause stops re-sending it for the life
     * of this activity instance.
     */
    private Boolean flagCid = false;
    /**
     * Read from cache in onCreate. "false" selects the WebSocket path, "true" selects the
     * PushManager path, and any other value (for example empty) takes the PushManager branch in
     * onCreate but also registers the AlertPush receiver.
     */
    public String networkflag = "";
    /**
     * Cached login type. Only "login" gets the right-menu actions; any other value gets the login
     * prompt.
     */
    private String logo_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the flag values are read before super.onCreate, so the
        // BaseActivity setup runs with the views and networkflag already in place.
        setContentView(R.layout.activity_main);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        initToolBar(getString(R.string.toolbar_title_message));
        logo_type = CacheUtils.getInstance().getStringNOEncrypt("constant_link_logo_type");
        networkflag = CacheUtils.getInstance().getStringNOEncrypt("constant_link_networkflag");
        Logger.d("======MainActivity=======onCreate===========logo_type=========" + logo_type);
        if ("false".equals(networkflag)) {
            String wsUrl = CacheUtils.getInstance().getStringNOEncrypt("constant_link_wsurl");
            Logger.d("======MainActivity=======onCreate===========wsUrl=========" + wsUrl);
            if (!"".equals(wsUrl)) {
                // An empty cached host skips the WebSocket entirely, so no reconnect logic ever
                // starts.
                init(wsUrl);
            }
        } else {
                // PushManager registration needs a user id for the alias. Without one, only the
                // "push" receiver is registered.
                if (!"".equals(LinkApplication.getInstance().getUserID())) {
                    // Registers this activity on the application so code outside can reach it.
                    LinkApplication.getInstance().pushActivity = this;
                    getui();
                }
                // Registered whenever networkflag is not "false". onDestroy applies the same test
                // before unregistering it, and the two tests must stay matched.
                IntentFilter filter = new IntentFilter("push");
                registerReceiver(broadcastReceiver, filter);


        }
        if (!"true".equals(networkflag)) {
            //注册广播,接收推送 (once; onDestroy unregisters it)
            IntentFilter gotoRemindFilter = new IntentFilter("AlertPush");
            // Registered whenever networkflag is not "true". onDestroy unregisters it under the
            // same condition.
            registerReceiver(pushbroadcastReceiver, gotoRemindFilter);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the PushManager path, registration is repeated on every start, not just on create.
        if ("true".equals(networkflag)) {
            if (!"".equals(LinkApplication.getInstance().getUserID())) {
                getui();
            }
        }
        Logger.d("======MainActivity=======onStart======pushbroadcastReceiver===NO======null=====");
    }


    /**
     * Handles "AlertPush" broadcasts sent by WsListener.onTextMessage. Both the "text" and "type"
     * extras must be present, because toString() is called on each. Every broadcast produces a
     * notification through send. Type "1" then opens the home tab, type "2" opens the app center,
     * and any other type only notifies.
     */
    BroadcastReceiver pushbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            Logger.d("======MainActivity=======跳转广播=====text=========" + intent.getExtras().getString("text").toString());
            Logger.d("======MainActivity=======跳转广播=====type=========" + intent.getExtras().getString("type").toString());
            send(intent.getExtras().getString("text").toString());

            String typeFlag = intent.getExtras().getString("type").toString();
            if ("1".equals(typeFlag)) {
                pushType("1");
            } else if ("2".equals(typeFlag)) {
                // Incoming type "2" is mapped to pushType("3"), which is the app center tab.
                // pushType's own "2" case, which opens OptionActivity, is not used here.
                pushType("3");
            }
        }
    };

    /**
     * Switches to a tab or screen by code. "1" is home, "2" opens OptionActivity, "3" is the app
     * center and "4" is messages. Any other value does nothing, and a null type throws at the
     * first equals. Each branch looks up an existing fragment by its tag before creating one, so a
     * tab keeps a single instance.
     */
    public void pushType(String type) {
        if (type.equals("1")) {
            // If this lookup misses, a new fragment is added under the tag by switchContent, so
            // the next lookup finds it.
            mainFragment = (BMainFragment) fragmentManager.findFragmentByTag("constantMainTag_mainFragment");
            if (mainFragment == null) {
                mainFragment = new BMainFragment();
            }
            switchContent(mainFragment, "constantMainTag_mainFragment");
            currentFragment = mainFragment;
            setSearchBox(false);
            // pushType sets only the selected icon and header parts itself. It does not call
            // setBottomToobar, so the other tab icons keep their previous images.
            view_head_toolbar_33.setVisibility(View.VISIBLE);
            view_head_toolbar_l2.setVisibility(View.GONE);
            view_head_toolbar_main.setVisibility(View.VISIBLE);
            view_head_toolbar_ll.setVisibility(View.GONE);
            imvChinaren.setImageResource(R.mipmap.homeselected);
            main_view_rl_head.setBackgroundColor(getResources().getColor(R.color.book_heard_color));
            main_view_xian1.setVisibility(View.VISIBLE);
        }

        if (type.equals("2")) {
            // Sets navigation type "1" and starts OptionActivity after a 100 ms sleep on a
            // background thread. An interrupt during the sleep skips the launch.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(100);
                        LinkApplication.getInstance().setMainNavigationType("1");
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, OptionActivity.class);
                        startActivity(intent);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();


        }

        if (type.equals("3")) {
            main_view_rl_head.setBackgroundDrawable(getResources().getDrawable(R.mipmap.apply_img_bgup));
            main_view_xian1.setVisibility(View.GONE);

            view_head_toolbar_33.setVisibility(View.GONE);
            view_head_toolbar_l2.setVisibility(View.GONE);
            view_head_toolbar_ll.setVisibility(View.VISIBLE);

            appCenterFragment = (AppCenterFragment) fragmentManager.findFragmentByTag("constantMainTag_appCenterFragment");
            if (appCenterFragment == null) {
                appCenterFragment = new AppCenterFragment();
            }
            switchContent(appCenterFragment, "constantMainTag_appCenterFragment");
            currentFragment = appCenterFragment;
            setSearchBox(false);

            imvAppCenter.setImageResource(R.mipmap.applicationselected);
        }

        if (type.equals("4")) {     //跳转消息界面
            main_view_rl_head.setBackgroundColor(getResources().getColor(R.color.book_heard_color));
            main_view_xian1.setVisibility(View.VISIBLE);
            tabNmae = "消息";
            view_head_toolbar_33.setVisibility(View.GONE);
            view_head_toolbar_l2.setVisibility(View.GONE);
            view_head_toolbar_ll.setVisibility(View.VISIBLE);
            mConversationFragment = (MessageListFragment) fragmentManager.findFragmentByTag("constantMainTag_messageFragment");
            if (mConversationFragment == null) {
                mConversationFragment = new MessageListFragment();
            }
            switchContent(mConversationFragment, "constantMainTag_messageFragment");
            currentFragment = mConversationFragment;

            imvMessage.setImageResource(R.mipmap.newsselected);
            // Sets the message toolbar title and wires the header left button that marks all
            // messages read.
            messageOp();
            setSearchBox(false);
        }

    }


    /**
     * 个推
     */
    private void getui() {
        // Both permissions are checked with PackageManager at run time. Below API 23 the storage
        // permission is not required, so only phone state decides.
        boolean sdCardWritePermission = PackageManager.PERMISSION_GRANTED == getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName());
        boolean phoneSatePermission = PackageManager.PERMISSION_GRANTED == getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName());
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M || sdCardWritePermission) && phoneSatePermission) {
            PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
        } else {
            // Initialization is then done in onRequestPermissionsResult once the user answers.
            requestPermission();
        }
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), DemoIntentService.class);
        // The alias is the user id plus "_android"; for example, id "42" becomes "42_android". The
        // second bindAlias call's boolean decides success.
        PushManager.getInstance().bindAlias(this.getApplicationContext(), LinkApplication.getInstance().getUserID() + "_android");
        boolean resulet = PushManager.getInstance().bindAlias(this.getApplicationContext(), LinkApplication.getInstance().getUserID() + "_android");
        if (resulet) {
            Logger.d("=========个推建立绑定===成功=========");
        } else {
            Logger.d("=========个推建立绑定===失败=========");
            //第一次注册绑定失败  重新注册
            PushManager.getInstance().initialize(getApplicationContext(), userPushService);
        }
    }

    /**
     * A single request covers both permissions under REQUEST_PERMISSION, which
     * onRequestPermissionsResult matches.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                REQUEST_PERMISSION);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uploads the push client id on pause on the PushManager path, but only if the application
        // already has a non-empty id and no earlier upload succeeded.
        if ("true".equals(networkflag)) {
            final String getuicid = LinkApplication.getmInstance().getgID();
            Logger.d("==============MainActivity=========onPause=============getuicid==========" + getuicid);
            if (!ZZTextUtil.isEmpty(getuicid)) {
                if (!flagCid) {
                    Logger.d("==============MainActivity=========onPause=============getuicid==========" + getuicid);
                    setGetuiCid("android", getuicid, LinkApplication.getInstance().getToken(), LinkApplication.getInstance().getSchoolCode());
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION: {
                // PushManager is initialized whatever the grant results are. Other request codes,
                // such as 100 and 101 from initPermission, go to the superclass.
                PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void findView() {
        rlMessage = (RelativeLayout) findViewById(R.id.message_rl_layout);
        rlChinaren = (RelativeLayout) findViewById(R.id.chinaren_rl_layout);
        rlStudy = (RelativeLayout) findViewById(R.id.appcenter_rl_layout);
        rlMe = (RelativeLayout) findViewById(R.id.me_rl_layout);
        imvMessage = (ImageView) findViewById(R.id.imv_message);
        imvMe = (ImageView) findViewById(R.id.imv_me);
        imvChinaren = (ImageView) findViewById(R.id.imv_chinaren);
        imvAppCenter = (ImageView) findViewById(R.id.imv_appcenter);
        mUnreadNumView = (TextView) findViewById(R.id.message_tv_num);
        view_head_toolbar_l2 = (LinearLayout) findViewById(R.id.view_head_toolbar_l2);
        index_search = (LinearLayout) findViewById(R.id.index_search);
        view_head_toolbar_main = (LinearLayout) findViewById(R.id.view_head_toolbar_main);
        view_head_toolbar_33 = (LinearLayout) findViewById(R.id.view_head_toolbar_33);
        view_head_toolbar_ll = (LinearLayout) findViewById(R.id.view_head_toolbar_ll);
        mian_overduenews = (ImageView) findViewById(R.id.mian_overduenews);
        main_view_rl_head = (RelativeLayout) findViewById(R.id.main_view_rl_head);
        main_view_xian1 = (View) findViewById(R.id.main_view_xian1);

    }

    private RelativeLayout main_view_rl_head;
    private View main_view_xian1;

    @Override
    public void initView() {
        // fragmentManager must be assigned before initContent adds the first fragment.
        fragmentManager = getSupportFragmentManager();
        initContent();
        // Subscribes to MainActivityUpdateEvent for this screen.
        updateFragmentView();
        // Fetches the group list and caches it.
        reloadRYGroup();
        initPermission();
    }

    private void initPermission() {
        // RECORD_AUDIO and CAMERA are requested separately with codes 100 and 101, and only when
        // missing.
        if (!AndPermission.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .send();
        }
        if (!AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
            AndPermission.with(this)
                    .requestCode(101)
                    .permission(Manifest.permission.CAMERA)
                    .send();
        }
    }

    /**
     * Adds the home fragment as the initial content and sets currentFragment. switchContent relies
     * on currentFragment being non-null. The header is set to the home layout with the right menu
     * hidden.
     */
    private void initContent() {
        Logger.d("=============初始化首页==================");
        mainFragment = new BMainFragment();
        addFragment(mainFragment, "constantMainTag_mainFragment");
        currentFragment = mainFragment;
        setSearchBox(false);
        imvMenuRight.setVisibility(View.GONE);
        view_head_toolbar_main.setVisibility(View.VISIBLE);
        view_head_toolbar_ll.setVisibility(View.GONE);
        view_head_toolbar_l2.setVisibility(View.GONE);
        view_head_toolbar_33.setVisibility(View.VISIBLE);
        imvChinaren.setImageResource(R.mipmap.homeselected);
    }

    @Override
    public void registerEvents() {
        rlMessage.setOnClickListener(this);
        rlMe.setOnClickListener(this);
        rlStudy.setOnClickListener(this);
        rlChinaren.setOnClickListener(this);
        imvMenuRight.setOnClickListener(this);
        mian_overduenews.setOnClickListener(this);
        index_search.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        Logger.d("========mainActivity=====networkflag=================" + networkflag);
        if ("true".equals(networkflag)) {
            notificationOperate();
        }
    }


    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityFragmentResume(this);
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityFragmentPause(this);
    }

    private LinearLayout index_search;
    private LinearLayout view_head_toolbar_main;
    private LinearLayout view_head_toolbar_l2;
    private LinearLayout view_head_toolbar_33;
    private LinearLayout view_head_toolbar_ll;

    /**
     * Dispatches clicks from the bottom tabs, the search box, the right menu and the scan button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chinaren_rl_layout:  //首页
                openTabChinaRen();
                break;
            case R.id.appcenter_rl_layout:   //应用
                // "noPush" keeps openTabAppCenter from reloading the app center data.
                openTabAppCenter("noPush");
                break;
            case R.id.message_rl_layout:   //消息
                openTabMessage();
                break;
            case R.id.me_rl_layout:   //我的
                openTabMe();
                break;
            case R.id.index_search:  //搜索
                // Navigation type "8" tells OptionActivity to open as the search screen.
                LinkApplication.getInstance().setMainNavigationType("8");  //类型
                Intent intent = new Intent();
                intent.setClass(this, OptionActivity.class);
                startActivity(intent);
                break;
            case R.id.view_head_toolbar_right_menu:   //右边菜单

                // For logged-in users, the right menu starts group-chat creation on the message
                // tab and the feedback screen on the me tab.
                if ("login".equals(logo_type)) {
                    if ("消息".equals(tabNmae)) {
                        doGoTOActivity(MainGroupMenuRightActivity.class);  //发起群聊
                    } else if ("我".equals(tabNmae)) {
                        doGoTOActivity(BMeOptionActivity.class);  //意见反馈
                    }

                } else {  //游客 .登陆页面
                    // Visitors get a cancelable dialog whose confirm button opens the login screen
                    // and closes the dialog.
                    final DialogUtil dialog = new DialogUtil(MainActivity.this, "logout");
                    dialog.setMessage("游客请登录", true);
                    dialog.setCancelable(true);
                    dialog.setCancelButtonEnable(false);
                    dialog.setSureButtonListner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, BLoginActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.mian_overduenews:    //扫一扫
                Intent intent2 = new Intent();
                intent2.setClass(this, ScanCodeFragment.class);
                startActivity(intent2);
                break;
        }
    }


    /**
     * 添加fragment
     *
     * @param toFragment
     */
    private void addFragment(Fragment toFragment, String Tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.main_content, toFragment, Tag);
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Does nothing when toFragment is already shown. Otherwise it hides the current fragment, and
     * either adds toFragment under Tag the first time or just shows it if already added. Fragments
     * are never removed, so each tab keeps its state.
     */
    public void switchContent(Fragment toFragment, String Tag) {
        if (currentFragment != toFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!toFragment.isAdded()) {
                transaction.hide(currentFragment);
                transaction.add(R.id.main_content, toFragment, Tag);
                transaction.commitAllowingStateLoss();
            } else
                transaction.hide(currentFragment).show(toFragment).commitAllowingStateLoss();
            currentFragment = toFragment;
        }
    }

    /**
     * 设置集团推送的 cid
     *
     * @param phoneType
     * @param cid
     * @param token
     * @param schoolCode
     */
    private void setGetuiCid(String phoneType, String cid, String token, String schoolCode) {
        if (serviceManage == null) serviceManage = new APIServiceManage();
        Subscription subscription = serviceManage.setGetuiCid(phoneType, cid, token, schoolCode)
                .subscribe(this.<RestGetuiCid>newSubscriber(new Action1<RestGetuiCid>() {
                    @Override
                    public void call(RestGetuiCid restGetuiCid) {
                        Logger.d("===setGetuiCid===返回数据==========");
                        flagCid = true;
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * Time in ms of the last back press that showed the exit toast; 0 until the first press.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never finishes this activity. It is always consumed here and routed to exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A second back press within 2000 ms goes to the home screen. For example, a press at 10000 ms
     * shows the toast and stores 10000. A press at 11500 ms (1500 ≤ 2000) leaves the app, while
     * one at 12500 ms (2500 > 2000) only shows the toast again.
     */
    private void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.showShort(getApplicationContext(), getString(R.string.System_tipe_exitapp));
            exitTime = System.currentTimeMillis();
        } else {
            goToDestop(this);
        }
    }


    /**
     * Starts the launcher's home screen as a new task, which sends this app to the background
     * without destroying this activity.
     */
    public void goToDestop(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(intent);
    }



     /*
     * 消息界面  操作
     * */

    private void messageOp() {
        RongIMClient.getInstance().getConversationList();
        setToolbarTitle(getString(R.string.toolbar_title_message));
        setToolbarHeadLeftMessage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    cleanNoReadMessage();
                }
            }
        });

    }

    /**
     * mConversationFragment must already be set, which openTabMessage or pushType("4") does,
     * before the header button can call this.
     */
    private void cleanNoReadMessage() {
        mConversationFragment.setReaded();
        mainTabMessageRed(false);
    }


    /**
     * 底部tab 切换
     *
     * @param imageView
     */
    private void setBottomToobar(ImageView imageView) {
        if (imvMessage == imageView) {  //消息
            tabNmae = "消息";
            WeiBoListBtn.setClickable(false);
            imvMessage.setImageResource(R.mipmap.newsselected);
            imvChinaren.setImageResource(R.mipmap.homedefault);
            imvAppCenter.setImageResource(R.mipmap.applicationdefault);
            imvMe.setImageResource(R.mipmap.mydefault);

            imvMenuRight.setVisibility(View.VISIBLE);
            view_head_toolbar_main.setVisibility(View.GONE);
            view_head_toolbar_ll.setVisibility(View.VISIBLE);
            view_head_toolbar_l2.setVisibility(View.GONE);
            view_head_toolbar_33.setVisibility(View.GONE);
            main_view_rl_head.setBackgroundColor(getResources().getColor(R.color.book_heard_color));
            main_view_xian1.setVisibility(View.VISIBLE);

            Logger.d("==============setBottomToobar==============="+networkflag);
            // On the WebSocket path the message tab still opens but shows a toast.
            if ("false".equals(networkflag)) {
                ToastUtil.showLong(this, "内网状态IM暂停使用");
            }


            if (meFragment != null) {
                meFragment.touchFlag = false;
            }
        } else if (imvChinaren == imageView) {  //首页
            main_view_rl_head.setBackgroundColor(getResources().getColor(R.color.book_heard_color));
            main_view_xian1.setVisibility(View.VISIBLE);
            WeiBoListBtn.setClickable(false);
            imvMessage.setImageResource(R.mipmap.newsdefault);
            imvChinaren.setImageResource(R.mipmap.homeselected);
            imvAppCenter.setImageResource(R.mipmap.applicationdefault);
            imvMe.setImageResource(R.mipmap.mydefault);

            imvMenuRight.setVisibility(View.GONE);
            view_head_toolbar_main.setVisibility(View.VISIBLE);
            view_head_toolbar_ll.setVisibility(View.GONE);
            view_head_toolbar_l2.setVisibility(View.GONE);
            view_head_toolbar_33.setVisibility(View.VISIBLE);

            main_view_rl_head.setBackgroundColor(getResources().getColor(R.color.book_heard_color));


            if (meFragment != null) {
                meFragment.touchFlag = false;
            }
        } else if (imvAppCenter == imageView) {  //应用
            main_view_rl_head.setBackgroundDrawable(getResources().getDrawable(R.mipmap.apply_img_bgup));
            main_view_xian1.setVisibility(View.GONE);
            imvMessage.setImageResource(R.mipmap.newsdefault);
            imvChinaren.setImageResource(R.mipmap.homedefault);
            imvAppCenter.setImageResource(R.mipmap.applicationselected);
            imvMe.setImageResource(R.mipmap.mydefault);

            imvMenuRight.setVisibility(View.GONE);
            view_head_toolbar_main.setVisibility(View.GONE);
            view_head_toolbar_ll.setVisibility(View.GONE);
            view_head_toolbar_l2.setVisibility(View.GONE);
            view_head_toolbar_33.setVisibility(View.GONE);

            if (meFragment != null) {
                meFragment.touchFlag = false;
            }
        } else if (imvMe == imageView) { // 我的
            tabNmae = "我";
            WeiBoListBtn.setClickable(false);
            main_view_rl_head.setBackgroundDrawable(getResources().getDrawable(R.mipmap.apply_img_bgup));
            main_view_xian1.setVisibility(View.GONE);
            imvMessage.setImageResource(R.mipmap.newsdefault);
            imvChinaren.setImageResource(R.mipmap.homedefault);
            imvAppCenter.setImageResource(R.mipmap.applicationdefault);
            imvMe.setImageResource(R.mipmap.myselected);

            imvMenuRight.setVisibility(View.VISIBLE);
            view_head_toolbar_main.setVisibility(View.GONE);
            view_head_toolbar_ll.setVisibility(View.VISIBLE);
            view_head_toolbar_l2.setVisibility(View.GONE);
            view_head_toolbar_33.setVisibility(View.GONE);

            if (meFragment != null) {
                meFragment.touchFlag = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (ws != null) {
            ws.removeListener(mListener);
            ws.disconnect();
        }
        handler.removeCallbacksAndMessages(null);

        // The same conditions used in onCreate decide which receivers were registered, so only
        // those are unregistered.
        if (!"false".equals(networkflag)) {
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
            }
        }
        if (!"true".equals(networkflag)) {
            if (pushbroadcastReceiver != null) {
                unregisterReceiver(pushbroadcastReceiver);
            }
        }


        if (mBroadcastReciver != null) {
            this.unregisterReceiver(mBroadcastReciver);
        }
        // Releases the RxEventBus subscription registered under Tag in updateFragmentView.
        RxEventBus.getDefault().unregister(Tag, mainEventObservable);
    }

    private Observable<MainActivityUpdateEvent> mainEventObservable;

    /**
     * Registers with RxEventBus under Tag once and handles events on the main thread. 200
     * refreshes the ChinaRen data, 201 opens the message tab, 206 shows the unread dot and 203
     * reconnects RongIMClient without opening a chat.
     */
    private void updateFragmentView() {

        if (mainEventObservable == null) {
            mainEventObservable = RxEventBus.getDefault().register(Tag, MainActivityUpdateEvent.class);
        }

        mainEventObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MainActivityUpdateEvent>() {
                    @Override
                    public void call(MainActivityUpdateEvent mainActivityUpdateEvent) {
                        if (mainActivityUpdateEvent.getEventType() == 200) {
                            if (chinaRenFragment != null) {
                                chinaRenFragment.getAllChinaRenData();
                            }
                        }
                        if (mainActivityUpdateEvent.getEventType() == 201) { //切换到消息界面
                            openTabMessage();
                        }
                        if (mainActivityUpdateEvent.getEventType() == 206) { //消息点的操作
                            mainTabMessageRed(true);  //消息列表新消息小红点
                        }
                        if (mainActivityUpdateEvent.getEventType() == 203) { //通知消息重连

                            reconnect("3", "", "");
                        }
                        if (mainActivityUpdateEvent.getEventType() == 205) {

                            //如果没有重新调用构造器，不刷新UI
                            Logger.d("更新会话列表---------MessageListFragment------------------------------------" + LinkApplication.getInstance().getImFlag());
                            // While ImFlag is false, a 205 event creates the message fragment if
                            // it is missing, or reloads its data. When ImFlag is true, one 205
                            // event is absorbed to reset it to false, so the following 205
                            // refreshes again.
                            if (LinkApplication.getInstance().getImFlag() == false) {
                                if (mConversationFragment == null) {
                                    mConversationFragment = new MessageListFragment();
                                } else {
                                    mConversationFragment.initViewData();
                                }
                            } else {
                                LinkApplication.getInstance().setImFlag(false);
                            }

                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the PushManager path, when the message tab is showing and RongIMClient has
        // conversations, this counts locally stored messages whose read status is "1". It hides
        // the unread dot when none are found and never shows the dot itself.
        if ("true".equals(networkflag)) {
            String getuicid = LinkApplication.getmInstance().getgID();
            Logger.d("==============MainActivity=========onResume=============getuicid==========" + getuicid);
            List<Conversation> conversationList = RongIMClient.getInstance().getConversationList();
            if (null != conversationList && conversationList.size() > 0 && (currentFragment == mConversationFragment)) {

                Logger.d("==========MainActivity=========onResume==========LIK_IM_CONVERSATIONDao.Properties.Last_time=========" + LIK_IM_CONVERSATIONDao.Properties.Last_time);
                QueryBuilder<LIK_IM_CONVERSATION> queryBuilder = LinkDbUtil.getConverSationService().queryBuilder();
                // Reads every stored conversation, newest last_time first, then walks the messages
                // of each one. For example, two conversations holding 3 and 0 status-"1" messages
                // give num 3, so the dot is left as it is.
                Query<LIK_IM_CONVERSATION> build = queryBuilder
                        .orderDesc(LIK_IM_CONVERSATIONDao.Properties.Last_time)
                        .build();
                List<LIK_IM_CONVERSATION> messageList = build.list();
                Logger.d("==========MainActivity=========onResume==========messageList=========" + messageList);
                int num = 0;
                for (LIK_IM_CONVERSATION converstaion : messageList) {
                    List<LIK_IM_MESSAGE> messages = converstaion.getMessages();
                    for (LIK_IM_MESSAGE messag : messages) {
                        if ("1".equalsIgnoreCase(messag.getRead_status())) {
                            num++;
                        }
                    }
                }
                if (num == 0) {
                    mainTabMessageRed(false);  //消息列表新消息小红点
                }
            }
        }
    }

    /**
     * Handles ACTION_DMEO_RECEIVE_MESSAGE by storing the "has_message" extra (false when absent)
     * and asking for the options menu to be rebuilt.
     */
    private class ReceiveMessageBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_DMEO_RECEIVE_MESSAGE)) {
                hasNewFriends = intent.getBooleanExtra("has_message", false);
                supportInvalidateOptionsMenu();
            }
        }
    }

    private ReceiveMessageBroadcastReciver mBroadcastReciver;
    public final static String ACTION_DMEO_RECEIVE_MESSAGE = "action_demo_receive_message";
    private boolean hasNewFriends = false;


    /**
     * 推送发起聊天跳转消息
     */
    private void notificationOperate() {
        Intent intent = getIntent();
        Logger.d("notificationOperate=");
        String name = intent.getStringExtra("name");
        intent.getStringExtra("price");
        String detail = intent.getStringExtra("detail");
        String StartUpActivity_type = intent.getStringExtra("StartUpActivity_type");
        // Reloads logo_type from cache, as onCreate did.
        logo_type = CacheUtils.getInstance().getStringNOEncrypt("constant_link_logo_type");
        String type = intent.getStringExtra("launchBundle_type");
        String userId = "";
        if(!ZZTextUtil.isEmpty(intent.getStringExtra("launchBundle_type_mictip_useinfoid"))){
            userId=intent.getStringExtra("launchBundle_type_mictip_useinfoid");
        }else{
            userId = LinkApplication.getUserID();
        }
        Logger.d("logo_type======" + logo_type);
        Logger.d("name======" + name);
        Logger.d("userId====" + userId);
        Logger.d("detail====" + detail);
        Logger.d("type=" + type);
        //第一次进去 重连  融云
        if(ZZTextUtil.isEmpty(detail)&&ZZTextUtil.isEmpty(StartUpActivity_type)){
            reconnect("3", "", "");
        }
        if ("detailed".equalsIgnoreCase(detail)) {

            // When detail is "detailed", launchBundle_type must be non-null, because
            // equalsIgnoreCase is called on it. A type matching neither value opens nothing.
            if (type.equalsIgnoreCase("launchBundle_type_message_PRIVATE")) {
                reconnect("1", userId, name);

            } else if (type.equalsIgnoreCase("launchBundle_type_message_Group")) {
                reconnect("2", userId, name);
            }


        }

    }

    /**
     * Retry delays in ms used by reconnect(): a 3000 base and a 60000 cap.
     */
    private long minInterval = 3000;
    private long maxInterval = 60000;
    /**
     * Number of retries since the last successful connect, reset by cancelReconnect, or by
     * reconnect() when there is no network.
     */
    private int reconnectCount = 0;
    /**
     * Builds a fresh socket to the current url with the same settings as init and a new
     * WsListener. An IOException only prints its trace, so no further retry is scheduled from
     * here.
     */
    private Runnable mReconnectTask = new Runnable() {
        @Override
        public void run() {
            try {
                ws = new WebSocketFactory()
                        .createSocket(url, CONNECT_TIMEOUT)
                        .setFrameQueueSize(FRAME_QUEUE_SIZE)
                        .setMissingCloseFrameAllowed(false)
                        .addListener(mListener = new WsListener())
                        .connectAsynchronously();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Connects RongIMClient with the cached IM token. It only acts when the current process name
     * equals the package name, so other processes of the app skip the connection. After success,
     * type "1" opens a private chat, "2" opens a group chat and any other type opens nothing.
     * Token and connection errors are only logged.
     */
    private void reconnect(final String type, final String userId, final String userName) {
        String imToken = CacheUtils.getInstance().getStringNOEncrypt("constant_link_kafjdafafdfd");
        String packageName = getApplicationInfo().packageName;
        String curProcessName = LinkApplication.getInstance().getCurProcessName(getApplicationContext());
        if (packageName.equals(curProcessName)) {
            RongIMClient.connect(imToken, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Logger.d("=======MainActivity=====重连======onTokenIncorrect=========");
                }
                @Override
                public void onSuccess(String s) {
                    if (type.equalsIgnoreCase("1")) {
                        LinkMessageUitl.startPrivateChat(MainActivity.this, userName, userId);

                    }
                    if (type.equalsIgnoreCase("2")) {
                        Logger.d("=======MainActivity=====重连======userName=========" + userName);
                        Logger.d("=======MainActivity=====重连======userId=========" + userId);
                        LinkMessageUitl.startGroupChat(MainActivity.this, userName, userId);
                    }

                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.d("=======MainActivity=====重连======onError=========" + errorCode);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2000 from any started activity shows a toast.
        if (resultCode == 2000) {
            ToastUtil.showLong(this, "aa");
        }
    }

    /**
     * Shows the message fragment, creating it on first use. It then sets up the message toolbar
     * and bottom bar and asks the fragment to select its first item and update its conversations.
     * mConversationFragment is non-null for all later calls.
     */
    private void openTabMessage() {
        mConversationFragment = (MessageListFragment) fragmentManager.findFragmentByTag("constantMainTag_messageFragment");
        if (mConversationFragment == null) {
            mConversationFragment = new MessageListFragment();
            switchContent(mConversationFragment, "constantMainTag_messageFragment");
        } else {
            switchContent(mConversationFragment, "constantMainTag_messageFragment");
        }
        messageOp();

        setSearchBox(false);
        setBottomToobar(imvMessage);
        mConversationFragment.selectPointFirst();
        mConversationFragment.updataConversation();
    }

    /**
     * Shows the home fragment. An existing one has its toolbar title reset, because switchContent
     * alone does not change the title.
     */
    private void openTabChinaRen() {
        mainFragment = (BMainFragment) fragmentManager.findFragmentByTag("constantMainTag_mainFragment");
        if (mainFragment == null) {
            mainFragment = new BMainFragment();
            switchContent(mainFragment, "constantMainTag_mainFragment");
        } else {
            switchContent(mainFragment, "constantMainTag_mainFragment");
            mainFragment.setMainToolbarTitle();
        }
        setSearchBox(false);
        setBottomToobar(imvChinaren);
    }


    /**
     * 跳转应用  切换到（应用）界面
     *
     * @param push push 推送跳转   noPush 不是推送
     */
    private void openTabAppCenter(String push) {
        // The tag lookup keeps one app center instance. Only a "push" caller forces its data to
        // reload.
        appCenterFragment = (AppCenterFragment) fragmentManager.findFragmentByTag("constantMainTag_appCenterFragment");
        if (appCenterFragment == null) {
            appCenterFragment = new AppCenterFragment();
            switchContent(appCenterFragment, "constantMainTag_appCenterFragment");
        } else {
            switchContent(appCenterFragment, "constantMainTag_appCenterFragment");
            appCenterFragment.setMainToolbarTitle();
        }
        setSearchBox(false);
        setBottomToobar(imvAppCenter);
        if ("push".equals(push)) {
            appCenterFragment.initViewData();
        }
    }

    /**
     * Unlike the other tabs, this updates the bottom bar before setSearchBox. It also resets the
     * title of an existing me fragment.
     */
    private void openTabMe() {

        meFragment = (BMeFragment) fragmentManager.findFragmentByTag("constantMainTag_meFragment");
        if (meFragment == null) {
            meFragment = new BMeFragment();
            switchContent(meFragment, "constantMainTag_meFragment");
        } else {
            switchContent(meFragment, "constantMainTag_meFragment");
            meFragment.setMainToolbarTitle();
        }

        setBottomToobar(imvMe);
        setSearchBox(false);
    }

    /**
     * Shows or hides the unread dot on the message tab; only visibility changes, and the count
     * text is left unchanged.
     */
    public void mainTabMessageRed(boolean isShow) {
        if (isShow) {  //消息列表新消息小红点
            mUnreadNumView.setVisibility(View.VISIBLE);
        } else {
            mUnreadNumView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取集团列表接口
     */
    private void reloadRYGroup() {
        // Fetches the group list for the current token and school code and caches the GroupsBean
        // under a fixed key with a time value of 180. Both branches store the same object, so the
        // result is cached whatever the group count.
        if (serviceManage == null) serviceManage = new APIServiceManage();
        Subscription subscription = serviceManage.getGroup(LinkApplication.getInstance().getToken(), LinkApplication.getInstance().getSchoolCode())
                .subscribe(this.<GroupsBean>newSubscriber(new Action1<GroupsBean>() {
                    @Override
                    public void call(GroupsBean groupsBean) {


                        int groupSize = groupsBean.groups.size();
                        if (groupsBean != null && groupSize > 0) {
                            CacheUtils.getInstance().getACache().put("constant_link_grfffafdafdfgqaefrwgaf", groupsBean, 180);
                        } else {
                            CacheUtils.getInstance().getACache().put("constant_link_grfffafdafdfgqaefrwgaf", groupsBean, 180);
                        }
                    }
                }));
        mCompositeSubscription.add(subscription);
    }


    private WsStatus mStatus;
    /**
     * Address used by mReconnectTask; set by init and reset to DEF_URL by reconnect() from the
     * fourth retry on.
     */
    private String url;

    private String DEF_URL;

    private WsListener mListener;

    /**
     * Created with the activity on the main thread, so heartbeat and reconnect runnables run on
     * the main thread.
     */
    Handler handler = new Handler();

    public void init(String wsUrl) {
        try {
            String schoolCode = URLEncoder.encode(LinkApplication.getInstance().getSchoolCode().split("@")[0].toString());
            String HEARTBEAT = URLEncoder.encode(LinkApplication.getInstance().getToken());
            DEF_URL = "ws://" + wsUrl + "/connect/android/" + schoolCode + "/" + HEARTBEAT;
            String configUrl = "";
            // configUrl is always empty here, so url always equals DEF_URL.
            if (TextUtils.isEmpty(configUrl))
                configUrl = DEF_URL;
            url = configUrl;
            Logger.d("====websocket==== url============" + wsUrl);

            // 30 s connect timeout, a frame queue of 5, and a missing close frame is treated as an
            // error rather than allowed.
            ws = new WebSocketFactory()
                    .createSocket(url, CONNECT_TIMEOUT)
                    .setFrameQueueSize(FRAME_QUEUE_SIZE)
                    .setMissingCloseFrameAllowed(false)
                    .addListener(mListener = new WsListener())
                    .connectAsynchronously();
            Logger.d("第一次连接");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on every successful connect; no handshake is sent, it only starts the heartbeat.
     */
    private void doAuth() {
        Logger.d("================授权成功================");
        startHeartbeat();
    }

    /**
     * Sends a text frame every HEARTBEAT_INTERVAL (5000 ms) by reposting itself. If sending
     * throws, the repost is skipped and the heartbeat stops until the next connect.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            try {
                ws.sendText("received message");
                Logger.d("================发送KA--------KA================");
                handler.postDelayed(this, HEARTBEAT_INTERVAL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The first beat goes out 5000 ms after connecting, not immediately.
     */
    private void startHeartbeat() {
        handler.postDelayed(runnable, HEARTBEAT_INTERVAL);
    }

    private void cancelHeartbeat() {
        handler.removeCallbacks(runnable);
        Logger.d("=====================取消心跳包=====================");
    }


    /**
     * Socket callbacks. They run on the WebSocket library's threads, so UI work is handed to the
     * main thread through broadcasts. Every close or error path calls reconnect().
     */
    public class WsListener extends WebSocketAdapter {

        @Override
        public void onTextMessage(final WebSocket websocket, final String text) throws Exception {
            super.onTextMessage(websocket, text);
            // Each non-empty message is answered with "KA". It is then parsed as JSON with
            // json-lib, which throws if service, pushContent, title, body, payloadMsg, type,
            // targetIds or unReadCount is missing. In that case no broadcast is sent.
            if (!"".equals(text)) {
                ws.sendText("KA");
                Logger.d("receiverMsg==收到文字信息==:%s", text);
                JSONObject jsonObject = JSONObject.fromObject(text);
                //服务关键字
                String serviceFlag = jsonObject.getString("service");
                JSONObject json_pushContent = jsonObject.getJSONObject("pushContent");
                String title = json_pushContent.getString("title");
                String body = json_pushContent.getString("body");
                JSONObject payloadMsg = json_pushContent.getJSONObject("payloadMsg");
                String type = payloadMsg.getString("type");
                payloadMsg.getString("targetIds");
                String unReadCount = payloadMsg.getString("unReadCount");
                Logger.d("WebSocket========serviceFlag=======" + serviceFlag);
                Logger.d("WebSocket========title=======" + title);
                Logger.d("WebSocket========body=======" + body);
                Logger.d("WebSocket========type=======" + type);
                Logger.d("WebSocket========unReadCount=======" + unReadCount);
                // Only the "pushService" service is forwarded, as an AlertPush broadcast carrying
                // the raw text and the payload type. pushbroadcastReceiver handles it on the main
                // thread.
                if ("pushService".equals(serviceFlag)) {
                    Intent intent = new Intent(AlertPush);
                    intent.putExtra("text", text);
                    intent.putExtra("type", type);
                    sendBroadcast(intent);
                }
            }
        }

        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            Logger.d("WebSocket===============连接成功");
            // Clears the retry count and any pending heartbeat or reconnect before starting a new
            // heartbeat, so only one heartbeat chain runs.
            cancelReconnect();
            doAuth();
        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            super.onConnectError(websocket, exception);
            Logger.d("WebSocket===============连接错误");
            // Failed connects feed the same backoff as disconnects.
            reconnect();
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            Logger.d("WebSocket===============断开连接");
            reconnect();
        }

        @Override
        public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onCloseFrame(websocket, frame);
            Logger.d("WebSocket===============关闭连接");
            // A close frame and the following disconnect each call reconnect().
            reconnect();
        }
    }

    /**
     * websocket  断开连接
     */
    public void disconnect() {
        Logger.d("WebSocket=======disconnect()========");
        if("false".equals(networkflag)) {   //内网断开
            if (ws.isOpen()) {
                cancelHeartbeat();
                ws.disconnect();
                Logger.d("WebSocket=======disconnect()========关闭连接,取消心跳包");
            }
        }
    }

    /**
     * websocket 重连
     */
    public void reconnect() {
        // Without a network, the count is reset and nothing is scheduled, so retries resume only
        // after another socket callback.
        if (!isNetConnect()) {
            reconnectCount = 0;
            Logger.d("重连失败网络不可用");
            return;
        }

        // For counts 1 to 3 the delay is 3000 ms. From the fourth on it is 3000 × (count − 2),
        // capped at 60000. For example, count 4 gives 6000, count 5 gives 9000, and count 23 would
        // give 63000 but is capped at 60000.
        if (ws != null && !ws.isOpen()) {
            reconnectCount++;
            cancelHeartbeat();
            long reconnectTime = minInterval;
            if (reconnectCount > 3) {
                url = DEF_URL;
                long temp = minInterval * (reconnectCount - 2);
                reconnectTime = temp > maxInterval ? maxInterval : temp;
            }
            Logger.d("准备开始第%d次重连,重连间隔%d", reconnectCount, reconnectTime);
            handler.postDelayed(mReconnectTask, reconnectTime);
        }
    }

    /**
     * websocket 取消重连
     */
    private void cancelReconnect() {
        reconnectCount = 0;
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(mReconnectTask);
    }


    /**
     * 判断网络是否可用
     *
     * @return
     */
    private boolean isNetConnect() {
        ConnectivityManager connectivity = (ConnectivityManager) LinkApplication.getInstance().getLinkAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * toapp 推送状态  判断是否跳转某个模块
     */

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("======MainActivity=======跳转广播===============" + intent.getExtras().getString("type").toString());
            pushType(intent.getExtras().getString("type"));
        }
    };

}
