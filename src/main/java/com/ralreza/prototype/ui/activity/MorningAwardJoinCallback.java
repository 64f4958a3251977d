package com.ralreza.prototype.ui.activity;

import com.ralreza.prototype.ui.dialog.MorningAwardJoinDialog;

/** The join dialog's confirm: joins the loaded award through the server. */
class MorningAwardJoinCallback implements MorningAwardJoinDialog.Callback {
    private final MorningAwardActivity activity;

    MorningAwardJoinCallback(MorningAwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.loadingView.show();
        activity.awardPresenter.join(activity.requestJoin, activity.awardDetail.getId());
    }
}
