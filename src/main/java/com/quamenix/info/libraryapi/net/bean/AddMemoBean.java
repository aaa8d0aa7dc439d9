/*
 * Holds a single string status code, plus the weiboId that every BaseBean subclass inherits.
 */
package com.quamenix.info.libraryapi.net.bean;

/**
 * 添加备忘录
 */

public class AddMemoBean extends BaseBean {
    public String code;//状态
}
