/*
 * Handles a tap on a chat notification. It reads the target activity class name, the chat type and
 * the user id from the intent extras. It then cancels the matching notification, using a request
 * code cached under a key built from a type prefix and the user id. If the app process is alive,
 * it starts MainActivity and the target class together, so the target opens on top of
 * MainActivity. Otherwise it starts the package's launch intent and passes the data nested in a
 * "launchBundle" Bundle.
 */
package com.renriria.link.remind;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renriria.link.MainActivity;
import com.renriria.link.utils.CacheUtils;
import com.zznetandroid.libraryutils.ZZAndroidInfoUil;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

/**
 * Description:    接收点击通知栏的广播-- 主要判断 跳转的逻辑
 */
public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Resolved from the classname extra on each broadcast; if Class.forName fails, the exception
     * is only printed and the field is not updated.
     */
    private Class<?> aClass;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("NotificationReceiver---------NotificationReceiver-----------------------\"");
        String classname = intent.getStringExtra("launchBundle_classname");
        String type = intent.getStringExtra("launchBundle_type");// 私聊 还是群聊 判断
        String userid = intent.getStringExtra("launchBundle_type_mictip_useinfoid");

        String name = intent.getStringExtra("launchBundle_type_mictip_useinfoname");

        try {
            aClass = Class.forName(classname);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Integer requestCode = null;
        // The type picks the cache key prefix. For example, type
        // "launchBundle_type_message_PRIVATE" with userid "42" reads key
        // "launchBundle_type_message_PRIVATE42". The cached value is the notification's request
        // code, which is also its id.
        if (type.equals("launchBundle_type_message_PRIVATE")) {
            requestCode = (Integer) CacheUtils.getInstance().getACache().getAsObject("launchBundle_type_message_PRIVATE" + userid); // 缓存中存着该通知的requestCode 用于识别通知栏id
        }
        if (type.equals("launchBundle_type_message_Group")) {
            requestCode = (Integer) CacheUtils.getInstance().getACache().getAsObject("launchBundle_type_message_Group" + userid); // 缓存中存着该通知的requestCode 用于识别通知栏id
        }
        // The id passed here must equal the one used when the notification was posted, or the
        // notification stays visible.
        manager.cancel(requestCode);// 取消通知

        //判断app当前是否正在运行
        if (ZZAndroidInfoUil.isAppAlive(context, ZZAndroidInfoUil.getPackageName(context))) {
            Logger.d("NotificationReceiver  the app process is alive");

            Intent intentActivity1 = new Intent(context, MainActivity.class);
            Intent intentActivity2 = new Intent(context, aClass);

            if (ZZTextUtil.isEmpty(name)) {

                // An empty or missing name falls back to "me" before it is passed on.
                name = "me";
            }

            // Only the first intent gets NEW_TASK: a start from a receiver's context needs it, and
            // the second intent is stacked after it in the array order.
            intentActivity1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentActivity2.putExtra("name", name);

            // These extras are fixed strings sent with every launch, whatever the notification
            // held.
            intentActivity2.putExtra("price", "Priceless");
            intentActivity2.putExtra("detail", "detailed");
            intentActivity2.putExtra("launchBundle_type", type);
            intentActivity2.putExtra("launchBundle_type_mictip_useinfoid", userid);
            //将两个intent放在一个数组中，然后将该数组传递给context.startActivities()方法，这两个activity按照在数组中的先后顺序入栈。

            Intent[] intents = {intentActivity1, intentActivity2};
            context.startActivities(intents);
        } else {//app is dead
            Logger.d("NotificationReceiverthe app process is dead");
            // Starts the app fresh through its own launcher entry; RESET_TASK_IF_NEEDED together
            // with NEW_TASK brings up that task from its root.
            Intent myIntent = context.getPackageManager().getLaunchIntentForPackage(ZZAndroidInfoUil.getPackageName(context));
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            //借用Bundle携带数据
            bundle.putString("name", "me");
            bundle.putString("price", "Priceless");
            bundle.putString("detail", "detailed");
            bundle.putString("launchBundle_type", type);
            bundle.putString("launchBundle_type_mictip_useinfoid", userid);
            // 将要跳转的界面参数封装到Intent中
            myIntent.putExtra("launchBundle", bundle);
            context.startActivity(myIntent);
        }
    }

}
