package com.ralreza.prototype.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

/** Counts the time the app is in use: from start to stop, added up in use_time (milliseconds). */
public class StatisticsManager {
    private final SharedPreferences prefs;
    private long startTime = -1;

    public StatisticsManager(Context context) {
        prefs = context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
    }

    public void start() {
        if (startTime < 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public void stop() {
        if (startTime >= 0) {
            long used = SystemClock.elapsedRealtime() - startTime;
            prefs.edit().putLong("use_time", prefs.getLong("use_time", 0) + used).apply();
            startTime = -1;
        }
    }
}
