/*
 * Static helpers that pass a tag and message straight to Android's debug or info log level.
 */
package lib.core.android.util;

import android.util.Log;

public class LogUtil {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
