/*
 * Turns a click on one of two dialog views into a queued action: the view's id picks the confirm
 * or exit action given at construction, which is wrapped in an ActionParams and passed to the
 * host's enqueue.
 */
package com.ralreza.prototype.base.dialog;

import android.view.View;

import com.dalsaro.mtykx.R;
import com.ralreza.prototype.model.ActionParams;
import com.ralreza.prototype.data.proto.ActionEvents;

class ButtonClickListener implements View.OnClickListener {

    final ActionManager host;
    final ActionEvents.Action confirmAction;
    final ActionEvents.Action exitAction;

    ButtonClickListener(ActionManager host, ActionEvents.Action confirmAction, ActionEvents.Action exitAction) {
        this.host = host;
        this.confirmAction = confirmAction;
        this.exitAction = exitAction;
    }


    @Override
    public void onClick(View v) {
        // Ids other than the two handled below fall through, and nothing is enqueued for them.
        switch (v.getId()) {
            case R.id.button:
                host.enqueue(new ActionParams(confirmAction, null));
                break;
            case R.id.exit:
                host.enqueue(new ActionParams(exitAction, null));
                break;
        }
    }
}
