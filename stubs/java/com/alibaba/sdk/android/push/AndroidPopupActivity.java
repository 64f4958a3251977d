// Stand-in for the push SDK's popup activity: an Activity that hands a notification-open intent
// (extras "title", "summary" and the map "extraMap") to onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_MAP = "extraMap";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_MAP)) {
            onSysNoticeOpened(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_SUMMARY),
                    (Map<String, String>) intent.getSerializableExtra(EXTRA_MAP));
        }
    }

    protected abstract void onSysNoticeOpened(String title, String content, Map<String, String> extraMap);
}
