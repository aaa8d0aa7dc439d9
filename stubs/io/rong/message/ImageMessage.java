/*
 * Stand-in for the RongCloud IM SDK's picture message ("RC:ImgMsg"), written from its callers (RongCloudEvent): the
 * picture's remote http URI, the URI of the local copy RongIMClient downloaded ("file:///..."), and the extra.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImageMessage extends MessageContent {

    private final Uri remoteUri;
    private final Uri thumUri;
    private final String extra;

    public ImageMessage(Uri remoteUri, Uri thumUri, String extra) {
        this.remoteUri = remoteUri;
        this.thumUri = thumUri;
        this.extra = extra;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("imageUri", remoteUri == null ? null : remoteUri.toString());
            json.put("extra", extra);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
