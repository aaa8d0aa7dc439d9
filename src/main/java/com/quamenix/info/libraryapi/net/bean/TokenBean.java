/*
 * Model that holds a single token string on top of what BaseBean carries.
 */
package com.quamenix.info.libraryapi.net.bean;

/**
 * 获取token
 */
public class TokenBean extends BaseBean {

    public String token;
}
