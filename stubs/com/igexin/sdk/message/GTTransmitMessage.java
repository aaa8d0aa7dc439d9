/*
 * Stand-in for the Getui push SDK's transmitted (pass-through) message, written for the app's DemoIntentService
 * (GTIntentService.onReceiveMessageData): the payload bytes the sender attached. No push cloud delivers one here.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
