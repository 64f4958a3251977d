package com.ralreza.prototype.mvp.view;

import com.ralreza.prototype.data.proto.ActionEvents;

import java.util.Map;

/** The main screen as PageTracker sees it. */
public interface RouteListener {
    /** The action the server offers for leaving the app. */
    void onExitResult(ActionEvents.Action action);

    void onTabTipsUpdated(Map<String, String> tabTips);
}
