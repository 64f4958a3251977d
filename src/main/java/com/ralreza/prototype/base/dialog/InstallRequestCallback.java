package com.ralreza.prototype.base.dialog;

import com.ralreza.prototype.api.ResultCallback;

/** Clears the launcher's pending install request when it ends, so a later launch can try again. */
class InstallRequestCallback implements ResultCallback {
    private final PuppetLauncher launcher;

    InstallRequestCallback(PuppetLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onResponse(int code, String message, byte[] data, String extra) {
        launcher.pendingRequest = null;
    }

    @Override
    public void onFailure(Exception e) {
        launcher.pendingRequest = null;
    }
}
