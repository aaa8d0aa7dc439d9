/*
 * Shows one chat, private when category is "1" and a group otherwise, with a MessageFragment
 * holding the message list and a MyImKeyboardView taking input. Text, task-share and voice sends
 * run the same steps. saveTextDataTable stores rows, the rows are added to the fragment, the
 * matching APIServiceManage endpoint is called, and on reply the row's send_status becomes "1" and
 * is saved again. Photo sends store rows carrying a thumbnail, then sendPicMethod uploads them one
 * at a time. The shared imMessage field holds the row most recently handled by a send path, and
 * requestError marks that row "2". Group mute state, from the cache or a "gagFlag" broadcast,
 * enables or covers the keyboard, and bus events 14003 and 14004 start and stop the proximity
 * sensor that switches audio routing and a screen-off wake lock.
 */
package com.renriria.link.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.renriria.link.MainActivity;
import com.renriria.link.R;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.Image.ImageUtil;
import com.renriria.link.common.LinkAppDeploy;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.db.LinkDbUtil;
import com.renriria.link.db.greedao.LIK_IM_CONVERSATION;
import com.renriria.link.db.greedao.LIK_IM_GROUP;
import com.renriria.link.db.greedao.LIK_IM_GROUPDao;
import com.renriria.link.db.greedao.LIK_IM_MESSAGE;
import com.renriria.link.db.greedao.LIK_IM_MESSAGEDao;
import com.renriria.link.db.greedao.LIK_IM_USER;
import com.renriria.link.group.GroupSettingActivity;
import com.renriria.link.linkevent.LinkIMEvent;
import com.renriria.link.linkevent.MainActivityUpdateEvent;
import com.renriria.link.message.fragments.MessageFragment;
import com.renriria.link.microblog.Bean.ImageInfo;
import com.renriria.link.utils.AndroidBug54971Workaround;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RxEventBus;
import com.renriria.link.utils.SoundUtil;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.UmUtil;
import com.renriria.link.utils.Utils;
import com.renriria.link.view.IMyImKeyboard;
import com.renriria.link.view.MyImKeyboardView;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.BaseBean;
import com.quamenix.info.libraryapi.net.bean.GroupBean;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.zznetandroid.libraryutils.ActivityManager;
import com.zznetandroid.libraryutils.ScreenUtil;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.ZZTimeUil;
import com.zznetandroid.libraryutils.logger.Logger;

import de.greenrobot.dao.query.Query;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

//单聊界面
public class ConversationActivity extends BaseActivity implements View.OnClickListener, SensorEventListener {

    /**
     * Key under which this activity registers on RxEventBus in updataImListViewData and
     * unregisters in onDestroy.
     */
    public static final String Tag = ConversationActivity.class.getSimpleName();
    /**
     * Fetched lazily on the first addFragment call and reused after that.
     */
    private FragmentManager fragmentManager;
    private MessageFragment messageFragment;
    private MyImKeyboardView myImKeyboardView;
    private RelativeLayout keyboard_view;
    /**
     * Row most recently handled by a send path: text, task, voice, camera, picked images, or the
     * current upload in sendPicMethod. requestError marks this row as failed, so a later send
     * replaces which row a failure applies to.
     */
    private LIK_IM_MESSAGE imMessage;
    private LinkApplication linkApplication;
    private String targetName;
    private String targetId;
    /**
     * Assigned in onCreate. findView reads the extras through getIntent() directly.
     */
    private Intent intent;

    /**
     * Set only for category "1", while grouptargetId is set only for other categories. Every send
     * API call passes both, so the one not set for this chat stays null.
     */
    private String privateTargetId;
    boolean isFromPush = false;
    private AudioManager aManager;
    private String grouptargetId;


    /**
     * Path of the most recent upload-sized JPEG. sendCamera and sendPicMethod overwrite it.
     */
    private String picPath;
    /**
     * Created once by updataImListViewData and unregistered by Tag in onDestroy.
     */
    private Observable<LinkIMEvent> linkIMEventObservable;
    /**
     * findView replaces this default with the intent's "category" extra. "1" selects the private
     * paths, and "2" is tested for the group settings and mute checks.
     */
    private String category = "1";
    /**
     * Holds the latest send chain started here. A new send overwrites the reference, and the
     * earlier chain keeps running.
     */
    private Subscription subscriptionPrivate;
    private ConversationActivity mActivity = this;

    private APIServiceManage apiServiceManage;
    /**
     * Filled in onStart from the application's "name,id" task string and stamped on each message
     * and conversation row saveTextDataTable writes afterwards.
     */
    private String taskName = "";
    private String taskId = "";
    /**
     * Empty until the "gagFlag" broadcast arrives. While it is empty, onStart reads the mute state
     * from the cache.
     */
    private String gagFlag = "";

    /**
     * Layout, audio, sensor and power services are obtained before super.onCreate runs. The
     * proximity wake lock is created here but only acquired in onSensorChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.conversation);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the input bar stays
        // above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        intent = getIntent();
        linkApplication = (LinkApplication) getApplication();
        //声明AudioManager对象
        aManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        localPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // While this lock is held, the screen goes dark whenever the proximity sensor reports
        // something near.
        localWakeLock = localPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");
        Logger.d("================聊天详情页面===================");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stays true until onDestroy. onPause leaves it unchanged.
        LinkAppDeploy.isCharIng = true;
    }

    /**
     * With on=true it unmutes the mic, turns on the speakerphone and sets normal mode. With
     * on=false it turns the speaker off, resets the forced route through the hidden
     * AudioSystem.setForceUse by reflection, then enters MODE_IN_COMMUNICATION. In both cases the
     * volume keys control the voice-call stream.
     */
    private void setSpeakerphoneOn(boolean on) {
        try {
            this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            // The reflective lookup runs before either branch. If the class or method is missing,
            // the exception is caught and printed and audio is left as it was.
            Class<?> audioSystemClass = Class.forName("android.media.AudioSystem");
            Method setForceUse = audioSystemClass.getMethod("setForceUse", int.class, int.class);
            if (on) {
                aManager.setMicrophoneMute(false);
                aManager.setSpeakerphoneOn(true);
                aManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                aManager.setSpeakerphoneOn(false);
                aManager.setMode(AudioManager.MODE_NORMAL);
                setForceUse.invoke(null, 0, 0);
                aManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the target from the intent and sets the title and toolbar. Then it routes the id by
     * category: for "1" it goes to privateTargetId; otherwise it goes to grouptargetId and
     * getGroupStatus runs, which may hide the settings button.
     */
    @Override
    public void findView() {
        KeyboardLayout = (RelativeLayout) findViewById(R.id.KeyboardLayout);
        myImKeyboardView = (MyImKeyboardView) findViewById(R.id.MyImKeyboardView);
        keyboard_view = (RelativeLayout) findViewById(R.id.keyboard_view);
        targetName = getIntent().getStringExtra("targetName");
        targetId = getIntent().getStringExtra("targetId");

        // With no name in the intent, the title comes from the cached user object stored under
        // targetId, when one is there.
        if (ZZTextUtil.isEmpty(targetName)) {
            Object cachedTarget = CacheUtils.getInstance().getACache().getAsObject(targetId);
            if (cachedTarget instanceof UserInfoBean) {
                targetName = ((UserInfoBean) cachedTarget).getName();
            }
        }
        initToolBar2(targetName);
        ininSet();
        // Category is read after ininSet, but the settings button listener only checks it when
        // tapped, so it sees this value.
        category = getIntent().getStringExtra("category");
        Logger.d("================聊天详情页面============category=======" + category);
        Logger.d("================聊天详情页面============targetName=======" + targetName);
        Logger.d("================聊天详情页面============targetId=======" + targetId);
        myImKeyboardView.setCategoryAndTargetId(category, targetId, mActivity);
        if ("1".equals(category)) {
            privateTargetId = targetId;
        } else {
            grouptargetId = targetId;
            getGroupStatus();
        }
    }

    /**
     * Applies a flag received by broadcast. "gagFlogOn" disables the keyboard and shows the
     * covering keyboard_view for anyone but the group creator. Any other flag re-enables input and
     * hides the cover.
     */
    private void setGag(String gagFlag) {

       // Does nothing unless the mute key in the cache names this group chat, even when a flag
       // arrives by broadcast.
       if ("2".equals(category) && CacheUtils.getInstance().getStringNOEncrypt("constant_link_im_gruop_gag").endsWith("_" + targetId)) {

                if ("gagFlogOn".equals(gagFlag)) {
                    Logger.d("================聊天详情页面============onStart====群主已经禁言===");
                    GroupBean groupBean = (GroupBean) CacheUtils.getInstance().getACache().getAsObject(targetId);

                    // With no GroupBean cached under targetId, the creator id is "". The current
                    // user then compares as a non-creator and is muted.
                    String createUserId = groupBean == null ? "" : groupBean.createUserId;

                    Logger.d("================聊天详情页面============onStart====LinkApplication.getUserID()===" + LinkApplication.getUserID()
                            + "=====createUserId======" + createUserId);
                    if (LinkApplication.getUserID().equals(createUserId)) {
                        Logger.d("================聊天详情页面============onStart====群主不用禁言===");
                        Utils.setEnabled(myImKeyboardView, true);
                        keyboard_view.setVisibility(View.GONE);
                    } else {
                        Logger.d("================聊天详情页面============onStart====不是群主已经禁言===");
                        Utils.setEnabled(myImKeyboardView, false);
                        keyboard_view.setVisibility(View.VISIBLE);

                    }

                } else {
                    Utils.setEnabled(myImKeyboardView, true);
                    Logger.d("================聊天详情页面============onStart====取消禁言===");
                    keyboard_view.setVisibility(View.GONE);

                }
        }
    }

    /**
     * Reads the flag from the cache instead of a broadcast and applies it with the same creator
     * rule. Example: cached "gagFlogOn_123" in group "123" ends with "_123" and splits into
     * ["gagFlogOn", "123"], so non-creators get a disabled keyboard.
     */
    private void setGag() {
        if ("2".equals(category) && CacheUtils.getInstance().getStringNOEncrypt("constant_link_im_gruop_gag").endsWith("_" + targetId)) {
            // The cached value is read as "<flag>_<group id>" and applies only when the group id is
            // this chat's. The flag part decides the keyboard state.
            String[] gagFlagArr = CacheUtils.getInstance().getStringNOEncrypt("constant_link_im_gruop_gag").split("_");
            GroupBean groupBean = (GroupBean) CacheUtils.getInstance().getACache().getAsObject(targetId);
            String createUserId = groupBean == null ? "" : groupBean.createUserId;
            // The id part is only logged. The endsWith test above already matched it to this chat.
            String gruopId = gagFlagArr[1];
            String gagFlag = gagFlagArr[0];
            Logger.d("================聊天详情页面======setGag======onStart====getTopicId===" + targetId);
            Logger.d("================聊天详情页面======setGag======onStart====gruopId===" + gruopId);
            Logger.d("================聊天详情页面======setGag======onStart====gagFlag===" + gagFlag);

            if ("gagFlogOn".equals(gagFlag)) {
                Logger.d("================聊天详情页面============onStart====群主已经禁言===");
                Logger.d("================聊天详情页面============onStart====LinkApplication.getUserID()===" + LinkApplication.getUserID()
                        + "=====createUserId======" + createUserId);
                if (LinkApplication.getUserID().equals(createUserId)) {
                    Logger.d("================聊天详情页面============onStart====群主不用禁言===");
                    Utils.setEnabled(myImKeyboardView, true);
                    keyboard_view.setVisibility(View.GONE);
                } else {
                    Logger.d("================聊天详情页面============onStart====不是群主已经禁言===");
                    Utils.setEnabled(myImKeyboardView, false);
                    keyboard_view.setVisibility(View.VISIBLE);

                }

            } else {
                Utils.setEnabled(myImKeyboardView, true);
                Logger.d("================聊天详情页面============onStart====取消禁言===");
                keyboard_view.setVisibility(View.GONE);

            }
        }
    }

    /**
     * The application's task string is read as "name,id". For example, "Read,42" gives taskName
     * "Read" and taskId "42", and the whole string is then sent as a task share. The cached mute
     * state is applied only while no broadcast flag has been received, so a broadcast value is not
     * overwritten on return to the screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Logger.d("================聊天详情页面============onStart====taskName===" + linkApplication.getTaskName());
        if (!ZZTextUtil.isEmpty(linkApplication.getTaskName()) && !"".equals(linkApplication.getTaskName())) {

            String[] arr = linkApplication.getTaskName().split(",");

            taskName = arr[0];
            taskId = arr[1];
            Logger.d("================聊天详情页面============onStart====taskName===" + linkApplication.getTaskName());
            Logger.d("================聊天详情页面============onStart====taskName===" + taskName + "========taskId============" + taskId);

            taskShare(linkApplication.getTaskName());

        }
        if ("".equals(gagFlag)) {
            setGag();
        }
    }

    /**
     * The fragment receives category and targetId before it is added, so those must already be
     * read from the intent.
     */
    @Override
    public void initView() {
        apiServiceManage = new APIServiceManage();
        messageFragment = new MessageFragment();
        messageFragment.setCategory(category);
        messageFragment.setTargetId(targetId);
        addFragment(messageFragment, "message.fragment.MessageFragment");
    }

    /**
     * The right toolbar button opens MessageSetActivity for a private chat. For a group it opens
     * GroupSettingActivity with request code 1005, and onActivityResult handles the result. The
     * return button is routed to onClick.
     */
    private void ininSet() {
        llReturn.setOnClickListener(this);
        setToolBarRight2("", R.mipmap.personset, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(category)) {
                    Intent intent = new Intent(ConversationActivity.this, MessageSetActivity.class);
                    intent.putExtra("targetId", targetId);
                    startActivity(intent);
                } else if ("2".equals(category)) {
                    Intent intent = new Intent(ConversationActivity.this, GroupSettingActivity.class);
                    intent.putExtra("topicId", targetId);
                    intent.putExtra("topicName", targetName);
                    intent.putExtra("createUserId", "");
                    startActivityForResult(intent, 1005);
                }
            }
        });
    }

    /**
     * Sends a task-share message ("ShaMsg"). Rows are saved on a new thread. The fragment update
     * and API call are built on the main thread. The reply marks the row sent and refreshes it in
     * the list.
     */
    public void taskShare(String content) {
        // A one-element array lets the anonymous stages share this call's row while staying final.
        // The imMessage field can be reassigned by other sends in the meantime.
        final LIK_IM_MESSAGE[] sent = new LIK_IM_MESSAGE[1];
        subscriptionPrivate = Observable.just(content).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .map(new Func1<String, List<LIK_IM_MESSAGE>>() {
                    @Override
                    public List<LIK_IM_MESSAGE> call(String s) {
                        List<LIK_IM_MESSAGE> lik_im_messagess = saveTextDataTable(s, "ShaMsg","");
                        return lik_im_messagess;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<List<LIK_IM_MESSAGE>, Observable<?>>() {
                    @Override
                    public Observable<?> call(List<LIK_IM_MESSAGE> lik_im_messages) {
                        for (int i = 0; i < lik_im_messages.size(); i++) {
                            messageFragment.updateaImListViewData(lik_im_messages.get(i));
                        }
                        // Index 1 skips the time marker that saveTextDataTable put first.
                        // doOnNext and the subscriber act on this send's own row in sent[0].
                        if (lik_im_messages.size() > 1) {
                            imMessage = lik_im_messages.get(1);
                        } else {
                            imMessage = lik_im_messages.get(0);
                        }
                        sent[0] = imMessage;
                        Logger.d("//任务发送===任务分享===content============"+content);
                        // The row's local send_time string is sent along with both target ids. The
                        // id not used for this category is null.
                        return apiServiceManage.sendRYTaskMesssage(LinkApplication.getToken(), LinkApplication.getSchoolCode(), content, privateTargetId, grouptargetId, imMessage.getSend_time());
                    }
                })
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        sent[0].setSend_status("1");
                        LinkDbUtil.getMessageService().saveOrUpdate(sent[0]);
                    }
                })
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newSubscriber(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {

                        Logger.d("发送任务成功");
                        messageFragment.updateaImListViewpartData(sent[0]);
                        // An empty message carries no obj, so the handler's unsubscribe branch is
                        // skipped and it only logs.
                        myHandler.sendEmptyMessage(1);
                    }
                }));
    }

    /**
     * Handles what=1 after a send reply. It unsubscribes only when a Subscription is attached as
     * obj.
     */
    public BaseActivity.MyHandler myHandler = new BaseActivity.MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    Logger.d("发送消息成功----收到就释放元素");
                    // Releases only a subscription passed in msg.obj. Each send chain ends on its
                    // own after its reply, so a newer send still in flight keeps running.
                    if (msg.obj instanceof Subscription) {
                        ((Subscription) msg.obj).unsubscribe();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Receives the "gagFlag" action. Storing the flag in the field stops onStart from re-reading
     * the cached value later.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            gagFlag = intent.getExtras().getString("gagFlag").toString();
            Logger.d("======ConversationActivity=======跳转广播==============" + gagFlag);
            setGag(gagFlag);
        }
    };

    @Override
    public void registerEvents() {
        Logger.d("============聊天详情页面==========registerEvents===================");
        IntentFilter filter = new IntentFilter("gagFlag");
        registerReceiver(broadcastReceiver, filter);

        keyboard_view.setOnClickListener(this);

        myImKeyboardView.setOnIMKeyboardListener(new IMyImKeyboard() {
            @Override
            public void send(String content) {
                Logger.d("================发送文本===================");
                final LIK_IM_MESSAGE[] sent = new LIK_IM_MESSAGE[1];
                subscriptionPrivate = Observable.just(content).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .map(new Func1<String, List<LIK_IM_MESSAGE>>() {
                            @Override
                            public List<LIK_IM_MESSAGE> call(String s) {
                                List<LIK_IM_MESSAGE> lik_im_messagess = saveTextDataTable(s, "TxtMsg","");
                                return lik_im_messagess;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Func1<List<LIK_IM_MESSAGE>, Observable<?>>() {
                            @Override
                            public Observable<?> call(List<LIK_IM_MESSAGE> lik_im_messages) {
                                for (int i = 0; i < lik_im_messages.size(); i++) {
                                    messageFragment.updateaImListViewData(lik_im_messages.get(i));
                                }
                                if (lik_im_messages.size() > 1) {
                                    imMessage = lik_im_messages.get(1);
                                } else {
                                    imMessage = lik_im_messages.get(0);
                                }
                                sent[0] = imMessage;

                                return apiServiceManage.sendRYTexMesssage(LinkApplication.getToken(), LinkApplication.getSchoolCode(), content, privateTargetId, grouptargetId, imMessage.getSend_time());
                            }
                        })
                        .doOnNext(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                sent[0].setSend_status("1");
                                LinkDbUtil.getMessageService().saveOrUpdate(sent[0]);

                            }
                        })
                        .observeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(newSubscriber(new Action1<BaseBean>() {
                            @Override
                            public void call(BaseBean baseBean) {
                                Logger.d("发送消息成功");

                                Logger.d("================发送文本=====imMessage.getContent()=============="+ imMessage.getContent());
                                messageFragment.updateaImListViewpartData(sent[0]);
                                myHandler.sendEmptyMessage(1);

                            }
                        }));
            }


            @Override
            public void sendSound(final String patth) {
                final String suoudTime = CacheUtils.getInstance().getACache().getAsString("constant_IM_sound_time");
                final LIK_IM_MESSAGE[] sent = new LIK_IM_MESSAGE[1];
                  subscriptionPrivate = Observable.just(patth).subscribeOn(Schedulers.io())
                        .map(new Func1<String, List<LIK_IM_MESSAGE>>() {
                            @Override
                            public List<LIK_IM_MESSAGE> call(String s) {
                                List<LIK_IM_MESSAGE> lik_im_messagess = saveTextDataTable(s, "AudMsg",suoudTime);
                                return lik_im_messagess;
                            }
                        })
                        .observeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Func1<List<LIK_IM_MESSAGE>, Observable<?>>() {
                            @Override
                            public Observable<?> call(List<LIK_IM_MESSAGE> lik_im_messages) {
                                for (int i = 0; i < lik_im_messages.size(); i++) {
                                    messageFragment.updateaImListViewData(lik_im_messages.get(i));
                                }
                                if (lik_im_messages.size() > 1) {
                                    imMessage = lik_im_messages.get(1);
                                } else {
                                    imMessage = lik_im_messages.get(0);
                                }
                                sent[0] = imMessage;

                                return apiServiceManage.sendRYSoundMesssage(LinkApplication.getToken(), LinkApplication.getSchoolCode(), privateTargetId, grouptargetId, patth, imMessage.getSend_time(),suoudTime);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .doOnNext(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                sent[0].setSend_status("1");
                                LinkDbUtil.getMessageService().saveOrUpdate(sent[0]);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(newSubscriber(new Action1<BaseBean>() {
                            @Override
                            public void call(BaseBean baseBean) {

                                messageFragment.updateaImListViewpartData(sent[0]);
                                myHandler.sendEmptyMessage(1);
                            }
                        }));
            }


            @Override
            public void sendSelectPic(ArrayList<ImageInfo> mSelectImgList) {
                sendSelectPics(mSelectImgList);
            }

            @Override
            public void sendCamera(final String potoPath) {
                subscriptionPrivate = Observable.just(potoPath).subscribeOn(Schedulers.io())
                        .map(new Func1<String, List<LIK_IM_MESSAGE>>() {
                            @Override
                            public List<LIK_IM_MESSAGE> call(String s) {
                                // The upload-sized JPEG is written first and the thumbnail is made
                                // from it. The message content keeps the original photo path,
                                // which sendPicMethod compresses again for upload. Each photo
                                // has its own imMessageSS.
                                List<LIK_IM_MESSAGE> imMessageSS = new ArrayList<>();
                                // The size is used only for the log line.
                                float fileSize = bytes2kb(new File(s).length());
                                Logger.d("============IM拍照的图片发送图片大小==============" + FormetFileSize(fileSize));
                                picPath = compressPic(s);
                                byte[] bytes = compressThumPic(picPath);
                                List<LIK_IM_MESSAGE> imMessageS = saveTextDataTable(s, "ImgMsg","");
                                if (imMessageS.size() > 1) {
                                    imMessage = imMessageS.get(1);
                                    imMessageSS.add(imMessage);
                                } else {
                                    imMessage = imMessageS.get(0);
                                    imMessageSS.add(imMessage);
                                }
                                // saveTextDataTable already stored the row without a picture. It
                                // is saved again so the thumbnail bytes persist. The bytes are
                                // null if thumbnail creation failed.
                                imMessage.setPic(bytes);
                                LinkDbUtil.getMessageService().saveOrUpdate(imMessage);
                                return imMessageSS;
                            }
                        })
                        .observeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<List<LIK_IM_MESSAGE>>() {
                            @Override
                            public void call(List<LIK_IM_MESSAGE> lik_im_messages) {
                                messageFragment.updatePicViewData(lik_im_messages);
                            }
                        })
                        .subscribe(newSubscriber(new Action1<List<LIK_IM_MESSAGE>>() {
                            @Override
                            public void call(List<LIK_IM_MESSAGE> lik_im_messages) {
                                Logger.d("拍照图片发送成功");
                                myHandler.sendEmptyMessage(1);
                                sendPicMethod(lik_im_messages);
                            }
                        }));
            }
        });
    }

    @Override
    public void initViewData() {
        updataImListViewData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        LinkAppDeploy.isLinkUploadSourcce = false;
        RxEventBus.getDefault().unregister(Tag, linkIMEventObservable);
        CacheUtils.getInstance().getACache().remove("constant_IM_uilist_time");
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (mManager != null) {
            mManager.unregisterListener(this);
        }
        // If the sensor left audio in communication mode, speaker output is restored before
        // leaving.
        if (aManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
            setSpeakerphoneOn(true);
        }
        if (localWakeLock != null) {
            // With reference counting off, one release frees the lock however many times it was
            // acquired.
            localWakeLock.setReferenceCounted(false);
            localWakeLock.release();
        }
        LinkAppDeploy.isCharIng = false;
        SoundUtil.getInstance().stopPlayRecorder();
        SoundUtil.getInstance().stopRecord();
    }


    @Override
    public void UmAppDataResume() {
        UmUtil.getDefault().OnActivityResume(this,"单聊页面");
    }

    @Override
    public void UmAppDataPause() {
        UmUtil.getDefault().OnActivityPause(this,"单聊页面");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_head2_ll_return:
                RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(201));
                ActivityManager.getActivityManager().backToActivity(MainActivity.class);
                break;
            case R.id.keyboard_view:
                ToastUtil.showLong(this, "群主已经设置群禁言");
                break;
            default:

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(201));
                ActivityManager.getActivityManager().backToActivity(MainActivity.class);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * commitAllowingStateLoss lets the add go through even after the activity state has been
     * saved, instead of throwing.
     */
    private void addFragment(Fragment toFragment, String Tag) {
        if (fragmentManager == null) {
            fragmentManager = this.getSupportFragmentManager();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.conversation_framelayout, toFragment, Tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1005) {
            if (resultCode == RESULT_OK) {
                targetName = data.getStringExtra("targetName");
                if (!TextUtils.isEmpty(targetName)) {
                    initToolBar2(targetName);
                }
                boolean isQuit = data.getBooleanExtra("isQuit", false);
                if (isQuit) {
                    this.finish();
                }
            }
        } else {
            myImKeyboardView.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Divides by 1024 to two decimals, rounding up. For example, 1500 bytes gives 1.4648 and
     * becomes 1.47, and 1 byte gives 0.00098 and becomes 0.01.
     */
    public static float bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal kilobyte = new BigDecimal(1024);
        float returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return returnValue;

    }

    /**
     * Takes a size in kB, as bytes2kb returns. For example, 1.47 gives "1.47kB", 2048 gives
     * "2.00MB", and zero gives "0B". The "#.00" pattern drops the leading zero, so 0.5 gives
     * ".50kB".
     */
    private static String FormetFileSize(float fileS) {// 转换文件大小

        DecimalFormat df = new DecimalFormat("#.00");

        String wrongSize = "0B";

        if (fileS == 0) {

            return wrongSize;

        }

        if (fileS < 1024) {

            wrongSize = df.format((double) fileS) + "kB";

        } else if (fileS < 1048576) {

            wrongSize = df.format((double) fileS / 1024) + "MB";

        } else if (fileS < 1073741824) {

            wrongSize = df.format((double) fileS / 1048576) + "GB";

        } else {

            wrongSize = df.format((double) fileS / 1073741824) + "TB";

        }
        return wrongSize;
    }

    // 按屏幕分辨率压缩
    private String compressPic(String path) {
        BitmapFactory.Options options = ImageUtil.getBitmapOptions(path);
        int screenMax = Math.max(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this));
        int imgMax = Math.max(options.outWidth, options.outHeight);
        int inSimpleSize = 1;
        if (screenMax <= imgMax) {
            // Since screenMax is not larger here, this is imgMax / screenMax with integer
            // division.
            inSimpleSize = Math.max(screenMax, imgMax) / Math.min(screenMax, imgMax);
        }
        String compress = ImageUtil.compressBitmap(this, path, Bitmap.CompressFormat.JPEG,
                options.outWidth / inSimpleSize, options.outHeight / inSimpleSize, false);
        return compress;
    }

    /**
     * Builds list thumbnail bytes. A bounds-only decode gives the size. A sample factor is chosen
     * from 120 for landscape width or 240 for portrait height. The image is decoded smaller,
     * quality-compressed and returned as PNG bytes. Any exception returns null.
     */
    private byte[] compressThumPic(String picPath) {
        File imageFileSource = new File(picPath);
        String name = imageFileSource.getName().substring(0, imageFileSource.getName().indexOf("."));
        new File(imageFileSource.getParent() + "/", name + "_thumb.jpg");
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(picPath, newOpts);
            /**
             * 最关键在此，把options.inJustDecodeBounds = true;
             * 这里再设置为false，才能初始化的Bitmap,获取其高度，宽度。
             */

            newOpts.inJustDecodeBounds = false;
            // Example: a 4000x3000 image is wider than tall and over 120, so be = 4000 / 120 = 33.
            // A square image matches neither branch and keeps be = 1.
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            float hh = 240f;
            float ww = 120f;
            int be = 1;
            if (w > h && w > ww) {
                be = (int) (newOpts.outWidth / ww);
            } else if (w < h && h > hh) {
                be = (int) (newOpts.outHeight / hh);
            }
            if (be <= 0) {
                be = 1;
            }
            newOpts.inSampleSize = be;
            Bitmap bitmap1 = BitmapFactory.decodeFile(picPath, newOpts);

            Bitmap bitmap11 = compressImage(bitmap1);
            // The sampled bitmap is freed once compressImage has produced its own copy.
            bitmap1.recycle();
            return Bitmap2Bytes(bitmap11);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect on the output.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Lowers JPEG quality until the encoded bytes are at most 100 kB, then decodes them into a new
     * bitmap. Each pass encodes at the current quality before subtracting 10, so the first loop
     * pass repeats quality 100. The caller encodes the result again as PNG, so the 100 kB limit
     * applies only to the JPEG stage.
     */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Integer division: 102399 bytes counts as 99 kB and stops, while 103424 bytes counts as
        // 101 kB and continues.
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;

    }

    /**
     * Saves an outgoing row (direction "1", send_status "0", unread) for this target, with the
     * conversation entry and a user or group row that holds only the id. The list returned is
     * [marker, message] or [message], which is why callers take index 1 when the size is above 1.
     */
    private List<LIK_IM_MESSAGE> saveTextDataTable(String content, String messageCategory, String soundTime) {

        List<LIK_IM_MESSAGE> messageList = new ArrayList<>();
        LIK_IM_MESSAGE imMessage = new LIK_IM_MESSAGE();
        imMessage.setContent(content);

        imMessage.setMessage_category(messageCategory);
        imMessage.setPlaystate("0");
        imMessage.setMessage_direction("1");
        imMessage.setRead_status("0");
        imMessage.setTarget_id(targetId);
        imMessage.setSend_id(userInfoBean.getDid());
        imMessage.setCategory_id(category);
        imMessage.setTask_id(taskId);
        imMessage.setTask_name(taskName);
        if(!ZZTextUtil.isEmpty(soundTime)){
            imMessage.setExtra_colum2(soundTime);
        }
        imMessage.setSend_status("0");
        imMessage.setSend_time(String.valueOf(ZZTimeUil.getCurrentTime()));
        // 显示3分钟聊天标记
        Query<LIK_IM_MESSAGE> query = LinkDbUtil.getMessageService().queryBuilder()
                .where(LIK_IM_MESSAGEDao.Properties.Target_id.eq(targetId))
                .orderAsc(LIK_IM_MESSAGEDao.Properties.Send_time).build();

        // Loads every message for this target, oldest first. Only the last one is used, to decide
        // on a time marker.
        List<LIK_IM_MESSAGE> imMessages = query.list();

        // With two or more earlier rows, a "first_time" marker (category "TTTT") is added only
        // when Utils.lessThan3 rejects the gap to the last row and that row is not itself a
        // marker. With zero or one earlier row, a marker is always added.
        if (imMessages.size() > 1) {
            long lastTime = Long.parseLong(imMessages.get(imMessages.size() - 1).getSend_time());
            long preTime = Long.parseLong(imMessage.getSend_time());
            if (!Utils.lessThan3(preTime, lastTime)
                    && !"first_time".equalsIgnoreCase(imMessages.get(imMessages.size() - 1).getContent())) {
                LIK_IM_MESSAGE imMessage1 = new LIK_IM_MESSAGE();
                imMessage1.setContent("first_time");
                imMessage1.setMessage_category("TTTT");
                imMessage1.setMessage_direction("1");
                imMessage1.setRead_status("0");
                imMessage1.setSend_time(String.valueOf(ZZTimeUil.getCurrentTime()));
                imMessage1.setReceive_time(imMessage.getSend_time());
                imMessage1.setTarget_id(targetId);
                imMessage.setTask_id(taskId);
                imMessage.setTask_name(taskName);
                LinkDbUtil.getMessageService().save(imMessage1);
                messageList.add(0, imMessage1);
            }

        } else {
            LIK_IM_MESSAGE imMessage1 = new LIK_IM_MESSAGE();
            imMessage1.setContent("first_time");
            imMessage1.setMessage_category("TTTT");
            imMessage1.setMessage_direction("1");
            imMessage1.setRead_status("0");
            imMessage1.setSend_time(String.valueOf(ZZTimeUil.getCurrentTime()));
            imMessage1.setReceive_time(imMessage.getSend_time());
            imMessage1.setTarget_id(targetId);
            imMessage.setTask_id(taskId);
            imMessage.setTask_name(taskName);

            LinkDbUtil.getMessageService().save(imMessage1);
            messageList.add(0, imMessage1);

        }

        // The send time is taken again after the marker's, so under ascending send_time the
        // message is not placed before its marker. receive_time copies it.
        imMessage.setSend_time(String.valueOf(ZZTimeUil.getCurrentTime()));
        imMessage.setReceive_time(imMessage.getSend_time());
        long resultId = LinkDbUtil.getMessageService().save(imMessage);

        LIK_IM_CONVERSATION conversation = new LIK_IM_CONVERSATION();
        conversation.setTarget_id(targetId);
        conversation.setCategory_id(this.category);
        conversation.setDraft_message("");
        conversation.setLast_time(imMessage.getReceive_time());
        conversation.setPortrait_url("http://img.example/logo/tx2.png");
        conversation.setTask_id(taskId);
        conversation.setTask_name(taskName);
        // One conversation row per target. Its last_time follows this message, and the task fields
        // follow the current task.
        LinkDbUtil.getConverSationService().saveOrUpdate(conversation);
        imMessage.setLIK_IM_CONVERSATION(conversation);
        // Saved a second time so the stored row links to the conversation set just above.
        LinkDbUtil.getMessageService().saveOrUpdate(imMessage);
        // "1" stores a user row with only the target id. Any other category stores a group row
        // instead.
        if ("1".equalsIgnoreCase(category)) {
            // 存用户
            LIK_IM_USER user = new LIK_IM_USER();
            user.setUser_id(targetId);
            LinkDbUtil.getUserService().saveOrUpdate(user);
        } else {
            LIK_IM_GROUP group = new LIK_IM_GROUP();
            group.setGroup_id(targetId);
            LinkDbUtil.getGroupService().saveOrUpdate(group);
        }
        // The id returned by the first insert is put on the object the caller receives.
        imMessage.setId(resultId);
        // 通知主页改变最近聊天记录发送消息
        RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(205));
        // A marker, when present, sits at index 0, so the message goes to index 1. Otherwise the
        // message is the only item.
        if(messageList.size() > 0){
            messageList.add(1, imMessage);
        }else {
            messageList.add(0, imMessage);
        }
        return messageList;
    }

    // 网络请求失败
    @Override
    public void requestError(String error) {
        super.requestError(error);
        if (imMessage != null) {
            imMessage.setSend_status("2");
            LinkDbUtil.getMessageService().saveOrUpdate(imMessage);
            messageFragment.initViewData();
            messageFragment.openOrClose(false);
        }
    }

    private RelativeLayout KeyboardLayout;


    /**
     * Event types handled: 14000 reloads group status and the list, 14002 clears the list, 14003
     * starts the proximity sensor, 14004 stops it and restores speaker and wake lock, and 14005
     * calls the fragment's reshBottom. bindToLifecycle ends the subscription with the activity.
     */
    private void updataImListViewData() {
        if (linkIMEventObservable == null) {
            linkIMEventObservable = RxEventBus.getDefault().register(Tag, LinkIMEvent.class);
        }
        linkIMEventObservable.compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LinkIMEvent>() {
                    @Override
                    protected Object clone() throws CloneNotSupportedException {
                        return super.clone();
                    }

                    @Override
                    public void call(LinkIMEvent linkIMEvent) {
                        if (linkIMEvent.getEventType() == 14000) {
                            getGroupStatus();
                            messageFragment.updataOtherListViewData();
                        }

                        if (linkIMEvent.getEventType() == 14002) {

                            messageFragment.updataClearListViewData();
                        }

                        if (linkIMEvent.getEventType() == 14003) {
                            // Registration is done only by this event, so the earpiece switching
                            // in onSensorChanged is active only between a 14003 and a 14004 or
                            // onDestroy.
                            mManager.registerListener(ConversationActivity.this,
                                    mManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                                    SensorManager.SENSOR_DELAY_NORMAL);

                        }

                        if (linkIMEvent.getEventType() == 14004) {
                            if (mManager != null) {
                                mManager.unregisterListener(ConversationActivity.this);
                            }
                            if (aManager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
                                setSpeakerphoneOn(true);
                            }

                            if (localWakeLock != null) {
                                localWakeLock.setReferenceCounted(false);
                                localWakeLock.release();
                            }
                        }

                        if (linkIMEvent.getEventType() == 14005) {
                            messageFragment.reshBottom();
                        }
                    }

                });
    }

    /**
     * Safe to call before findView has run, because of the null check.
     */
    public void hideKeyBoardView() {
        if (myImKeyboardView != null) {
            myImKeyboardView.hideKeyBoardView();
        }
    }
    /**
     * Picked images are processed in order on one thread, each saved with its thumbnail before the
     * next. The imMessage field ends on the last image's row.
     */
    private void sendSelectPics(final ArrayList<ImageInfo> mSelectImgList) {

        // 更新adapter
        new Thread() {
            @Override
            public void run() {
                // Runs on a plain thread. Thumbnails come from the original files, and the list
                // update is posted to the main thread. The upload then starts from this thread
                // with this run's own imMessageSS, which sendPicMethod empties as it goes.
                final List<LIK_IM_MESSAGE> imMessageSS = new ArrayList<>();
                for (ImageInfo info : mSelectImgList) {

                    byte[] bytes = compressThumPic(info.getImageFile().getAbsolutePath());
                    List<LIK_IM_MESSAGE> imMessageS = saveTextDataTable(info.getImageFile().getAbsolutePath(), "ImgMsg","");

                    if (imMessageS.size() > 1) {
                        imMessage = imMessageS.get(1);
                        imMessageSS.add(imMessage);
                    } else {
                        imMessage = imMessageS.get(0);
                        imMessageSS.add(imMessage);
                    }

                    imMessage.setPic(bytes);
                    LinkDbUtil.getMessageService().saveOrUpdate(imMessage);
                }

                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        messageFragment.updatePicViewData(imMessageSS);
                    }
                });
                // Upload starts only when at least one row was made. An empty pick still posts an
                // empty list to the fragment.
                if (imMessageSS.size() > 0) {
                    sendPicMethod(imMessageSS);
                }

            }
        }.start();
    }

    /**
     * 上传图片
     *
     * @param o
     */

    private void sendPicMethod(final List<LIK_IM_MESSAGE> o) {

        Observable.just(o.get(0)).
                subscribeOn(Schedulers.io())
                .compose(this.<LIK_IM_MESSAGE>bindToLifecycle())
                .observeOn(Schedulers.io())
                .filter(new Func1<LIK_IM_MESSAGE, Boolean>() {
                    @Override
                    public Boolean call(LIK_IM_MESSAGE message) {

                        // A "first_time" marker row has no image, so it is dropped and produces no
                        // upload.
                        return "first_time".equals(message.getContent()) ? false : true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<LIK_IM_MESSAGE>() {
                    @Override
                    public void call(LIK_IM_MESSAGE message) {

                        // Status "3" is set in memory to show the row as loading. It is not saved
                        // here.
                        message.setSend_status("3");
                        messageFragment.updatePicViewDataLoading(message);
                    }
                })
                .flatMap(new Func1<LIK_IM_MESSAGE, Observable<BaseBean>>() {
                    @Override
                    public Observable<BaseBean> call(LIK_IM_MESSAGE message) {
                        // Pointing imMessage at the current upload makes requestError mark this
                        // image as failed.
                        imMessage = message;
                        File file = new File(message.getContent());
                        float fileSize = bytes2kb(file.length());
                        Logger.d("============fileSize==============" + FormetFileSize(fileSize));
                        Logger.d("file======URL===11===========" + message.getContent());
                        // The original file is compressed to screen size for upload. Its path is
                        // kept in extra_colum3 so the temporary file can be deleted after the
                        // reply.
                        picPath = compressPic(message.getContent());
                        imMessage.setExtra_colum3(picPath);
                        return apiServiceManage.sendRYPicMesssage(LinkApplication.getToken(), LinkApplication.getSchoolCode(), privateTargetId, grouptargetId, picPath, message.getSend_time());
                    }
                })
                .doOnNext(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        // The row is marked sent and saved, then the temporary upload file is
                        // deleted. The original photo, which is the row's content, is kept.
                        imMessage.setSend_status("1");
                        LinkDbUtil.getMessageService().saveOrUpdate(imMessage);
                        if (!ZZTextUtil.isEmpty(imMessage.getExtra_colum3())) {
                            File file = new File(imMessage.getExtra_colum3());
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newSubscriber(new Action1<BaseBean>() {
                    @Override
                    public void call(BaseBean baseBean) {
                        messageFragment.updatePicViewDataLoading(imMessage);
                        o.remove(0);
                        if (o.size() > 0) {
                            sendPicMethod(o);
                        }
                    }
                }));
    }


    /**
     * Created in onCreate. Listening starts on bus event 14003 and ends on 14004 or onDestroy.
     */
    private SensorManager mManager = null;
    /**
     * 使用PowerManager调整手机也没时要用到的对象
     */
    private PowerManager localPowerManager = null;
    /**
     * Acquired while the sensor reports near and released when it reports away, on event 14004, or
     * in onDestroy.
     */
    private PowerManager.WakeLock localWakeLock = null;


    @Override
    public void onSensorChanged(SensorEvent event) {

        float[] its = event.values;
        if (its == null) {
            return;
        }
        if (its != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            if (its[0] == 0.0) { // 贴近手机
                Logger.d("hands up");
                setSpeakerphoneOn(false);
                // The isHeld checks stop repeated near readings from acquiring the lock more than
                // once.
                if (!localWakeLock.isHeld()) {
                    localWakeLock.acquire(); // 申请设备电源锁
                }

            } else { // 远离手机
                Logger.d("hands moved");
                setSpeakerphoneOn(true);
                if (localWakeLock.isHeld()) {
                    // Turning reference counting off lets a single release free the lock.
                    localWakeLock.setReferenceCounted(false);
                    localWakeLock.release(); // 释放设备电源锁
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    /**
     * Set by getGroupStatus and read by isShowGroupToast. It keeps its earlier value, null at
     * first, when no row matches.
     */
    private LIK_IM_GROUP imGroupBean;

    /**
     * 获取群组
     */
    public void getGroupStatus() {
        if ("2".equals(category)) {
            Query<LIK_IM_GROUP> query = LinkDbUtil.getGroupService().queryBuilder()
                    .where(LIK_IM_GROUPDao.Properties.Group_id.eq(grouptargetId)).build();
            List<LIK_IM_GROUP> groupList = query.list();
            int groupListSize = groupList.size();
            if (groupListSize > 0) {
                imGroupBean = groupList.get(0);
                if (!TextUtils.isEmpty(imGroupBean.getGroup_status())) {
                    setToolBarRightGONE();

                }

            }
        }
    }

    /**
     * Returns true when the group has no status. Otherwise it hides the keyboard, shows a toast
     * and returns false.
     */
    public boolean isShowGroupToast() {
        boolean isShowgourpToast = true;
        if (imGroupBean != null && !TextUtils.isEmpty(imGroupBean.getGroup_status())) {
            // "kick" and "dissolve" have their own texts. Any other non-empty status shows an
            // empty toast and still returns false.
            String toastContent = "";
            if ("kick".equals(imGroupBean.getGroup_status())) {
                toastContent = "你已被移出了群聊";
            } else if ("dissolve".equals(imGroupBean.getGroup_status())) {
                toastContent = "该群已解散";
            }
            isShowgourpToast = false;
            hideKeyBoardView();
            ToastUtil.showLong(this, toastContent);

        }

        return isShowgourpToast;
    }
}
