/*
 * Stand-in for the RongCloud IM SDK's voice message ("RC:VcMsg"), written from its callers (RongCloudEvent): the URI
 * of the local copy RongIMClient downloaded ("file:///..."), the length in seconds, and the extra.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class VoiceMessage extends MessageContent {

    private final Uri uri;
    private final int duration;
    private final String extra;

    public VoiceMessage(Uri uri, int duration, String extra) {
        this.uri = uri;
        this.duration = duration;
        this.extra = extra;
    }

    public Uri getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("uri", uri == null ? null : uri.toString());
            json.put("duration", duration);
            json.put("extra", extra);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
