/*
 * Wraps a single notify string, which toString prints in single quotes.
 */
package com.quamenix.info.libraryapi.net.bean;

public class NotifyBean extends BaseBean {

    public String notify;

    @Override
    public String toString() {
        return "NotifyBean{" +
                "notify='" + notify + '\'' +
                '}';
    }
}
