package com.ralreza.prototype.model;

import android.app.Activity;

import com.ralreza.prototype.data.proto.ActionEvents;

/** A queued action and the activity it runs against (null: the one resumed when it runs). */
public class ActionParams {
    public final ActionEvents.Action action;
    public final Activity activity;

    public ActionParams(ActionEvents.Action action, Activity activity) {
        this.action = action;
        this.activity = activity;
    }
}
