// Stand-in for the network SDK's RemoteGetter: binds the remote network service, giving up after a timeout.
package anetwork.channel.aidl.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RemoteGetter {
    static volatile boolean isBinding = false;
    static volatile IBinder remote;
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    private static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            remote = service;
            isBinding = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remote = null;
        }
    };

    public static void bindRemoteService(Context context, Intent service) {
        if (isBinding || remote != null) {
            return;
        }
        isBinding = true;
        if (context.bindService(service, connection, Context.BIND_AUTO_CREATE)) {
            timer.schedule(new RebindTimeoutTask(), 10, TimeUnit.SECONDS);
        } else {
            isBinding = false;
        }
    }
}
