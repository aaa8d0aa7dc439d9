/*
 * Stand-in for the Getui push SDK's push service base class, written from its caller (the app's DemoPushService, which
 * MainActivity passes to PushManager.initialize and the manifest declares). The SDK's own work (the push channel)
 * does not exist here: the service is started and stays idle; it offers no binding.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
