// Stands in for the push SDK's service: keeps the device's aliases in memory; no push server behind it.
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class CloudPushService {
    private final Set<String> aliases = new LinkedHashSet<>();

    public void register(Context context, CommonCallback callback) {
        callback.onSuccess("device-" + context.getPackageName());
    }

    public synchronized void addAlias(String alias, CommonCallback callback) {
        aliases.add(alias);
        callback.onSuccess(alias);
    }

    /** A null alias removes them all. */
    public synchronized void removeAlias(String alias, CommonCallback callback) {
        if (alias == null) {
            aliases.clear();
        } else {
            aliases.remove(alias);
        }
        callback.onSuccess(alias);
    }
}
