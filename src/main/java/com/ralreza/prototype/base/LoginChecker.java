package com.ralreza.prototype.base;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings; login state is the stored session of HostSwitch. */
public class LoginChecker {
    private final HostSwitch hostSwitch;
    private final SharedPreferences prefs;

    public LoginChecker(Context context, HostSwitch hostSwitch) {
        this.hostSwitch = hostSwitch;
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        return hostSwitch.isLoggedIn();
    }

    /** The user's sex: 1 male, 2 female. */
    public void setSex(int sex) {
        prefs.edit().putInt("sex", sex).apply();
    }

    public boolean isPushEnabled() {
        return prefs.getBoolean("push_enabled", true);
    }

    /** When the last article popup showed (milliseconds). */
    public long getLastPopupTime() {
        return prefs.getLong("last_popup_time", 0);
    }

    public void setLastPopupTime(long time) {
        prefs.edit().putLong("last_popup_time", time).apply();
    }

    /** The user agreed to the license. */
    public boolean isAgreed() {
        return prefs.getBoolean("agreed", false);
    }

    public void setAgreed(boolean agreed) {
        prefs.edit().putBoolean("agreed", agreed).apply();
    }
}
