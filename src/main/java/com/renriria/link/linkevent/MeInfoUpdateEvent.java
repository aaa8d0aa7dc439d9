package com.renriria.link.linkevent;

/**
 * Event sent through RxEventBus; the receiver switches on the event type.
 */
public class MeInfoUpdateEvent {
    private int eventType;

    public MeInfoUpdateEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
