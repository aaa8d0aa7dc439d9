/*
 * Wraps the member list returned for one discussion group.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.util.ArrayList;

/**
 * 讨论组成员列表
 */
public class GroupUsersBean extends BaseBean {

    public ArrayList<GroupUserBean> users;
}
