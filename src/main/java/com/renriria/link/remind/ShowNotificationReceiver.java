package com.renriria.link.remind;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.renriria.link.R;
import com.renriria.link.db.LinkDbUtil;
import com.renriria.link.db.greedao.LIK_IM_CONVERSATION;
import com.renriria.link.db.greedao.LIK_IM_CONVERSATIONDao;
import com.renriria.link.db.greedao.LIK_IM_MESSAGE;
import com.renriria.link.utils.CacheUtils;
import com.quamenix.info.libraryapi.net.bean.GroupBean;
import com.quamenix.info.libraryapi.net.bean.UserInfoBean;
import com.zznetandroid.libraryutils.logger.Logger;

import de.greenrobot.dao.query.Query;

import java.util.List;
import java.util.Random;

/**
 * Description:    消息通知logic
 */
public class ShowNotificationReceiver extends BroadcastReceiver {
    public static final String action = "com.renriria.link.remind.ShowNotificationReceiver";

    public boolean isNotify = true;// 是否推送

    @Override
    public void onReceive(Context mContext, Intent intent) {
        ///////// 获取参数数据
        String title = intent.getStringExtra("launchBundle_title");
        String content = intent.getStringExtra("launchBundle_content");

        Logger.d("推送推销通知=" + title);
        Logger.d("推送推销通知content=" + content);

        String classname = intent.getStringExtra("launchBundle_classname"); // 点击通知啦 跳转的界面名称
        String type = intent.getStringExtra("launchBundle_type");// 私聊 还是群聊 判断
        String userID = intent.getStringExtra("launchBundle_type_mictip_useinfoid");
        String name = intent.getStringExtra("launchBundle_type_mictip_useinfoname");

        //////////// 点击后的逻辑处理

        Intent localIntent = new Intent(mContext, NotificationReceiver.class);// 点击的广播接受者
        localIntent.putExtra("launchBundle_classname", classname);// 点击跳转的界面
        localIntent.putExtra("launchBundle_type", type);// 点击 跳转逻辑判断
        localIntent.putExtra("launchBundle_type_mictip_useinfoid", userID);
        localIntent.putExtra("launchBundle_type_mictip_useinfoname", title);// 点击显示消息名称


        ///////通知设置啦
        UserInfoBean userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");// 获取通知设置啦

        NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(mContext);
        Integer requestCode = null;
        /////// 根据点击类型设置生成的requestcode 来区分每种类型的通知
        //////////////////////////  i.是否是消息  ii.是否1对1 还是群推送
        if (type.equals("launchBundle_type_message_PRIVATE")) {
            isNotify = true;// 初始化为 要推送
            requestCode = (Integer) CacheUtils.getInstance().getACache().getAsObject("launchBundle_type_message_PRIVATE" + userID); // 缓存中存着该通知的requestCode 用于识别通知栏id
            ///////针对的缓存requestCode 没有 就添加
            if (requestCode == null) {
                Random random = new Random();
                requestCode = random.nextInt(100);//0-99之间的随机数
                CacheUtils.getInstance().getACache().put("launchBundle_type_message_PRIVATE" + userID, requestCode);
            }
            // 联系人设置是否屏蔽
            UserInfoBean usmsg = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject(userID);
            if (usmsg != null) {
                if (usmsg.isShutoff == true) {
                    isNotify = false;// 不推送
                    return;
                }
            }
            // 用户是否振动
            if (userInfoBean != null) {
                if (userInfoBean.messageNotify == 1) {
                    localBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                }
            }
            // 未读条数
            try {
                int count = getMessageCount("1", userID);
                if (count > 1) {
                    content = "[" + count + "条] " + content;
                }
            } catch (Exception e) {
            }
        }

        if (type.equals("launchBundle_type_message_Group")) {
            isNotify = true;// 初始化为 要推送
            requestCode = (Integer) CacheUtils.getInstance().getACache().getAsObject("launchBundle_type_message_Group" + userID); // 缓存中存着该通知的requestCode 用于识别通知栏id
            ///////针对的缓存requestCode 没有 就添加
            if (requestCode == null) {
                Random random = new Random();
                requestCode = random.nextInt(100);//0-99之间的随机数
                CacheUtils.getInstance().getACache().put("launchBundle_type_message_Group" + userID, requestCode);
            }
            // 群聊 屏蔽设置
            GroupBean groupsBean = (GroupBean) CacheUtils.getInstance().getACache().getAsObject(userID);
            if (groupsBean != null && groupsBean.getNotify() == 0) {
                isNotify = false;// 不推送
                return;
            }
            // 设置是否震动
            if (userInfoBean != null) {
                if (userInfoBean.messageNotify == 1) {
                    localBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                }
            }
            // 未读条数
            try {
                int count = getMessageCount("2", userID);
                if (count > 1) {
                    content = "[" + count + "条] " + content;
                }
            } catch (Exception e) {
            }

        }


        localBuilder.setContentTitle(title).setContentText(content).setTicker(title).setOngoing(false).setPriority(16).setSmallIcon(R.mipmap.logo);


        PendingIntent localPendingIntent = PendingIntent.getBroadcast(mContext, requestCode, localIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        localBuilder.setContentIntent(localPendingIntent);

        Log.i("repeat", "showNotification---------------------------0000000---------");

        NotificationManager localNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (isNotify) {// 是否提示通知
            localNotificationManager.notify(requestCode, localBuilder.build());
        }
    }

    public static void sendNotificationBroadcast(Context mContext, String title, String content, String className, String type) {
        ///////通知设置啦 利用缓存判断是否开通通知
        UserInfoBean userInfoBean = (UserInfoBean) CacheUtils.getInstance().getACache().getAsObject("constant_link_agdgewwqfeefaf");// 获取通知设置啦
        if (userInfoBean != null) {
            if (userInfoBean.weiboNotify == 0) { // 微博通知关闭
                Logger.d("关闭后台推送提醒");
                return;
            }
        }
        Intent localIntent = new Intent();
        localIntent.putExtra("launchBundle_title", title);
        localIntent.putExtra("launchBundle_content", content);
        localIntent.putExtra("launchBundle_classname", className);// 点击跳转的界面
        localIntent.putExtra("launchBundle_type", type);// 类型
        localIntent.setAction(ShowNotificationReceiver.action);
        mContext.sendBroadcast(localIntent);
    }

    public static void sendNotificationBroadcast(Context mContext, String title, String content, String className, String type, String userID, String otherName) {
        Intent localIntent = new Intent();
        localIntent.putExtra("launchBundle_title", title);
        localIntent.putExtra("launchBundle_content", content);
        localIntent.putExtra("launchBundle_classname", className);// 点击跳转的界面
        localIntent.putExtra("launchBundle_type", type);// 类型
        localIntent.putExtra("launchBundle_type_mictip_useinfoid", userID);
        localIntent.putExtra("launchBundle_type_mictip_useinfoname", otherName);

        localIntent.setAction(ShowNotificationReceiver.action);
        mContext.sendBroadcast(localIntent);
    }

    /**
     * 获取未读消息数目 （param：categoryId 会话列表的条目type ；targetId 针对不同的会话列表拿到的id）
     *
     * @param categoryId
     * @return
     */
    private int getMessageCount(String categoryId, String targetId) {

        int messagetCount = 0;

        Query<LIK_IM_CONVERSATION> build = LinkDbUtil.getConverSationService().queryBuilder()
                .orderDesc(LIK_IM_CONVERSATIONDao.Properties.Last_time).build();

        List<LIK_IM_CONVERSATION> list = build.list();

        for (LIK_IM_CONVERSATION lik_im_conversation : list) {
            List<LIK_IM_MESSAGE> messages = lik_im_conversation.getMessages();
            for (LIK_IM_MESSAGE message : messages) {
                if ("1".equalsIgnoreCase(message.getRead_status())) {
                    if (categoryId.equals(message.getCategory_id()) && targetId.equals(message.getTarget_id())){//筛选类型
                        messagetCount += 1;
                    }
                }
            }
        }

        return messagetCount;
    }

}
