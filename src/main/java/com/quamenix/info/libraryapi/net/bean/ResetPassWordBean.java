/*
 * Holds the code and message string pair for a password reset.
 */
package com.quamenix.info.libraryapi.net.bean;

public class ResetPassWordBean extends BaseBean {

    /**
     * code : 0
     * message :
     */

    public String code;
    public String message;
}
