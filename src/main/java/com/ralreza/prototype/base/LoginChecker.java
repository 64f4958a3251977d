package com.ralreza.prototype.base;

/** The app's settings; login state is the stored session of HostSwitch. */
public class LoginChecker {
    private final HostSwitch hostSwitch;

    public LoginChecker(HostSwitch hostSwitch) {
        this.hostSwitch = hostSwitch;
    }

    public boolean isLoggedIn() {
        return hostSwitch.isLoggedIn();
    }
}
