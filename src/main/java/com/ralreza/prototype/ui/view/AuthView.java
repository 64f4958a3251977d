package com.ralreza.prototype.ui.view;

import com.ralreza.prototype.data.proto.ConfigProto;

/** A screen driving AuthContract; each result carries an exception on failure, null on success. */
public interface AuthView {
    void onExtraAuthResult(Exception e);

    void onBeAuthResponse(Exception e, ConfigProto.AuthConfig authConfig);

    void onBindingCallback(int code, String message, Exception e);

    /** The channel sent with a binding. */
    String getPackageExtraInfo();
}
