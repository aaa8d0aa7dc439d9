/*
 * Carries one group member's avatar reference inside a group payload.
 */
package com.quamenix.info.libraryapi.net.bean;

/**
 * 讨论组成员头像
 */
public class GroupUserHeadImgBean extends BaseBean {

    public String headerImage;
}
