/*
 * Stand-in for the RongCloud IM SDK's message, written from its callers (RongCloudEvent.onReceived): one message the
 * server delivered to this user, with its conversation (type + target id), sender, object name, content and direction.
 * RongIMClient builds it from the server's "message" frame.
 */
package io.rong.imlib.model;

public class Message {

    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final String objectName;
    private final MessageContent content;
    private final MessageDirection messageDirection;
    private final String extra;

    public Message(Conversation.ConversationType conversationType, String targetId, String senderUserId,
                   String objectName, MessageContent content, MessageDirection messageDirection, String extra) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.objectName = objectName;
        this.content = content;
        this.messageDirection = messageDirection;
        this.extra = extra;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getObjectName() {
        return objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public String getExtra() {
        return extra;
    }

    public enum MessageDirection {
        SEND,
        RECEIVE
    }
}
