/*
 * Event object that carries one int type code, one of the six constants from 14000 to 14005, and
 * returns it unchanged from getEventType. The Flavour IntDef restricts the constructor argument to
 * those constants.
 */
package com.renriria.link.linkevent;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LinkIMEvent  {
    private int eventType ;
    public static final int LinkIMEvent_Receive = 14000;

    public static final int LinkIMEvent_play_Sound = 14001;


    public static final int LinkIMEvent_CLEANMESSAGE = 14002;


public static final int LinkIMEvent_registerSensorManager = 14003;


public static final int LinkIMEvent_unRegisterSensorManager = 14004;


public static final int LinkIMEvent_reshlistst_bottom = 14005;


    public LinkIMEvent(@Flavour int eventType) {
        this.eventType = eventType;
    }

    public static int getLinkIMEvent_Receive() {
        return LinkIMEvent_Receive;
    }

    public int getEventType() {
        return eventType;
    }

    /**
     * SOURCE retention drops the annotation from the class file, so the check is made only by lint
     * and any int is accepted at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LinkIMEvent_Receive,LinkIMEvent_play_Sound,LinkIMEvent_CLEANMESSAGE,LinkIMEvent_registerSensorManager,LinkIMEvent_unRegisterSensorManager,LinkIMEvent_reshlistst_bottom })
    public @interface Flavour {
    }
}
