/*
 * Holds one followed person: an id, a display name and an avatar reference.
 */
package com.quamenix.info.libraryapi.net.bean;

/**
 * 关注的人
 */
public class AttentionBean extends BaseBean {

    public String did;
    public String name;
    public String headerImage;
}
