/*
 * Stand-in for the RongCloud IM SDK's conversation, written from its callers (MessageSetActivity builds one,
 * MainActivity gets the list from RongIMClient.getConversationList()): a conversation type and a target id
 * (PRIVATE: the other user's id, GROUP: the group id, SYSTEM: "system").
 */
package io.rong.imlib.model;

public class Conversation {

    private ConversationType conversationType;
    private String targetId;

    public Conversation() {
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public enum ConversationType {
        PRIVATE("private"),
        GROUP("group"),
        SYSTEM("system");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
