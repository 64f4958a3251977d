/*
 * A clickable span in the splash text. Tapping it opens the privacy policy address through a
 * LinkOpener built on the splash activity.
 */
package com.ralreza.prototype.ui.activity;

import android.text.style.ClickableSpan;
import android.view.View;

import com.ralreza.prototype.base.LinkOpener;

/** Opens the privacy policy page. */
class PrivacyPolicyClickSpan extends ClickableSpan {
    private final SplashActivity activity;

    PrivacyPolicyClickSpan(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        new LinkOpener(activity).openUrl("https://api.example/privacy.html");
    }
}
