// Stand-in for the network SDK's logger: writes to the Android log.
package anet.channel.util;

import android.util.Log;

public class ALog {
    public static void w(String tag, String msg, String seq) {
        Log.w(tag, seq == null ? msg : "[seq:" + seq + "] " + msg);
    }
}
