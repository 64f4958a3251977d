package lib.sdk.android;

import android.content.Context;

import java.util.zip.ZipFile;

/** Reads the extra info the packaging step writes into the APK's zip comment. */
public class InfoReader {
    /** The whole info when key is null, else the value of its "key=value" line; "" when absent. */
    public static String read(Context context, String key) {
        String info;
        try {
            ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir);
            info = apk.getComment();
            apk.close();
        } catch (Exception e) {
            info = null;
        }
        if (info == null) {
            return "";
        }
        if (key == null) {
            return info;
        }
        for (String line : info.split("\n")) {
            if (line.startsWith(key + "=")) {
                return line.substring(key.length() + 1);
            }
        }
        return "";
    }
}
