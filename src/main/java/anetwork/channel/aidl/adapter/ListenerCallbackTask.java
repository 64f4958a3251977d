/*
 * Holds a callback type byte and its payload so that a later run() passes both to the wrapper's
 * dispatchCallback.
 */
package anetwork.channel.aidl.adapter;

class ListenerCallbackTask implements Runnable {

    final ParcelableNetworkListenerWrapper wrapper;
    final byte type;
    final Object object;

    ListenerCallbackTask(ParcelableNetworkListenerWrapper wrapper, byte type, Object object) {
        this.wrapper = wrapper;
        this.type = type;
        this.object = object;
    }

    @Override
    public void run() {
        wrapper.dispatchCallback(type, object);
    }
}
