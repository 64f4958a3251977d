/*
 * Sends the exit-action request when the user taps back and passes a parsed answer to the attached
 * view. The call field is both the in-flight guard and the cancel handle. onBackTapped does
 * nothing while it is set, each outcome clears it, and destroy cancels it and drops the view.
 */
package com.ralreza.prototype.mvp.presenter;

import com.ralreza.library.base.EventHandler;
import com.ralreza.prototype.api.ApiClient;
import com.ralreza.prototype.api.RequestCall;
import com.ralreza.prototype.api.ResultCallback;
import com.ralreza.prototype.data.proto.ActionEvents;
import com.ralreza.prototype.mvp.view.RouteListener;

/** Tells the server the user is leaving the main page (the first back tap) and hands its exit offer to the view. */
public class PageTracker {
    private final ApiClient apiClient;
    private final EventHandler handler = new EventHandler();
    private RouteListener view;
    private RequestCall call;

    public PageTracker(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public void attachView(RouteListener view) {
        this.view = view;
    }

    public void onBackTapped() {
        if (call != null) {
            return;
        }
        call = apiClient.postBody("global/exitAction", null, new ResultCallback() {
            @Override
            public void onResponse(int code, String message, byte[] body, String extra) {
                call = null;
                // Only a code-1 reply with a non-empty body is parsed. An empty body means no
                // offer, so the view hears nothing, and a body that fails to parse is dropped.
                if (code == 1 && body != null && body.length > 0) {
                    try {
                        final ActionEvents.Action action = ActionEvents.Action.parseFrom(body);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again inside the posted task, because destroy may have
                                // cleared the view between the reply and the task running.
                                if (view != null) {
                                    view.onExitResult(action);
                                }
                            }
                        });
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                call = null;
            }
        });
    }

    public void destroy() {
        view = null;
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
