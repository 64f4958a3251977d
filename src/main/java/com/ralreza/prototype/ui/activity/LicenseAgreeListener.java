/*
 * Stores the user's agreement in the activity's privacy store, hides the license panel, then calls
 * proceed, so the start goes on only after the choice is saved.
 */
package com.ralreza.prototype.ui.activity;

import android.view.View;

import com.dalsaro.mtykx.R;

/** The license accepted: remembered, and the start goes on. */
class LicenseAgreeListener implements View.OnClickListener {
    private final SplashActivity activity;

    LicenseAgreeListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.privacyStore.setAgreed(true);
        activity.findViewById(R.id.layout_license).setVisibility(View.GONE);
        activity.proceed();
    }
}
