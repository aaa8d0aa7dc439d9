/*
 * Login result with the user id, the token for API calls, a separate access token for web pages
 * and a message. The fields are public, and each getter only returns its field.
 */
package com.quamenix.info.libraryapi.net.bean;

/**
 * 登录返回
 */
public class LoginBaen extends BaseBean {

    public String userId;//用户ID，为空表示登录失败
    public String token;//接口及融云使用的token
    public String accessToken;//网页使用的accessToken
    public String message;//提示信息

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMessage() {
        return message;
    }
}
