/*
 * Serializable wrapper that pairs a PushContent and a PushMessage with a public service string.
 * The two parts are private and exposed only through getters. toString prints service first, then
 * each part's own toString.
 */
package com.renriria.link.message.bean;

import java.io.Serializable;

public class PushIm implements Serializable {

    private PushContent pushContent;
    private PushMessage pushMessage;
    public String  service;

    public PushContent getPushContent() {
        return pushContent;
    }

    public PushMessage getPushMessage() {
        return pushMessage;
    }

    public String getService() {
        return service;
    }

    @Override
    public String toString() {
        return "PushIm{" +
                "service='" + service + '\'' +
                ",pushContent='" + pushContent + '\'' +
                ",pushMessage='" + pushMessage + '\'' +
                '}';
    }
}
