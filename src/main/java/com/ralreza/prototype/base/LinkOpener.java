/*
 * Opens a URL with an ACTION_VIEW intent, appending the uid that updateUser last saved.
 */
package com.ralreza.prototype.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/** Opens web links in the browser, telling the page the signed-in user (query parameter uid). */
public class LinkOpener {
    private final Context context;
    private final SharedPreferences prefs;

    public LinkOpener(Context context) {
        // Starting from the application context rather than an activity requires
        // FLAG_ACTIVITY_NEW_TASK below.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("link_opener", Context.MODE_PRIVATE);
    }

    public void updateUser(long uid) {
        prefs.edit().putLong("uid", uid).apply();
    }

    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        long uid = prefs.getLong("uid", 0);
        // 0 is the unset default, so no parameter is added; uid 42 appends uid=42 after any
        // existing query.
        if (uid != 0) {
            uri = uri.buildUpon().appendQueryParameter("uid", String.valueOf(uid)).build();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
