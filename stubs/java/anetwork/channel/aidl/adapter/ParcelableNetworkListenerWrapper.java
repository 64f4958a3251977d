// Stand-in for the network SDK's listener wrapper: runs each callback on its executor and hands it to the listener.
package anetwork.channel.aidl.adapter;

import java.util.concurrent.Executor;

public class ParcelableNetworkListenerWrapper {
    public interface Listener {
        void onCallback(byte type, Object object);
    }

    private final Listener listener;
    private final Executor executor;

    public ParcelableNetworkListenerWrapper(Listener listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    public void callback(byte type, Object object) {
        executor.execute(new ListenerCallbackTask(this, type, object));
    }

    void dispatchCallback(byte type, Object object) {
        listener.onCallback(type, object);
    }
}
