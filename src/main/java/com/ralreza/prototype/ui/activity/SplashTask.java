package com.ralreza.prototype.ui.activity;

import android.content.Intent;

import com.ralreza.prototype.config.AppLifecycle;
import com.ralreza.prototype.event.StartInitEvent;

/** The splash's job: start the init load and open the main page in its place. */
class SplashTask extends AppLifecycle.Task {
    private final SplashActivity activity;

    SplashTask(SplashActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.eventDispatcher.post(new StartInitEvent());
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
