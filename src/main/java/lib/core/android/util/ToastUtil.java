/*
 * Each public entry point funnels into the private show, which builds a toast from the application
 * context with a short or long duration; show(Context, CharSequence) uses the short one.
 */
package lib.core.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new one replaces the one still showing.
 */
public class ToastUtil {
    private static Toast toast;

    public static void show(Context context, CharSequence text) {
        showShort(context, text);
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(Context context, CharSequence text, int duration) {
        // Cancelling first means the shared field only ever refers to the toast now showing, so a
        // later cancel() reaches it.
        cancel();
        // The application context keeps the static field from holding on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
