/*
 * Stand-in for the Getui push SDK's entry point, written from its caller (MainActivity.getui()). There is no push
 * cloud here, so it only does the local part: initialize() starts the app's push service and issues this install's
 * client id (kept in the app's preferences), which is then handed to the registered intent service together with the
 * service pid and the online state; bindAlias() records the alias once the SDK is initialized; getClientid() returns
 * the issued id.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "igexin_sdk_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_ALIAS = "alias";

    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private Class intentServiceClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, Class userPushService) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        if (userPushService != null) {
            app.startService(new Intent(app, userPushService));
        }
        notifyIntentService(app);
    }

    public synchronized void registerPushIntentService(Context context, Class intentService) {
        intentServiceClass = intentService;
        notifyIntentService(context.getApplicationContext());
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        if (clientId == null || TextUtils.isEmpty(alias)) {
            return false;
        }
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_ALIAS, alias).apply();
        return true;
    }

    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /** Once both the client id and the intent service are known, the service gets the pid, the id and the state. */
    private void notifyIntentService(Context app) {
        if (clientId == null || intentServiceClass == null) {
            return;
        }
        app.startService(new Intent(app, intentServiceClass)
                .putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_SERVICE_PID)
                .putExtra(GTIntentService.EXTRA_VALUE, Process.myPid()));
        app.startService(new Intent(app, intentServiceClass)
                .putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_CLIENT_ID)
                .putExtra(GTIntentService.EXTRA_VALUE, clientId));
        app.startService(new Intent(app, intentServiceClass)
                .putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_ONLINE_STATE)
                .putExtra(GTIntentService.EXTRA_VALUE, true));
    }
}
