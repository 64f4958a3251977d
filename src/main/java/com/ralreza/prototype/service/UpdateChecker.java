/*
 * Checks the server for a newer build and reacts through the handler. checkForUpdate passes both a
 * parsed reply and a failure to show. show compares the offered version code with the installed
 * one and either opens the update dialog or, unless silent, shows a toast. Confirming the dialog
 * posts UI event 3 with the download URL for the bus's subscribers.
 */
package com.ralreza.prototype.service;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.ralreza.library.base.EventHandler;
import com.ralreza.prototype.api.ApiClient;
import com.ralreza.prototype.api.ResultCallback;
import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.data.proto.MainProto;
import com.ralreza.prototype.event.UiEvent;
import com.ralreza.prototype.ui.dialog.PlaneDialog;

import lib.core.android.util.ToastUtil;

/** Asks the server for a newer build; offers it in a popup whose confirm downloads it (UI event 3). */
public class UpdateChecker {
    private final ApiClient apiClient;
    private final AppEventBus eventBus;
    private final EventHandler handler = new EventHandler();

    public UpdateChecker(ApiClient apiClient, AppEventBus eventBus) {
        this.apiClient = apiClient;
        this.eventBus = eventBus;
    }

    /** silent: say nothing when there is no update or the check fails. */
    public void checkForUpdate(final Activity activity, final boolean silent) {
        apiClient.postBody("global/checkUpdate", null, new ResultCallback() {
            @Override
            public void onResponse(int code, String message, byte[] body, String extra) throws java.io.IOException {
                final MainProto.UpdateInfo info = MainProto.UpdateInfo.parseFrom(body);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(activity, info, silent);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(activity, null, silent);
                    }
                });
            }
        });
    }

    private void show(Activity activity, final MainProto.UpdateInfo info, boolean silent) {
        // The reply can arrive after the user has left the screen; a finishing activity gets no
        // dialog or toast.
        if (activity.isFinishing()) {
            return;
        }
        int current;
        try {
            current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // If the installed version cannot be read, it counts as 0, so any offered version
            // above 0 opens the dialog.
            current = 0;
        }
        // For example, offering 42 with 41 installed opens the dialog, while 41 with 41 installed
        // falls through to the toast unless silent. The cast requires a FragmentActivity.
        if (info != null && info.getVersionCode() > current) {
            PlaneDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "update", null, "发现新版本", info.getMessage(), "#ff333333",
                    "立即更新", "以后再说", true, false, new PlaneDialog.PlaneDialogCallback() {
                        @Override
                        public void onConfirm(PlaneDialog dialog) {
                            dialog.dismiss();
                            eventBus.post(new UiEvent(3, info.getUrl()));
                        }

                        @Override
                        public void onCancel(PlaneDialog dialog) {
                            dialog.dismiss();
                        }
                    });
        } else if (!silent) {
            // A non-null info means the check worked but found nothing newer, and null means the
            // request failed; each case gets its own text.
            ToastUtil.show(activity, info != null ? "已是最新版本" : "检查更新失败");
        }
    }
}
