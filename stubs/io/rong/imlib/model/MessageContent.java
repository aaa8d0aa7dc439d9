/*
 * Stand-in for the RongCloud IM SDK's message content base class, written from its callers (RongCloudEvent, the app's
 * ShareMessage). A subclass is tagged with @MessageTag and is built from the JSON of its content (a byte[] constructor);
 * encode() gives that JSON back. The server stand-in sends no sender card and no mentions with a message, so the
 * user/mention getters stay empty (null), as they do for any message sent without them.
 */
package io.rong.imlib.model;

import org.json.JSONObject;

public abstract class MessageContent {

    public MessageContent() {
    }

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return null;
    }

    public JSONObject getJSONUserInfo() {
        return null;
    }

    public JSONObject getJsonMentionInfo() {
        return null;
    }

    public JSONObject getMentionedInfo() {
        return null;
    }
}
