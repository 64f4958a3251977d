package common.lib.core.util;

import android.util.Log;

public class Logger {
    /** Formats message with args; a Throwable as last arg is logged with its stack. */
    public static void debug(String tag, String message, Object... args) {
        Object last = args.length > 0 ? args[args.length - 1] : null;
        Log.d(tag, args.length > 0 ? String.format(message, args) : message, last instanceof Throwable ? (Throwable) last : null);
    }
}
