package com.renriria.link.base;

import android.content.Context;
import android.content.Intent;

import com.renriria.link.common.LinkApplication;
import com.renriria.link.message.bean.PushContent;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zznetandroid.libraryutils.ZZTextUtil;
import com.zznetandroid.libraryutils.logger.Logger;

/**
 * Receives the push SDK's events: keeps the client id for MainActivity (which sends it to the
 * server), and turns a pass-through message into the "push" broadcast MainActivity listens for.
 * The message payload is the JSON of a push content, as on the intranet websocket:
 * {"title":..,"body":..,"payloadMsg":{"type":..,"targetIds":..,"unReadCount":..}}; its type picks
 * the screen MainActivity opens.
 */
public class DemoIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Logger.d("======DemoIntentService=====onReceiveServicePid=====" + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Logger.d("======DemoIntentService=====onReceiveClientId=====" + clientid);
        LinkApplication.getInstance().setgID(clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        if (payload == null) {
            return;
        }
        String data = new String(payload);
        Logger.d("======DemoIntentService=====onReceiveMessageData=====" + data);
        PushContent pushContent;
        try {
            pushContent = new Gson().fromJson(data, PushContent.class);
        } catch (JsonParseException e) {
            Logger.d("======DemoIntentService=====payload is not a push content=====" + e);
            return;
        }
        if (pushContent == null || pushContent.getPayloadMsg() == null
                || ZZTextUtil.isEmpty(pushContent.getPayloadMsg().getType())) {
            return;
        }
        Intent intent = new Intent("push");
        intent.putExtra("type", pushContent.getPayloadMsg().getType());
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Logger.d("======DemoIntentService=====onReceiveOnlineState=====" + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Logger.d("======DemoIntentService=====onReceiveCommandResult=====" + cmdMessage);
    }
}
