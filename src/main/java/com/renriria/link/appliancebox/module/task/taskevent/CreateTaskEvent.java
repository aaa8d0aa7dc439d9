package com.renriria.link.appliancebox.module.task.taskevent;

/**
 * 功能:创建任务页面的事件 (200: a voice note was recorded), sent through RxEventBus.
 */
public class CreateTaskEvent {
    private int eventType;

    public CreateTaskEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
