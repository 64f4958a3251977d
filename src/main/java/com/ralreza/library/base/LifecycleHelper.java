package com.ralreza.library.base;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** The activities still alive for work bound to them: unbind when an activity goes, and its pending work is dropped. */
public class LifecycleHelper {
    private final Set<Activity> bound = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public void bind(Activity activity) {
        bound.add(activity);
    }

    public void unbind(Activity activity) {
        bound.remove(activity);
    }

    public boolean isBound(Activity activity) {
        return bound.contains(activity);
    }
}
