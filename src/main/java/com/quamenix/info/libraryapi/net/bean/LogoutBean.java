/*
 * Holds a code and message string pair for logout.
 */
package com.quamenix.info.libraryapi.net.bean;

public class LogoutBean  extends BaseBean{

    /**
     * code : 0
     * message :

     */

    public String code;
    public String message;

}
