package com.ralreza.prototype.config;

import android.os.Message;

import com.ralreza.library.base.EventHandler;
import com.ralreza.prototype.api.ResultCallback;

/** A loader that refetches on its handler's clock; results reach a waiting caller on that handler's thread. */
abstract class BaseLoader implements EventHandler.EventListener {
    static final int FETCH = 1;

    private final EventHandler handler;

    BaseLoader(EventHandler handler) {
        this.handler = handler;
        handler.setListener(this);
    }

    /** Drops a scheduled fetch; subclasses then send their request. */
    void fetch() {
        handler.cancel(FETCH);
    }

    abstract void notifyCallback();

    void schedule(long delay) {
        handler.cancel(FETCH);
        handler.sendDelayed(FETCH, delay);
    }

    /** Schedules the first fetch unless one is already due. */
    void scheduleInitial(long delay) {
        if (!handler.hasMessages(FETCH)) {
            handler.sendDelayed(FETCH, delay);
        }
    }

    EventHandler getHandler() {
        return handler;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == FETCH) {
            fetch();
        }
    }

    /** Hands a result (of the given request's callback) to the waiting caller. */
    class ResponseTask implements Runnable {
        ResponseTask(ResultCallback source) {
        }

        @Override
        public void run() {
            notifyCallback();
        }
    }

    class FailureTask extends ResponseTask {
        FailureTask(ResultCallback source) {
            super(source);
        }
    }
}
