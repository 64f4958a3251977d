/*
 * Wraps the cloud push SDK's service: it registers the device and adds or removes the push alias.
 * Each call reports its outcome only to the log through LogCallback, so callers get no success or
 * failure back.
 */
package com.ralreza.prototype.push;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import lib.core.android.util.LogUtil;

/** The push channel: registers the device and ties its notices to the signed-in user by alias. */
public class PushService {
    private static final String TAG = "PushService";
    private final Context context;
    private final CloudPushService push = PushServiceFactory.getCloudPushService();

    public PushService(Context context) {
        // Keeps the application context, so holding this singleton does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public void register() {
        push.register(context, new LogCallback("register"));
    }

    public void bindAlias(String alias) {
        push.addAlias(alias, new LogCallback("bind alias " + alias));
    }

    /** Removes every alias of this device. */
    public void unbind() {
        push.removeAlias(null, new LogCallback("unbind alias"));
    }

    /**
     * Success and failure are both logged at info level, prefixed with what was attempted; a
     * failure also includes the SDK's error code and message.
     */
    private static final class LogCallback implements CommonCallback {
        private final String what;

        LogCallback(String what) {
            this.what = what;
        }

        @Override
        public void onSuccess(String response) {
            LogUtil.info(TAG, what + ": ok");
        }

        @Override
        public void onFailed(String errorCode, String errorMessage) {
            LogUtil.info(TAG, what + ": " + errorCode + " " + errorMessage);
        }
    }
}
