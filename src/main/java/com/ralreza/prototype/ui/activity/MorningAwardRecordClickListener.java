/*
 * Opens the dialog for a tapped past award. The record comes from the view's tag, and the user's
 * result for it comes from the activity's record cache by id. On a cache miss, the loading view
 * shows and the presenter is asked for the detail.
 */
package com.ralreza.prototype.ui.activity;

import android.view.View;

import com.ralreza.prototype.data.proto.MorningAwardProto.AwardDetail;
import com.ralreza.prototype.data.proto.MorningAwardProto.UserAward;
import com.ralreza.prototype.ui.dialog.MorningAwardRecordDialog;

/** A record page's click: selects its record and shows it, from the cache or once its detail loads. */
class MorningAwardRecordClickListener implements View.OnClickListener {
    private final MorningAwardActivity activity;

    MorningAwardRecordClickListener(MorningAwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold an AwardDetail; any other tag makes this cast throw.
        AwardDetail record = (AwardDetail) view.getTag();
        // Set before either branch, so the activity holds this record whether the dialog opens now
        // or after the request.
        activity.selectedRecord = record;
        UserAward userAward = activity.recordCache.get(record.getId());
        if (userAward != null) {
            MorningAwardRecordDialog.show(activity.getSupportFragmentManager(), record, userAward);
        } else {
            activity.loadingView.show();
            activity.awardPresenter.loadRecordDetail(activity.requestRecordDetail, record.getId());
        }
    }
}
