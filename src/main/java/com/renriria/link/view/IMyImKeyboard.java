/*
 * Receives what the chat keyboard sends: text, sound content, selected images, or a camera file
 * path.
 */
package com.renriria.link.view;

import com.renriria.link.microblog.Bean.ImageInfo;

import java.util.ArrayList;

public interface IMyImKeyboard {
    void send(String content);

    void sendSound(String content);

    void sendSelectPic(ArrayList<ImageInfo> list);

    void sendCamera(String file);
}
