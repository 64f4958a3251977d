/*
 * Passes post, register and unregister straight to a single greenrobot EventBus held by this
 * instance.
 */
package com.ralreza.prototype.base;

import com.ralreza.prototype.subscriber.EventBusSubscriberIndex;

import org.greenrobot.eventbus.EventBus;

/** The app's one event bus. */
public class AppEventBus {
    /**
     * The subscriber index lets the bus look up subscriber methods instead of scanning them by
     * reflection.
     */
    private final EventBus bus = EventBus.builder().addIndex(new EventBusSubscriberIndex()).build();

    public void post(Object event) {
        bus.post(event);
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }
}
