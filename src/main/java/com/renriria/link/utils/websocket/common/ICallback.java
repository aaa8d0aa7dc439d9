/*
 * Generic result callback: a typed value on success, or an error string on failure.
 */
package com.renriria.link.utils.websocket.common;

public interface ICallback<T> {
    void onSuccess(T data);

    void onFail(String error);
}
