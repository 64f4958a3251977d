package com.ralreza.prototype.base.dialog;

import android.app.Activity;

/** Launches a request of type T from an activity. */
public interface Launcher<T> {
    void launch(Activity activity, T request);
}
