/*
 * Receives actions from the bus and runs them against whichever activity is resumed. queue is
 * drained only while current is set, so actions arriving between a pause and the next resume wait.
 * Actions added through enqueue(Action) sit in pending and move to queue only on the next
 * onActivityResumed. Each run either starts the action's puppet request through PuppetLauncher or
 * opens its route URL.
 */
package com.ralreza.prototype.base.dialog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ralreza.prototype.api.ApiClient;
import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.base.LinkOpener;
import com.ralreza.prototype.data.proto.ActionEvents;
import com.ralreza.prototype.model.ActionParams;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.LinkedList;

/** Queues the app's actions and runs them, in order, against the resumed activity. */
public class ActionManager implements Application.ActivityLifecycleCallbacks {
    private final LinkedList<ActionParams> queue = new LinkedList<>();
    private final LinkedList<ActionParams> pending = new LinkedList<>();
    private final PuppetLauncher puppetLauncher;
    private Activity current;

    /**
     * Registering here means creating the instance is enough to start receiving lifecycle calls
     * and bus actions.
     */
    public ActionManager(Application app, ApiClient apiClient, AppEventBus eventBus) {
        puppetLauncher = new PuppetLauncher(apiClient, this);
        app.registerActivityLifecycleCallbacks(this);
        eventBus.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(ActionEvents.Action action) {
        enqueue(new ActionParams(action, null));
    }

    void enqueue(ActionParams params) {
        queue.add(params);
        runQueue();
    }

    /** A puppet's pending action: it joins the queue when an activity of the app resumes again. */
    void enqueue(ActionEvents.Action action) {
        pending.add(new ActionParams(action, null));
    }

    private void runQueue() {
        while (current != null && !queue.isEmpty()) {
            ActionParams params = queue.poll();
            // An action that names its own activity runs there, otherwise on the resumed one.
            Activity activity = params.activity != null ? params.activity : current;
            // An action with neither a puppet request nor route params is polled and dropped.
            if (params.action.hasPuppetRequest()) {
                puppetLauncher.launch(activity, params.action.getPuppetRequest());
            } else if (params.action.hasRouteParams()) {
                new LinkOpener(activity).openUrl(params.action.getRouteParams().getUrl());
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = activity;
        // Pending actions go after those already queued.
        queue.addAll(pending);
        pending.clear();
        runQueue();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clearing only when the pausing activity is the held one keeps a late pause of an older
        // activity from clearing a newer one.
        if (current == activity) {
            current = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
