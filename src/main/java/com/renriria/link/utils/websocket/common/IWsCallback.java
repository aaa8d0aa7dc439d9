/*
 * Result callback for a websocket request. On error or timeout it is also given the request and
 * action involved.
 */
package com.renriria.link.utils.websocket.common;

import com.renriria.link.utils.websocket.request.Action;
import com.renriria.link.utils.websocket.request.Request;

public interface IWsCallback<T> {
    void onSuccess(T data);

    void onError(String error, Request request, Action action);

    void onTimeout(Request request, Action action);
}
