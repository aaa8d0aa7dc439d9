/*
 * Common superclass that makes every subclass Serializable and gives it a public weiboId string.
 */
package com.quamenix.info.libraryapi.net.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

    public String weiboId;
}
