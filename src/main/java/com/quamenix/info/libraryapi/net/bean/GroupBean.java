/*
 * Holds one discussion group from a response, with public fields and getters for id, name and
 * notify setting. toString prints every field, and the member list appears through each element's
 * own toString.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.List;

/**
 * 讨论组
 */
public class GroupBean extends BaseBean {

    public String topicId;//讨论组ID
    public String topicName;//讨论组名称
    public String type;//类型
    public String createUserId;//创建人ID
    /**
     * Kept as an int, so a missing JSON value leaves it 0.
     */
    public int notify;//消息免打扰设置 0/1
    public int isQuit;//是否已退出
    /**
     * Only avatar references are carried here, not full member details.
     */
    public List<GroupUserHeadImgBean> users;//成员头像

    public GroupBean() {
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public int getNotify() {
        return notify;
    }

    @Override
    public String toString() {
        return "GroupBean{" +
                "topicId='" + topicId + '\'' +
                ", topicName='" + topicName + '\'' +
                ", type='" + type + '\'' +
                ", createUserId='" + createUserId + '\'' +
                ", notify=" + notify +
                ", isQuit=" + isQuit +
                ", users=" + users +
                '}';
    }
}
