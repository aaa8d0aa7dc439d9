package com.renriria.link.linkevent;

/**
 * Event sent through RxEventBus; the receiver switches on the event type.
 */
public class CommentEvent {
    private int eventType;

    public CommentEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
