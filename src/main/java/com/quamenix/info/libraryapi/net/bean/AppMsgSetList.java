/*
 * Holds one user's push-message setting for a single app: the user and app identifiers next to the
 * receive flag. Getters expose the fields and toString summarizes them.
 */
package com.quamenix.info.libraryapi.net.bean;

public class AppMsgSetList extends BaseBean {
    public String userId;
    public String appName;
    public String appId;
    public String receive;//是否开启消息推送（1：开启；2：关闭；）


    public String getUserId() {
        return userId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppId() {
        return appId;
    }

    public String getReceive() {
        return receive;
    }

    /**
     * All four fields are printed in single quotes, starting with appId rather than following
     * declaration order.
     */
    @Override
    public String toString() {
        return "AppMsgSetList{" +
                "appId='" + appId + '\'' +
                ",appName='" + appName + '\'' +
                ",userId='" + userId + '\'' +
                ",receive='" + receive + '\'' +
                '}';
    }
}
