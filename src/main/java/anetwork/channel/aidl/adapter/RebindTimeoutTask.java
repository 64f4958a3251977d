/*
 * When run, clears RemoteGetter's static isBinding flag if it is still set and logs a timeout
 * warning; otherwise it does nothing.
 */
package anetwork.channel.aidl.adapter;

import anet.channel.util.ALog;

final class RebindTimeoutTask implements Runnable {
    @Override
    public final void run() {
        if (RemoteGetter.isBinding) {
            RemoteGetter.isBinding = false;
            ALog.w("anet.RemoteGetter", "binding service timeout. reset status!", null);
        }
    }
}
