/*
 * Singleton wrapper over RongIMClient: init hands a context to the SDK, while disconnect and
 * logout forward to the SDK's shared client and do nothing when getInstance returns null.
 */
package com.renriria.link.utils;

import android.content.Context;

import io.rong.imlib.RongIMClient;

public class RongIMUtil {

    /**
     * The instance is built when this holder class is first loaded, on the first getDefault call,
     * and class loading makes that thread-safe.
     */
    private static class RongIMUtilHolder {
        private static RongIMUtil rongIMUtil = new RongIMUtil();
    }

    private RongIMUtil() {

    }

    public static RongIMUtil getDefault() {
        return RongIMUtilHolder.rongIMUtil;
    }

    public void init(Context context) {
        /**
         * 初始化RongIM SDK
         */
        RongIMClient.init(context);
    }

    /**
     * 调用 SDK 断开链接。
     */
    public void disconnect() {

        if (RongIMClient.getInstance() != null)
            RongIMClient.getInstance().disconnect();
    }


    public void logout() {
        if (RongIMClient.getInstance() != null)
            RongIMClient.getInstance().logout();
    }

}
