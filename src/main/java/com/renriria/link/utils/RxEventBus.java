package com.renriria.link.utils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * Event bus on RxJava subjects, keyed by a tag (the receiving screen's static Tag). Each register
 * call gets its own subject; post hands the event to every subject registered under the tag for
 * that event's class. post may be called from any thread; receivers pick their thread with
 * observeOn.
 */
public class RxEventBus {

    private static class Holder {
        private static RxEventBus bus = new RxEventBus();
    }

    private final ConcurrentHashMap<Object, List<Entry>> subjectMapper = new ConcurrentHashMap<>();

    private RxEventBus() {
    }

    public static RxEventBus getDefault() {
        return Holder.bus;
    }

    public <T> Observable<T> register(Object tag, Class<T> clazz) {
        List<Entry> entries = subjectMapper.get(tag);
        if (entries == null) {
            subjectMapper.putIfAbsent(tag, new CopyOnWriteArrayList<Entry>());
            entries = subjectMapper.get(tag);
        }
        Subject<T, T> subject = PublishSubject.<T>create().toSerialized();
        // Buffered: a burst of posts (e.g. the messages queued while offline, arriving at connect)
        // must wait for a receiver that observes on a busy thread, not fail it.
        Observable<T> observable = subject.onBackpressureBuffer();
        entries.add(new Entry(clazz, subject, observable));
        return observable;
    }

    /**
     * Removes the observable returned by register for this tag; it gets no more events.
     */
    public void unregister(Object tag, Observable<?> observable) {
        List<Entry> entries = subjectMapper.get(tag);
        if (entries == null) {
            return;
        }
        for (Entry entry : entries) {
            if (entry.observable == observable) {
                entries.remove(entry);
                entry.subject.onCompleted();
            }
        }
        if (entries.isEmpty()) {
            subjectMapper.remove(tag);
        }
    }

    @SuppressWarnings("unchecked")
    public void post(Object tag, Object event) {
        List<Entry> entries = subjectMapper.get(tag);
        if (entries == null) {
            return;
        }
        for (Entry entry : entries) {
            if (entry.clazz.isInstance(event)) {
                ((Subject<Object, Object>) entry.subject).onNext(event);
            }
        }
    }

    private static class Entry {
        final Class<?> clazz;
        final Subject<?, ?> subject;
        final Observable<?> observable;

        Entry(Class<?> clazz, Subject<?, ?> subject, Observable<?> observable) {
            this.clazz = clazz;
            this.subject = subject;
            this.observable = observable;
        }
    }
}
