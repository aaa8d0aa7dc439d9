/*
 * Receives every incoming RongIMClient message and connection change for the app, and turns them
 * into database rows, cache flags, broadcasts, notifications or vibration. init builds one
 * instance, whose constructor registers it as the message and connection listener and registers
 * ShareMessage as a message type. onReceived sorts each message by conversation type and content
 * class. Group notifications and typed system text go to receiveGroupMessageNotify. Private and
 * group text, share, image and voice messages get a notification through pushMessage or
 * pushGroupMessage when the app is in the background, or a vibration through shockAndRingIM
 * otherwise, and are then stored by saveTextDataTable, which posts RxEventBus events 14000 and
 * 205. A forced-offline status reaches logout through myHandler, which wipes local data and
 * restarts at LoginActivity.
 */
package com.renriria.link.message.event;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;

import com.renriria.link.MainActivity;
import com.renriria.link.base.BaseActivity;
import com.renriria.link.common.LinkAppDeploy;
import com.renriria.link.common.LinkApplication;
import com.renriria.link.db.LinkDbUtil;
import com.renriria.link.db.greedao.LIK_IM_CONVERSATION;
import com.renriria.link.db.greedao.LIK_IM_GROUP;
import com.renriria.link.db.greedao.LIK_IM_MESSAGE;
import com.renriria.link.db.greedao.LIK_IM_MESSAGEDao;
import com.renriria.link.db.greedao.LIK_IM_USER;
import com.renriria.link.linkevent.LinkIMEvent;
import com.renriria.link.linkevent.MainActivityUpdateEvent;
import com.renriria.link.login.view.LoginActivity;
import com.renriria.link.message.ConversationActivity;
import com.renriria.link.message.mode.ShareMessage;
import com.renriria.link.remind.ShowNotificationReceiver;
import com.renriria.link.utils.CacheUtils;
import com.renriria.link.utils.RongIMUtil;
import com.renriria.link.utils.RxEventBus;
import com.renriria.link.utils.ToastUtil;
import com.renriria.link.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quamenix.info.libraryapi.net.APIServiceManage;
import com.quamenix.info.libraryapi.net.bean.GroupBean;
import com.quamenix.info.libraryapi.net.bean.GroupsBean;
import com.quamenix.info.libraryapi.net.bean.LogoutBean;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.zznetandroid.libraryutils.ActivityManager;
import com.zznetandroid.libraryutils.DataCleanManager;
import com.zznetandroid.libraryutils.ZZAndroidInfoUil;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.ZZTimeUil;
import com.zznetandroid.libraryutils.logger.Logger;

import de.greenrobot.dao.query.Query;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 融云所有事件
 */
public final class RongCloudEvent implements RongIMClient.OnReceiveMessageListener, RongIMClient.ConnectionStatusListener {
    private static final String TAG = RongCloudEvent.class.getSimpleName();
    /**
     * Single instance set by init; nothing here resets it, so once built it lasts for the process.
     */
    private static RongCloudEvent mRongCloudInstance;
    /**
     * Context given to init; used for broadcasts, toasts, the vibrator service, cache cleaning and
     * the restart.
     */
    private Context mContext;
    /**
     * Static copy of the logged-in user, reloaded from the cache at the start of most methods;
     * logout sends its did to the server.
     */
    private static UserInfoBean userInfoBean;

    /**
     * 初始化 RongCloud.
     *
     * @param context 上下文。
     */
    public static void init(Context context) {
        
        // Double-checked creation: the outer test skips the lock once built, the inner test stops
        // a thread that waited on the lock from building a second one. A context passed after the
        // first call is ignored.
        if (mRongCloudInstance == null) {

            synchronized (RongCloudEvent.class) {

                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }
    }

    private RongCloudEvent(Context context) {
        mContext = context;
        // Listener registration happens once, at construction, so it is tied to the single
        // instance.
        initDefaultListener();
    }

    /**
     * 融云SDK事件监听处理。
     * 注册相关代码，只需要在主进程里做。
     */
    private void initDefaultListener() {

        RongIMClient.setOnReceiveMessageListener(this);//消息监听器。
        RongIMClient.setConnectionStatusListener(this);//连接状态监听器，以获取连接相关状态。
        // With this registration, incoming share messages arrive as ShareMessage objects and reach
        // the ShareMessage branch of onReceived.
        RongIMClient.registerMessageType(ShareMessage.class);//自定义分享消息 "LK:ShaMsg"

    }

    /**
     * 接收消息的监听器。
     *
     * @param message 接收到的消息实体。
     * @param left    剩余未拉取消息数目。
     */
    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int left) {
        // result stays false for group notifications and system messages, and becomes true for
        // every other conversation type, whatever the content class.
        boolean result = false;
        MessageContent messageContent = message.getContent();
        // Information notifications are dropped before any logging or storage.
        if (messageContent instanceof InformationNotificationMessage) {
            return false;
        } else {

            Logger.d("===收到的消息实体====messageContent.getJsonMentionInfo()=====" + messageContent.getJsonMentionInfo());
            Logger.d("===收到的消息实体====messageContent.getMentionedInfo()=====" + messageContent.getMentionedInfo());
            Logger.d("===收到的消息实体====getObjectName=====" + message.getObjectName());
            Logger.d("===收到的消息实体====getExtra=====" + message.getExtra());
            Logger.d("===收到的消息实体====getContent().getUserInfo()=====" + message.getContent().getUserInfo());
            Logger.d("===收到的消息实体====getContent()=====" + message.getContent().getJSONUserInfo());
            Logger.d("===收到的消息实体====getSenderUserId=====" + message.getSenderUserId());
            Logger.d("===收到的消息实体====getTargetId=====" + message.getTargetId());
            Logger.d("===收到的消息实体====message=====" + message.getContent().encode());
            Logger.d("===收到的消息实体====message=====" + message.getMessageDirection().toString());
            Logger.d("===收到的消息实体====message=====" + message.getConversationType().toString());
            Logger.d("===收到的消息实体====message.getConversationType().getName()=====" + message.getConversationType().getName());
            Logger.d("===收到的消息实体====Conversation.ConversationType.GROUP.getName()=====" + Conversation.ConversationType.GROUP.getName());

            // This branch needs both a group conversation and GroupNotificationMessage content;
            // ordinary group chat content falls to the last branch.
            if (message.getConversationType().getName().equalsIgnoreCase(Conversation.ConversationType.GROUP.getName())
                    && messageContent instanceof GroupNotificationMessage) {
                GroupNotificationMessage groupNotificationMessage = (GroupNotificationMessage) messageContent;

                Logger.d("===收到的群通知消息====groupNotificationMessage===getOperation==" + groupNotificationMessage.getOperation());
                Logger.d("===收到的群通知消息====groupNotificationMessage===getExtra==" + groupNotificationMessage.getExtra());
                Logger.d("===收到的群通知消息====groupNotificationMessage===getMessage==" + groupNotificationMessage.getMessage());

                // Only the changeStatus operation is handled; other group notification operations
                // are logged and ignored.
                if ("changeStatus".equals(groupNotificationMessage.getOperation())) {
                    String gagFlagBleen = groupNotificationMessage.getExtra();

                    // gagFlag serves as both the broadcast action and the extra key; when the
                    // extra is neither "0" nor "1" the broadcast still goes out, with no extra.
                    Intent intent = new Intent(gagFlag);
                    if ("0".equals(gagFlagBleen)) {

                        // A single cache entry holds the latest state with the group id appended,
                        // e.g. target g7 with extra "1" stores gagFlogOn_g7; a change in another
                        // group replaces it.
                        CacheUtils.getInstance().putEncrypt("constant_link_im_gruop_gag", "gagFlogOff_" + message.getTargetId());

                        intent.putExtra(gagFlag, "gagFlogOff");
                        Logger.d("===收到的群通知消息====groupNotificationMessage===取消禁言==");
                    } else if ("1".equals(gagFlagBleen)) {
                        CacheUtils.getInstance().putEncrypt("constant_link_im_gruop_gag", "gagFlogOn_" + message.getTargetId());

                        intent.putExtra(gagFlag, "gagFlogOn");
                        Logger.d("===收到的群通知消息====groupNotificationMessage===禁言成功==");
                    }
                    mContext.sendBroadcast(intent);


                    // Builds the same JSON shape a system push carries (extra.topicId, title,
                    // type, content), so receiveGroupMessageNotify can handle both sources; type
                    // is fixed to topic here.
                    JsonObject extraJson = new JsonObject();
                    extraJson.addProperty("topicId", message.getTargetId());
                    JsonObject pushJson = new JsonObject();
                    pushJson.add("extra", extraJson);
                    pushJson.addProperty("title", "智到 - 群场景");
                    pushJson.addProperty("type", "topic");
                    pushJson.addProperty("content", groupNotificationMessage.getMessage());
                    PushPoJo pushPoJo = new Gson().fromJson(pushJson, PushPoJo.class);
                    if (pushPoJo != null) {
                        if ("topic".equals(pushPoJo.type)) {//对所有群组都有用的
                            receiveGroupMessageNotify(pushPoJo);
                        }
                    }
                }
                result = false;
            } else if (message.getConversationType().getName().equalsIgnoreCase(Conversation.ConversationType.SYSTEM.getName())) {

                // Only text content is read in system conversations, and its body is JSON mapped
                // onto PushPoJo.
                if (messageContent instanceof TextMessage) {//文本消息
                    TextMessage textMessage = (TextMessage) messageContent;
                    String jsonStr = textMessage.getContent();
                    if (ZZTextUtil.isEmpty(jsonStr)) {
                        // Empty text ends processing and returns true, unlike the false result of
                        // the rest of this branch.
                        return true;
                    }
                    Logger.d("===收到的群通知系统消息====textMessage.getContent()=====" + jsonStr);
                    PushPoJo pushPoJo = new Gson().fromJson(jsonStr, PushPoJo.class);
                    Logger.d("收到系统消息" + pushPoJo);

                    if (pushPoJo != null) {
                        // Only pushes of type topic are stored; other system pushes are logged and
                        // dropped.
                        if ("topic".equals(pushPoJo.type)) {

                            receiveGroupMessageNotify(pushPoJo);
                        }
                    }
                }
                result = false;
            } else {

                // Covers private, group and any other conversation type; content is saved only for
                // private and group, yet result is still true.
                if (messageContent instanceof TextMessage) {//文本消息
                    TextMessage textMessage = (TextMessage) messageContent;

                    Logger.d("=======================================================================================");
                    Logger.d("===收到的文本消息====textMessage===getContent==" + textMessage.getContent());
                    Logger.d("===收到的文本消息====textMessage===getExtra==" + textMessage.getExtra());
                    Logger.d("===收到的文本消息====textMessage===getUserInfo==" + textMessage.getUserInfo());
                    Logger.d("===收到的文本消息====textMessage===getUserInfo==" + textMessage.getUserInfo());

                    // Private branch: category and type2 are both "1" and no sender id is passed,
                    // so saveTextDataTable records the target id as the sender.
                    if (message.getConversationType().getName().equalsIgnoreCase(Conversation.ConversationType.PRIVATE.getName())) {
                        //app在前台的时候不通知
                        if (ZZAndroidInfoUil.isBackground(mContext)) {
                            // In the background a notification is built through pushMessage; in
                            // the foreground the device only vibrates, subject to the checks in
                            // shockAndRingIM.
                            pushMessage(message.getTargetId(), textMessage.getContent());

                        } else {
                            shockAndRingIM(mContext, message.getTargetId(), "private");
                        }

                        String objectName = message.getObjectName();
                        // Keeps the part after the first colon, e.g. RC:TxtMsg gives TxtMsg; with
                        // no colon indexOf is -1 and the whole name is kept.
                        String type = objectName.substring(objectName.indexOf(":") + 1, objectName.length());
                        // Argument order: content, target, category "1", type, type2 "1", no time
                        // value, no sender, and the text extra, which saveTextDataTable may parse
                        // for a timstamp.
                        saveTextDataTable(textMessage.getContent(), message.getTargetId(), "1", type, "1", "", "", textMessage.getExtra());

                    } else if (message.getConversationType().getName().equalsIgnoreCase(Conversation.ConversationType.GROUP.getName())) {
                        //app在前台的时候不通知
                        if (ZZAndroidInfoUil.isBackground(mContext)) {
                            pushGroupMessage(message.getTargetId(), textMessage.getContent());

                        } else {
                            shockAndRingIM(mContext, message.getTargetId(), "group");
                        }

                        String objectName = message.getObjectName();
                        String type = objectName.substring(objectName.indexOf(":") + 1, objectName.length());
                        // For groups the sender user id is passed so the stored row records who
                        // spoke, while the target id stays the group.
                        saveTextDataTable(textMessage.getContent(), message.getTargetId(), "2", type, "2", "", message.getSenderUserId(), textMessage.getExtra());

                    }
                    Logger.d("===收到的消息实体====textMessage===getContent==" + textMessage.getContent());
                    // Posted after any text message, including one whose conversation type is
                    // neither private nor group.
                    receiveMessageListRedCircle();
                } else if (messageContent instanceof ShareMessage) {
                    ShareMessage shareMessage = (ShareMessage) messageContent;
                    Logger.d("======================================ShareMessage=================================================");
                    Logger.d("===收到的任务实体====shareMessage===getMessage==" + shareMessage.getMessage());
                    Logger.d("===收到的任务实体====shareMessage===getContent==" + shareMessage.getContent());
                    Logger.d("===收到的任务实体====shareMessage===getSenderUserId==" + message.getSenderUserId());
                    Logger.d("===收到的任务实体====shareMessage===getExtra==" + shareMessage.getExtra());


                    if (message.getConversationType().getName().equalsIgnoreCase(Conversation.ConversationType.PRIVATE.getName())) {
                        if (ZZAndroidInfoUil.isBackground(mContext)) {
                            // The background notification body is the share's extra, not its
                            // content.
                            pushMessage(message.getTargetId(), shareMessage.getExtra());

                        } else {
                            shockAndRingIM(mContext, message.getTargetId(), "private");
                        }
                        String objectName = message.getObjectName();
                        String type = objectName.substring(objectName.indexOf(":") + 1, objectName.length());
                        // Content and message are joined with a comma into one stored field; the
                        // empty extra means no timstamp is read, so the current time is used.
                        saveTextDataTable(shareMessage.getContent() + "," + shareMessage.getMessage(), message.getTargetId(), "1", type, "1", "", "", "");

                    } else if (message.getConversationType().getName().equalsIgnoreCase(Conversation.ConversationType.GROUP.getName())) {
                        if (ZZAndroidInfoUil.isBackground(mContext)) {
                            pushGroupMessage(message.getTargetId(), shareMessage.getExtra());

                        } else {
                            shockAndRingIM(mContext, message.getTargetId(), "group");
                        }
                        String objectName = message.getObjectName();
                        String type = objectName.substring(objectName.indexOf(":") + 1, objectName.length());

                        saveTextDataTable(shareMessage.getContent() + "," + shareMessage.getMessage(), message.getTargetId(), "2", type, "2", "", message.getSenderUserId(), "");

                    }
                    Logger.d("===收到的消息实体====shareMessage===getContent==" + shareMessage.getMessage());

                    receiveMessageListRedCircle();
                } else if (messageContent instanceof ImageMessage) {
                    ImageMessage imageMessage = (ImageMessage) messageContent;
                    // The remote URI becomes the stored content; the thumbnail URI is reduced to a
                    // local path below.
                    String remoteUri = imageMessage.getRemoteUri().toString();
                    String thumbPath = imageMessage.getThumUri().toString();

                    if (thumbPath.contains("file:///")) {
                        thumbPath = thumbPath.substring("file:///".length() - 1, thumbPath.length());
                    }
                    if (message.getConversationType().getName().equalsIgnoreCase(Conversation.ConversationType.PRIVATE.getName())) {
                        if (ZZAndroidInfoUil.isBackground(mContext)) {
                            pushMessage(message.getTargetId(), "发来了图片消息");

                        } else {
                            shockAndRingIM(mContext, message.getTargetId(), "private");
                        }
                        String objectName = message.getObjectName();
                        String type = objectName.substring(objectName.indexOf(":") + 1, objectName.length());
                        // The thumbnail path goes in the time slot; saveTextDataTable stores it in
                        // extra_colum2 and, when type is ImgMsg, reads that file into the pic
                        // bytes.
                        saveTextDataTable(remoteUri, message.getTargetId(), "1", type, "1", thumbPath, "", imageMessage.getExtra());

                    } else if (message.getConversationType().getName().equalsIgnoreCase(Conversation.ConversationType.GROUP.getName())) {
                        if (ZZAndroidInfoUil.isBackground(mContext)) {
                            pushGroupMessage(message.getTargetId(), "发来了图片消息");

                        } else {
                            shockAndRingIM(mContext, message.getTargetId(), "group");

                        }
                        String objectName = message.getObjectName();
                        String type = objectName.substring(objectName.indexOf(":") + 1, objectName.length());
                        saveTextDataTable(remoteUri, message.getTargetId(), "2", type, "2", thumbPath, message.getSenderUserId(), imageMessage.getExtra());

                    }
                    receiveMessageListRedCircle();
                } else if (messageContent instanceof VoiceMessage) {
                    VoiceMessage voiceMessage = (VoiceMessage) messageContent;

                    String voiceUri = voiceMessage.getUri().toString();
                    // Duration is turned into a string so it can use the same slot that carries
                    // image thumbnail paths.
                    String duration = String.valueOf(voiceMessage.getDuration());

                    if (message.getConversationType().getName().equalsIgnoreCase(Conversation.ConversationType.PRIVATE.getName())) {
                        if (ZZAndroidInfoUil.isBackground(mContext)) {
                            pushMessage(message.getTargetId(), "发来了语音消息");

                        } else {
                            shockAndRingIM(mContext, message.getTargetId(), "private");

                        }

                        String objectName = message.getObjectName();
                        String type = objectName.substring(objectName.indexOf(":") + 1, objectName.length());
                        // The voice URI is the stored content and the duration lands in
                        // extra_colum2.
                        saveTextDataTable(voiceUri, message.getTargetId(), "1", type, "1", duration, "", voiceMessage.getExtra());

                    } else if (message.getConversationType().getName().equalsIgnoreCase(Conversation.ConversationType.GROUP.getName())) {
                        if (ZZAndroidInfoUil.isBackground(mContext)) {
                            pushGroupMessage(message.getTargetId(), "发来了语音消息");

                        } else {
                            shockAndRingIM(mContext, message.getTargetId(), "group");

                        }
                        String objectName = message.getObjectName();
                        String type = objectName.substring(objectName.indexOf(":") + 1, objectName.length());
                        saveTextDataTable(voiceUri, message.getTargetId(), "2", type, "2", duration, message.getSenderUserId(), voiceMessage.getExtra());

                    }
                    receiveMessageListRedCircle();
                }
                result = true;
            }

        }
        return result;
    }

    /**
     * 接收到一条消息更新消息列表红点
     */
    private void receiveMessageListRedCircle() {
        // Event 206 goes to MainActivity's tag; saveTextDataTable separately posts 205 after
        // storing.
        RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(206));
    }


    /**
     * 收到群通知
     */
    private void receiveGroupMessageNotify(PushPoJo pushPoJo) {
        userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");
        // topicId from the push names both the group row and the message target.
        String targetId = pushPoJo.extra.topicId;

        LIK_IM_GROUP imGroup = new LIK_IM_GROUP();
        imGroup.setGroup_id(pushPoJo.extra.topicId);
        imGroup.setCategory_id("2");
        String content = pushPoJo.content;
        // A non-empty quit of "0" clears the status. Any other value, including a missing one,
        // counts as leaving: the status becomes kick or dissolve when action matches (otherwise it
        // stays unset), and the cached GroupBean is marked isQuit = 1.
        if (!TextUtils.isEmpty(pushPoJo.extra.quit) && "0".equals(pushPoJo.extra.quit)) {
            imGroup.setGroup_status("");
        } else {

            if ("kick".equals(pushPoJo.extra.action)) {
                imGroup.setGroup_status(pushPoJo.extra.action);
            } else if ("dissolve".equals(pushPoJo.extra.action)) {
                imGroup.setGroup_status(pushPoJo.extra.action);
            }
            GroupBean groupBean = (GroupBean) CacheUtils.getInstance().getACache().getAsObject(pushPoJo.extra.topicId);
            if (groupBean != null) {
                groupBean.isQuit = 1;
                // Re-put so the changed flag persists, under the group's own topic id.
                CacheUtils.getInstance().getACache().put(groupBean.getTopicId(), groupBean);
            }
        }

        // Stored as an incoming unread row of category GroupSystemMsg holding the push content,
        // with group category "2".
        LIK_IM_MESSAGE imMessage = new LIK_IM_MESSAGE();
        imMessage.setContent(content);
        imMessage.setMessage_category("GroupSystemMsg");
        imMessage.setPlaystate("1");
        imMessage.setMessage_direction("0");
        //阅读状态未读(文本消息)
        imMessage.setRead_status("1");
        imMessage.setSend_time(String.valueOf(System.currentTimeMillis()));
        imMessage.setTarget_id(targetId);
        imMessage.setCategory_id("2");
        imMessage.setSend_status("1");
        imMessage.setSend_time(String.valueOf(System.currentTimeMillis()));
        imMessage.setReceive_time(imMessage.getSend_time());
        // save returns the new row id, which is set on the object after the conversation link is
        // made.
        long resultId = LinkDbUtil.getMessageService().save(imMessage);

        // The conversation row is keyed by the target id, and its last time takes the message's
        // receive time.
        LIK_IM_CONVERSATION conversation = new LIK_IM_CONVERSATION();
        conversation.setTarget_id(targetId);
        conversation.setCategory_id("2");
        conversation.setDraft_message("");
        conversation.setLast_time(imMessage.getReceive_time());
        conversation.setPortrait_url("http://media-host.example/logo/tx2.png");
        LinkDbUtil.getConverSationService().saveOrUpdate(conversation);

        imMessage.setLIK_IM_CONVERSATION(conversation);
        // The message is saved a second time once it is linked to the conversation.
        LinkDbUtil.getMessageService().saveOrUpdate(imMessage);
        LinkDbUtil.getGroupService().saveOrUpdate(imGroup);

        imMessage.setId(resultId);

        // 14000 goes to ConversationActivity listeners and 205 to MainActivity listeners after the
        // group rows are stored.
        RxEventBus.getDefault().post(ConversationActivity.Tag, new LinkIMEvent(14000));
        RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(205));
    }

    /**
     * Latest notification chain from pushMessage or pushGroupMessage; each new push replaces it.
     */
    private Subscription subscribe;


    /**
     * 连接状态监听器，以获取连接相关状态:
     */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Connected, network unavailable, connecting, token incorrect and server invalid statuses
        // have empty branches and do nothing.
        if (RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.getValue() == connectionStatus.getValue()) {//连接成功
        }
        if (RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE.getValue() == connectionStatus.getValue()) {
        }
        if (RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING.getValue() == connectionStatus.getValue()) {

        }
        if (RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getValue() == connectionStatus.getValue()) {//断开连接

            // On disconnect it reconnects with the token cached under this key; success is only
            // logged, and token errors and other failures are ignored.
            String imToken = CacheUtils.getInstance().getStringNOEncrypt("constant_link_kafjdafafdfd");
            RongIMClient.connect(imToken, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {

                }

                @Override
                public void onSuccess(String s) {
                    Logger.d("重新连接成功");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });

        }

        if (RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getValue() == connectionStatus.getValue()) {
            // Forced offline is passed to myHandler as what 1, so the logout runs in
            // handleMessage.
            myHandler.sendEmptyMessage(1);
        }
        if (RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT.getValue() == connectionStatus.getValue()) {

        }

        if (RongIMClient.ConnectionStatusListener.ConnectionStatus.SERVER_INVALID.getValue() == connectionStatus.getValue()) {

        }

    }

    /**
     * what = 1 follows a forced logout and logs out. what = 2
     * is sent after a notification is posted and ends the notification subscription that sent it.
     */
    private BaseActivity.MyHandler myHandler = new BaseActivity.MyHandler((BaseActivity) mContext) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The user is read before its cache entry is removed, so logout still has a
                    // did to send.
                    userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");
                    CacheUtils.getInstance().getACache().remove("constant_link_agdgewwqfeefaf");
                    ToastUtil.showLong(mContext, "你的帐号在其他设备登录");
                    logout();
                    break;
                case 2:
                    // msg.obj is the chain that posted this message; subscribe holds only the
                    // most recent one and is replaced by each new push.
                    Subscription done = (Subscription) msg.obj;
                    if (done != null) {
                        done.unsubscribe();
                    }
                    break;
            }

            // After either case the message also goes on to the base handler.
            super.handleMessage(msg);
        }
    };

    /**
     * 聊天文本保存
     */
    private LIK_IM_MESSAGE saveTextDataTable(String content, String targetId, String category, String type, String type2, String time, String gruopId, String imTime) {
        // imTime is the message's extra JSON; only when it is non-empty is it parsed into
        // PushImTimePoJo for its timstamp.
        PushImTimePoJo pushPoJo = null;
        if (!ZZTextUtil.isEmpty(imTime)) {
            pushPoJo = new Gson().fromJson(imTime, PushImTimePoJo.class);
        }


        userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");

        LIK_IM_MESSAGE imMessage = null;
        // A message whose target equals the logged-in user's did is not stored and null is
        // returned; with no cached user every message is stored.
        if (userInfoBean != null && userInfoBean.getDid().equalsIgnoreCase(targetId)) {
            return null;
        } else {
            imMessage = new LIK_IM_MESSAGE();
            imMessage.setContent(content);
            imMessage.setMessage_category(type);
            if ("ImgMsg".equals(type)) {
                // For images, time holds the local thumbnail path and its bytes are stored;
                // pathToBytes gives null when the file cannot be read.
                imMessage.setPic(pathToBytes(time));
            }
            imMessage.setPlaystate("1");
            imMessage.setMessage_direction("0");
            // 0 已读  1未读
            imMessage.setRead_status("1");
            imMessage.setSend_time(String.valueOf(System.currentTimeMillis()));
            imMessage.setTarget_id(targetId);
            //判断是否是群的
            if ("2".equals(type2)) {// 群聊  user群聊用户
                // In groups gruopId carries the speaker; in private chats the sender is the target
                // itself.
                imMessage.setSend_id(gruopId);
            } else {
                imMessage.setSend_id(targetId);
            }
            imMessage.setCategory_id(category);
            imMessage.setSend_status("1");

            //判断语言的时间
            if (!ZZTextUtil.isEmpty(time)) {
                // time carries the thumbnail path or the voice duration into extra_colum2.
                imMessage.setExtra_colum2(time);
            }

            // 判断消息是否相距3分钟
            Query<LIK_IM_MESSAGE> query = LinkDbUtil.getMessageService().queryBuilder().where(LIK_IM_MESSAGEDao.Properties.Target_id.eq(targetId)).orderAsc(LIK_IM_MESSAGEDao.Properties.Send_time).build();
            // Rows for this target in ascending send time, so the last element is the newest
            // stored row.
            List<LIK_IM_MESSAGE> imMessages = query.list();
            if (imMessages.size() > 1) {
                // Parses the newest row's time; preTime is the current millis set a few steps
                // above.
                long lastTime = Long.parseLong(imMessages.get(imMessages.size() - 1).getSend_time());
                long preTime = Long.parseLong(imMessage.getSend_time());
                // A first_time separator (category TTTT, marked read) is added when lessThan3 is
                // false for the two times and the newest row is not already a separator, so two
                // separators never sit back to back.
                if (!Utils.lessThan3(preTime, lastTime) && !"first_time".equalsIgnoreCase(imMessages.get(imMessages.size() - 1).getContent())) {
                    LIK_IM_MESSAGE imMessage1 = new LIK_IM_MESSAGE();
                    imMessage1.setContent("first_time");
                    imMessage1.setMessage_category("TTTT");
                    imMessage1.setMessage_direction("0");
                    imMessage1.setRead_status("0");
                    try {
                        if (pushPoJo != null && !ZZTextUtil.isEmpty(pushPoJo.timstamp)) {
                            Calendar cal = Calendar.getInstance();
                            // The separator is placed 100 ms before the push timstamp, e.g. 5000
                            // gives 4900, so in ascending order it sits just before the message
                            // that takes timstamp as its send time below.
                            long ltime = Long.parseLong(pushPoJo.timstamp.trim().toString());
                            cal.setTimeInMillis(ltime);
                            cal.add(Calendar.MILLISECOND, -100);
                            imMessage1.setSend_time(cal.getTimeInMillis() + "");
                        } else {
                            // Without a timstamp it uses ZZTimeUil.getCurrentTime; if parsing
                            // throws, the catch leaves the separator's send time unset.
                            imMessage1.setSend_time(ZZTimeUil.getCurrentTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    imMessage1.setReceive_time(imMessage.getSend_time());
                    imMessage1.setTarget_id(targetId);
                    LinkDbUtil.getMessageService().save(imMessage1);
                }

            } else {

                // With zero or one stored rows a separator is always inserted, here with direction
                // "1" instead of "0".
                LIK_IM_MESSAGE imMessage1 = new LIK_IM_MESSAGE();
                imMessage1.setContent("first_time");
                imMessage1.setMessage_category("TTTT");
                imMessage1.setMessage_direction("1");
                imMessage1.setRead_status("0");
                try {
                    if (pushPoJo != null && !ZZTextUtil.isEmpty(pushPoJo.timstamp)) {
                        Calendar cal = Calendar.getInstance();
                        long ltime = Long.parseLong(pushPoJo.timstamp.trim().toString());
                        cal.setTimeInMillis(ltime);
                        cal.add(Calendar.MILLISECOND, -100);
                        imMessage1.setSend_time(cal.getTimeInMillis() + "");
                    } else {
                        imMessage1.setSend_time(ZZTimeUil.getCurrentTime());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imMessage1.setReceive_time(imMessage.getSend_time());
                imMessage1.setTarget_id(targetId);
                LinkDbUtil.getMessageService().save(imMessage1);
            }

            // When an extra carries a numeric timstamp, it is used as the send time.
            // Otherwise the current time is used.
            if (pushPoJo != null && !ZZTextUtil.isEmpty(pushPoJo.timstamp) && pushPoJo.timstamp.trim().matches("\\d+")) {
                imMessage.setSend_time(pushPoJo.timstamp.trim());
            } else {
                imMessage.setSend_time(ZZTimeUil.getCurrentTime());
            }


            // Receive time equals the final send time, and the conversation's last time copies it.
            imMessage.setReceive_time(imMessage.getSend_time());
            long resultId = LinkDbUtil.getMessageService().save(imMessage);

            LIK_IM_CONVERSATION conversation = new LIK_IM_CONVERSATION();
            conversation.setTarget_id(targetId);
            // The conversation's category comes from type2 and the message's from category; every
            // caller passes the same value for both.
            conversation.setCategory_id(type2);
            conversation.setDraft_message("");
            conversation.setLast_time(imMessage.getReceive_time());
            conversation.setPortrait_url("http://media-host.example/logo/tx2.png");
            LinkDbUtil.getConverSationService().saveOrUpdate(conversation);
            imMessage.setLIK_IM_CONVERSATION(conversation);
            LinkDbUtil.getMessageService().saveOrUpdate(imMessage);
            // Category "1" registers a bare user row keyed by the target; any other value
            // registers a group row.
            if ("1".equalsIgnoreCase(category)) {// 用户
                LIK_IM_USER user = new LIK_IM_USER();
                user.setUser_id(targetId);
                LinkDbUtil.getUserService().saveOrUpdate(user);
            } else { // 群

                LIK_IM_GROUP group = new LIK_IM_GROUP();
                group.setGroup_id(targetId);
                LinkDbUtil.getGroupService().saveOrUpdate(group);
            }
            imMessage.setId(resultId);
            RxEventBus.getDefault().post(ConversationActivity.Tag, new LinkIMEvent(14000));
            RxEventBus.getDefault().post(MainActivity.Tag, new MainActivityUpdateEvent(205));
        }
        // Returns the stored message, or null for a self-targeted one; onReceived ignores the
        // value.
        return imMessage;
    }

    /**
     * Used by logout for the server call.
     */
    public APIServiceManage serviceManage = new APIServiceManage();
    /**
     * Collects the logout subscriptions.
     */
    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * 退出登陆
     */
    public void logout() {
        // Logs out on the server with the did of the last cached user. On success it clears the
        // token, the cached user and groups, app files, preferences and caches. It then deletes
        // all messages and conversations, closes every activity and restarts at the login screen.
        Subscription subscription = serviceManage.logout(userInfoBean.getDid(),
                LinkApplication.getToken(),
                LinkApplication.getSchoolCode())
                .subscribe(new Action1<LogoutBean>() {
                    @Override
                    public void call(LogoutBean logoutBean) {
                        // Runs only when the server call succeeds; a failure is just logged and
                        // nothing local is cleared.
                        CacheUtils.getInstance().putEncrypt("constant_link_kafjdafafdfd", "");
                        CacheUtils.getInstance().getACache().remove("constant_link_agdgewwqfeefaf");

                        RongIMUtil.getDefault().disconnect();
                        try {
                            // Waits 800 ms after the IM disconnect before the clean-up, blocking
                            // whichever thread delivers the logout result.
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        CacheUtils.getInstance().getACache().remove("getDoFistPage");
                        CacheUtils.getInstance().getACache().remove("constant_link_grfffafdafdfgqaefrwgaf");
                        Logger.d("================退出constant_link_group================constant_link_grfffafdafdfgqaefrwgaf");
                        CacheUtils.getInstance().getACache().remove("constant_link_no_upload_weibo");

                        DataCleanManager.cleanInternalCache(mContext);
                        DataCleanManager.cleanSharedPreference(mContext);
                        DataCleanManager.cleanFiles(mContext);
                        DataCleanManager.cleanExternalCache(mContext);
                        LinkDbUtil.getMessageService().deleteAll();
                        LinkDbUtil.getConverSationService().deleteAll();

                        ActivityManager.getActivityManager().removeAllActivity();

                        // The value is read after the cleaning and only logged.
                        String schoolimage = CacheUtils.getInstance().getStringNOEncrypt("constant_link_schoolimage");
                        Logger.d("================schoolimage================" + schoolimage);

                        restartApp(mContext);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.d("退出登录失败" + throwable);
                    }
                });
        // The logout subscription is kept in the composite together with any earlier ones.
        mCompositeSubscription.add(subscription);
    }

    /**
     * 重启应用
     */
    public void restartApp(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-Activity context start the activity; CLEAR_TOP removes activities
        // above an existing LoginActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * onReceived uses this both as the broadcast action and as the extra key.
     */
    public static final String gagFlag = "gagFlag";

    /**
     * 私聊消息通知
     */
    private void pushMessage(final String targetId, final String content) {
        // A notification needs a cached user whose messageNotify equals 1; otherwise nothing is
        // shown.
        userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");

        if (userInfoBean != null && userInfoBean.messageNotify == 1) {
            // The one-element array lets the callbacks reach the Subscription that is known only
            // once subscribe returns, since a local assigned afterwards cannot be captured.
            final Subscription[] chain = new Subscription[1];
            subscribe = chain[0] = Observable.just(targetId).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap(new Func1<String, Observable<UserInfoBean>>() {
                @Override
                public Observable<UserInfoBean> call(String s) {
                    // The sender's profile is looked up in the cache under its id; on a miss it is
                    // fetched from the server with the app token and school code.
                    UserInfoBean infoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject(s);
                    if (infoBean != null) {
                        return Observable.just(infoBean);
                    } else {
                        APIServiceManage apiServiceManage = new APIServiceManage();
                        return apiServiceManage.getUserInfo(s, LinkApplication.getToken(), LinkApplication.getSchoolCode());
                    }

                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserInfoBean>() {
                @Override
                public void call(UserInfoBean userInfoBean) {
                    // Caches the profile under the target id so later messages skip the server
                    // call, then sends the notification with the sender's name as its title.
                    CacheUtils.getInstance().getACache().put(targetId, userInfoBean);
                    ShowNotificationReceiver.sendNotificationBroadcast(mContext, userInfoBean.getName(), content, MainActivity.class.getName(), "launchBundle_type_message_PRIVATE", userInfoBean.getDid(), userInfoBean.getDid());
                    // Sends what = 2 with this chain, which unsubscribes it.
                    myHandler.obtainMessage(2, chain[0]).sendToTarget();

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Errors are logged only, and no notification is shown.
                    Logger.d("私聊通知获取用户失败" + throwable);
                }
            });
        }
    }

    /**
     * 群聊消息通知
     */
    private void pushGroupMessage(final String targetId, final String content) {
        userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");
        if (userInfoBean != null && userInfoBean.messageNotify == 1) {
            final Subscription[] chain = new Subscription[1];
            subscribe = chain[0] = Observable.just(targetId).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap(new Func1<String, Observable<GroupBean>>() {
                @Override
                public Observable<GroupBean> call(String s) {
                    // Group lookup in the cache by topic id, as pushMessage does for users.
                    GroupBean infoBean = (GroupBean) CacheUtils.getInstance().getACache().getAsObject(s);
                    if (infoBean != null) {
                        return Observable.just(infoBean);
                    } else {
                        APIServiceManage apiServiceManage = new APIServiceManage();
                        // On a cache miss the whole group list is fetched and flattened; only
                        // groups whose topicId equals the target pass, so an unknown group
                        // produces no notification and each duplicate match produces one.
                        return apiServiceManage.getGroup(LinkApplication.getToken(), LinkApplication.getSchoolCode()).flatMap(new Func1<GroupsBean, Observable<GroupBean>>() {
                            @Override
                            public Observable<GroupBean> call(GroupsBean groupsBean) {
                                Logger.d("=====RongCloudEvent===pushGroupMessage=====groupsBean==============" + groupsBean.groups.toString());
                                return Observable.from(groupsBean.groups);
                            }
                        }).filter(new Func1<GroupBean, Boolean>() {
                            @Override
                            public Boolean call(GroupBean groupBean) {
                                return groupBean.topicId.equals(targetId) ? true : false;
                            }
                        });
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GroupBean>() {
                @Override
                public void call(GroupBean groupBean) {
                    Logger.d("=====RongCloudEvent===pushGroupMessage=====groupsBean==============" + groupBean.toString());
                    // Caches the group under its id; shockAndRingIM later reads the same entry for
                    // its notify flag.
                    CacheUtils.getInstance().getACache().put(targetId, groupBean);
                    ShowNotificationReceiver.sendNotificationBroadcast(mContext, groupBean.getTopicName(), content, MainActivity.class.getName(), "launchBundle_type_message_Group", groupBean.getTopicId(), groupBean.getTopicId());
                    myHandler.obtainMessage(2, chain[0]).sendToTarget();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logger.d("群聊通知获取群组失败" + throwable);
                }
            });

        }
    }


    /**
     * 把图片转化为byte数组
     * Getting byte[] from File
     *
     * @param path the path to the Image to be converted
     * @return the byte[] representaion of the file passed in.
     */
    private byte[] pathToBytes(String path) {
        try {
            // Reads the file in 1024-byte chunks into memory; any IOException gives null.
            FileInputStream fis = new FileInputStream(path);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            byte[] data = bos.toByteArray();
            bos.close();
            return data;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * IM震动
     */
    private void shockAndRingIM(Context context, String targetId, String type) {
        //是否进入静音模式,或者震动
        userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");
        if ("private".equals(type)) {
            // Private: a cached profile with isShutoff set silences the target; an uncached one
            // does not.
            UserInfoBean beanNoti = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject(targetId);
            if (beanNoti != null && beanNoti.isShutoff) {
                return;
            }
        } else {
            GroupBean groupsBean = (GroupBean) CacheUtils.getInstance().getACache().getAsObject(targetId);
            // Group: a cached group whose notify is 0 is silenced; uncached groups fall through to
            // the vibration check.
            if (groupsBean != null && groupsBean.getNotify() == 0) {//0 关闭免打扰，1开启免打扰
                return;
            }
        }

        // Vibrates only when the cached user's messageNotify is 1 and LinkAppDeploy.isCharIng is
        // false.
        if (userInfoBean != null && userInfoBean.messageNotify == 1 && !LinkAppDeploy.isCharIng) {
            try {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // Timings in ms add up to 1000, of which 800 are vibration.
                long[] pattern = {100, 400, 100, 400};   // 停止 开启 停止 开启
                vibrator.vibrate(pattern, -1);           // -1表示不重复
            } catch (Exception e) {
                // A failure to vibrate is printed and otherwise ignored.
                e.printStackTrace();
            }
        }
    }

}
