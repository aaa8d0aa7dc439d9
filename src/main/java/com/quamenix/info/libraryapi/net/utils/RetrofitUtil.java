/*
 * Holds the API base address, read once when the class loads, and the exception that carries a
 * failed response's code and message. API_HOST is a plain mutable static, so reassigning it
 * changes the value every later reader sees.
 */
package com.quamenix.info.libraryapi.net.utils;

import com.renriria.link.BuildConfig;

/**
 * 接口地址及接口错误
 */
public class RetrofitUtil {

    /**
     * 接口地址：系统属性 link.server，未设置时为 BuildConfig.serverUrl；内网登录时改为 "http://ip:port"
     */
    public static String API_HOST = System.getProperty("link.server", BuildConfig.serverUrl);

    /**
     * 接口返回的 code 不是成功时抛出
     */
    public static class APIException extends RuntimeException {
        public String code;
        public String message;

        public APIException(String code, String message) {
            super(message);
            this.code = code;
            this.message = message;
        }
    }
}
