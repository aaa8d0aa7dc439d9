/*
 * Holds two strings for a created group chat, topicName and topicId.
 */
package com.quamenix.info.libraryapi.net.bean;

/**
 * 群聊实体类
 */

public class CreateGroupBean extends BaseBean {

    public String topicName;//群名称
    public String topicId;//群ID
}
