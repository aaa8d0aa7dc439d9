/*
 * Carries a code and message pair, both as Strings.
 */
package com.quamenix.info.libraryapi.net.bean;

public class TaskBean extends BaseBean {

    public String code;
    public String message;
}
