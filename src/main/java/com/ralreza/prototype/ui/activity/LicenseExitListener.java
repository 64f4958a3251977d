/*
 * Finishes the splash activity on the refuse button, so nothing past the license screen starts.
 */
package com.ralreza.prototype.ui.activity;

import android.view.View;

/** The license refused: the app closes. */
class LicenseExitListener implements View.OnClickListener {
    private final SplashActivity activity;

    LicenseExitListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
