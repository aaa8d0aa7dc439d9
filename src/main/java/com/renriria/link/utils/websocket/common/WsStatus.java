package com.renriria.link.utils.websocket.common;

/**
 * Per the comments below, AUTH_SUCCESS and CONNECT_SUCCESS both mean authenticated.
 */
public enum WsStatus {
    AUTH_SUCCESS, //鉴权成功，代表连接成功且可用
    CONNECT_SUCCESS,//连接成功 （已鉴权成功）
    CONNECT_FAIL,//连接失败 （断开连接）
    CONNECTING//连接中
}
