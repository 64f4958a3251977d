package lib.core.android.util;

import android.content.Context;

public class AppUtil {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The store the app was installed from, or def when unknown. */
    public static String getReferrer(Context context, String def) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer != null ? installer : def;
        } catch (Exception e) {
            return def;
        }
    }
}
