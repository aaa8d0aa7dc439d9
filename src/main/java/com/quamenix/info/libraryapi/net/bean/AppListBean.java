/*
 * Describes one app entry: its id, name, icon and action URLs, the school code and user group it
 * targets, and a key. Getters only read the public fields, and toString writes every field on one
 * line.
 */
package com.quamenix.info.libraryapi.net.bean;

public class AppListBean  extends BaseBean{

    public String appId;
    public String appName;
    public String appIconUrl;
    public String appActionUrl;

    public String appSchoolCode;
    public String appUserGroup;

    public String appKey;

    public String getAppActionUrl() {
        return appActionUrl;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppSchoolCode() {
        return appSchoolCode;
    }

    public String getAppUserGroup() {
        return appUserGroup;
    }

    /**
     * Each value is wrapped in single quotes, so a null field prints as 'null', for example
     * appKey='null'.
     */
    @Override
    public String toString() {
        return "AppListBean{" +
                "appId='" + appId + '\'' +
                ",appName='" + appName + '\'' +
                ",appIconUrl='" + appIconUrl + '\'' +
                ",appActionUrl='" + appActionUrl + '\'' +
                ",appSchoolCode='" + appSchoolCode + '\'' +
                ",appUserGroup='" + appUserGroup + '\'' +
                ",appKey='" + appKey + '\'' +
                '}';
    }
}
