package lib.core.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ChannelUtil {
    private static final int CHANNEL_ID = 1;

    public static int getChannelId() {
        return CHANNEL_ID;
    }

    /** The distribution channel written into the manifest's UMENG_CHANNEL meta-data, or null. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString("UMENG_CHANNEL") : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Each package build is its own channel, named by the last part of the package name. */
    public static String getPackageChannel(String packageName) {
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    public static void openDownload(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
