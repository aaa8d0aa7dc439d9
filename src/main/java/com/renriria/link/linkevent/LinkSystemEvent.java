/*
 * Event carrying one int type code; Flavour lists only LINK_SYSTEM_SAVE_PIC_WEIBO (2000), and that
 * check happens at lint time only.
 */
package com.renriria.link.linkevent;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LinkSystemEvent {
    private int eventType ;
    public static final int LINK_SYSTEM_SAVE_PIC_WEIBO = 2000;
    public LinkSystemEvent(@Flavour int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LINK_SYSTEM_SAVE_PIC_WEIBO})
    public @interface Flavour {}
}
