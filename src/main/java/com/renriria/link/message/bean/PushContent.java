/*
 * Serializable holder for a push body, a title and a nested PayloadMsg, each a public field with a
 * getter. toString puts the PayloadMsg's own toString between quotes, or null when it is unset.
 */
package com.renriria.link.message.bean;

import java.io.Serializable;

public class PushContent implements Serializable{
    public  String  body;
    public  String  title;
    public  PayloadMsg  payloadMsg;

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }

    public PayloadMsg getPayloadMsg() {
        return payloadMsg;
    }

    @Override
    public String toString() {
        return "PushContent{" +
                "body='" + body + '\'' +
                ",title='" + title + '\'' +
                ",payloadMsg='" + payloadMsg + '\'' +
                '}';
    }
}
