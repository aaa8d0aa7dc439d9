/*
 * Describes one entry in a message list that serves both pushed messages and memos. Shared display
 * fields (time, footer type, icon, unread count) sit beside push-only fields such as titleType and
 * bodyType and memo fields such as snapshot and memoTitle. Every field is a public string. Getters
 * expose all of them, and only four have setters: snapshot, bodyType, iconUrl and titleType.
 */
package com.quamenix.info.libraryapi.net.bean;

public class MsgsListBean extends BaseBean {

    /**
     * The fields from id through appName describe the message itself: targeting by school code,
     * user group and receivers, then type and state, the title, body and footer texts, an expiry,
     * and an action button with its type and URL.
     */
    public String id;
    public String schoolCode;
    public String userGroup;
    public String receivers;
    public String type;
    public String state;
    public String title;
    public String body;
    public String footer;
    /**
     * expiredTime is a raw string, and this class never compares it against the clock.
     */
    public String expiredTime;
    public String actionType;
    public String buttonName;
    public String actionUrl;
    public String appName;

    //备忘录，推送消息共有
    public String time;
    public String snapshot;//备忘录封面

    public String footerType; //备忘录，推送消息共有
    public String iconUrl; //备忘录，推送消息共有

    /**
     * A count such as "3" must be parsed to an int before arithmetic or a greater-than-zero check.
     */
    public String unReadNum;  //备忘录，推送消息共有
    // 推送消息所有
    public String titleType;
    public String bodyType;

    /**
     * memoTitle has a getter but no setter and is not included in toString.
     */
    public String memoTitle;

    public String getSnapshot() {
        return snapshot;
    }

    /**
     * The fields are public anyway, so these few setters are just an alternative to direct
     * assignment; they enforce no rule.
     */
    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }

    public String getMemoTitle() {
        return memoTitle;
    }

    public String getUnReadNum() {
        return unReadNum;
    }

    public String getFooterType() {
        return footerType;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitleType() {
        return titleType;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public String getAppName() {
        return appName;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getBody() {
        return body;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public String getFooter() {
        return footer;
    }

    public String getId() {
        return id;
    }

    public String getReceivers() {
        return receivers;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public String getState() {
        return state;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUserGroup() {
        return userGroup;
    }

    /**
     * Printing stops at snapshot, so footerType, iconUrl, unReadNum, titleType, bodyType and
     * memoTitle do not appear.
     */
    @Override
    public String toString() {
        return "MsgsListBean{" +
                "id='" + id + '\'' +
                ", schoolCode='" + schoolCode + '\'' +
                ", userGroup='" + userGroup + '\'' +
                ", receivers='" + receivers + '\'' +
                ", type='" + type + '\'' +
                ", state='" + state + '\'' +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", footer='" + footer + '\'' +
                ", expiredTime='" + expiredTime + '\'' +
                ", actionType='" + actionType + '\'' +
                ", buttonName='" + buttonName + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                ", appName='" + appName + '\'' +
                ", time='" + time + '\'' +
                ", snapshot='" + snapshot + '\'' +
                '}';
    }
}
