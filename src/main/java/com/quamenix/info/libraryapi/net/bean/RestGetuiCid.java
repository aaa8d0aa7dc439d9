/*
 * Holds a code and message string pair, the same shape as LogoutBean and ResetPassWordBean.
 */
package com.quamenix.info.libraryapi.net.bean;

public class RestGetuiCid extends BaseBean{

    public String code;
    public String message;

}
