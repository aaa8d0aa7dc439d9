package com.renriria.link.common;

/**
 * App-wide switches shared between screens.
 */
public class LinkAppDeploy {

    /**
     * true while a chat screen (ConversationActivity) is open; RongCloudEvent then skips the
     * vibration for incoming messages.
     */
    public static boolean isCharIng = false;

    /**
     * "原图" flag of the album and picture preview: true sends the picture at its original size.
     */
    public static boolean isLinkUploadSourcce = false;
}
