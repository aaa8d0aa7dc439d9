package com.quamenix.info.libraryapi.net.bean;

import java.io.Serializable;

/**
 * 接口统一返回格式：code "200"（或 "0"）为成功，data 为业务数据；其它 code 时 message 为提示信息
 */
public class Response<T> implements Serializable {

    public String code;
    public String message;
    public T data;
}
