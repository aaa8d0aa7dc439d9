/*
 * Upper limit for group members when picking users.
 */
package com.renriria.link.group.util;

public class GroupChatConfig {

    /**
     * 判断一个群组中人数达到上限
     *
     * */
    public static final int GROUP_USER_MAX_NUM = 99;
}
