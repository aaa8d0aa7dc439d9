package com.renriria.link.utils.websocket.request;

/**
 * Websocket action handed back by IWsCallback on error or timeout. Only named as a type there;
 * nothing in the app builds one yet.
 */
public class Action {
}
