/*
 * Robolectric tests for two adapter tasks. A listener wrapper hands each callback to its executor
 * as a ListenerCallbackTask instead of calling the listener directly. RebindTimeoutTask clears
 * RemoteGetter.isBinding and logs only when it does so.
 */
package anetwork.channel.aidl.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdapterTasksTest {
    @Test
    public void callbackReachesListenerThroughTask() {
        final List<Runnable> queued = new ArrayList<>();
        final List<Object> got = new ArrayList<>();
        ParcelableNetworkListenerWrapper wrapper = new ParcelableNetworkListenerWrapper(
                new ParcelableNetworkListenerWrapper.Listener() {
                    @Override
                    public void onCallback(byte type, Object object) {
                        got.add(type);
                        got.add(object);
                    }
                }, new Executor() {
                    @Override
                    public void execute(Runnable task) {
                        queued.add(task);
                    }
                });
        wrapper.callback((byte) 4, "payload");
        // Nothing reaches the listener before the queued task runs.
        assertTrue(got.isEmpty());
        assertTrue(queued.get(0) instanceof ListenerCallbackTask);
        queued.get(0).run();
        assertEquals((byte) 4, got.get(0));
        assertEquals("payload", got.get(1));
    }

    @Test
    public void timeoutResetsBindingOnce() {
        // isBinding is a static flag, so the test sets it itself before the first run.
        RemoteGetter.isBinding = true;
        new RebindTimeoutTask().run();
        assertFalse(RemoteGetter.isBinding);
        // The flag is already cleared for this run, and the tag still holds a single log entry
        // afterwards, so this run adds no log entry.
        new RebindTimeoutTask().run();
        assertEquals(1, ShadowLog.getLogsForTag("anet.RemoteGetter").size());
    }
}
