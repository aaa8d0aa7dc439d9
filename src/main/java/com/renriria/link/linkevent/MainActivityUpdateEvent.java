package com.renriria.link.linkevent;

/**
 * Event sent through RxEventBus; the receiver switches on the event type.
 */
public class MainActivityUpdateEvent {
    private int eventType;

    public MainActivityUpdateEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
