package com.ralreza.prototype.config;

import android.app.Activity;

import com.ralreza.library.base.EventHandler;
import com.ralreza.library.base.LifecycleHelper;

import java.util.LinkedList;

/**
 * Runs the app's start tasks in order on the main thread. A task that opens a screen holds the
 * queue until that screen resumes; a task whose activity has gone is dropped.
 */
public class AppLifecycle {
    public abstract static class Task implements Runnable {
        final Activity activity;

        protected Task(Activity activity) {
            this.activity = activity;
        }
    }

    private final LifecycleHelper lifecycleHelper;
    private final EventHandler handler = new EventHandler();
    private final LinkedList<Task> tasks = new LinkedList<>();
    private boolean waiting;

    public AppLifecycle(LifecycleHelper lifecycleHelper) {
        this.lifecycleHelper = lifecycleHelper;
    }

    public void addTask(Task task) {
        lifecycleHelper.bind(task.activity);
        tasks.add(task);
        if (!waiting) {
            next();
        }
    }

    /** The screen the last task opened has resumed (which one does not matter: null is fine). */
    public void resume(Activity activity) {
        waiting = false;
        next();
    }

    public void release() {
        tasks.clear();
        waiting = false;
    }

    private void next() {
        waiting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                while (!tasks.isEmpty()) {
                    Task task = tasks.poll();
                    if (lifecycleHelper.isBound(task.activity)) {
                        task.run();
                        return;
                    }
                }
                waiting = false;
            }
        });
    }
}
