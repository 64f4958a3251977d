/*
 * Keeps a random UUID under device_id in private preferences, making it on the first request.
 */
package com.ralreza.prototype.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** An id made once per install and kept. */
public class DeviceIdProvider {
    private final SharedPreferences prefs;

    public DeviceIdProvider(Context context) {
        prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads asking at once on this instance cannot each make and store a
     * different id.
     */
    public synchronized String getDeviceId() {
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
