/*
 * Wraps one Handler on the main looper: what codes sent through the send methods reach the single
 * listener given to setListener on the main thread, while post runs its Runnable directly without
 * the listener. release empties the queue and drops the listener.
 */
package com.ralreza.library.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A main-thread Handler that hands its messages to one listener. */
public class EventHandler {
    public interface EventListener {
        void handleMessage(Message msg);
    }

    private EventListener listener;
    /**
     * Returning true even with no listener consumes the message, so a message arriving while the
     * listener is null is lost.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (listener != null) {
                listener.handleMessage(msg);
            }
            return true;
        }
    });

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public boolean post(Runnable task) {
        return handler.post(task);
    }

    public void sendEmpty(int what) {
        handler.sendEmptyMessage(what);
    }

    public void sendDelayed(int what, long delay) {
        handler.sendEmptyMessageDelayed(what, delay);
    }

    public void sendMessage(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }

    public void sendMessageWithArgs(int what, int arg1, int arg2, Object obj) {
        handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    public boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    public void cancel(int what) {
        handler.removeMessages(what);
    }

    public void release() {
        // Null clears every message and callback of this handler, whatever its what code.
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
