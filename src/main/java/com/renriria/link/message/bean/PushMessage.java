/*
 * Serializable holder for a typed message with its Conversation, its Sender and a string-to-string
 * message map. Only the map is private; all four fields have getters. toString lists type, sender,
 * conversation and message in that order, using each value's own toString.
 */
package com.renriria.link.message.bean;

import java.io.Serializable;
import java.util.Map;

public class PushMessage implements Serializable {
    public String type;
    public Conversation conversation;
    private   Map<String,String>  message;
    public Sender sender;

    public String getType() {
        return type;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public   Map<String,String>  getMessage() {
        return message;
    }

    public Sender getSender() {
        return sender;
    }

    @Override
    public String toString() {
        return "PushMessage{" +
                "type='" + type + '\'' +
                ",sender='" + sender + '\'' +
                ",conversation='" + conversation + '\'' +
                ",message='" + message + '\'' +
                '}';
    }
}
