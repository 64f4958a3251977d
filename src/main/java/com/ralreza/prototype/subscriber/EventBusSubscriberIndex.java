/*
 * Gives EventBus a prebuilt table of the handler methods each subscriber class has, so
 * registration can look them up instead of scanning classes by reflection. The static block fills
 * one map keyed by subscriber class, through putIndex, before any lookup can run;
 * getSubscriberInfo then only reads it. Each entry names a handler by its method name as a string,
 * its single event type and the thread EventBus delivers on. Renaming or retyping a handler in its
 * class therefore needs the matching entry here changed too.
 */
package com.ralreza.prototype.subscriber;

import com.ralreza.prototype.base.HeadlineApp;
import com.ralreza.prototype.base.dialog.ActionManager;
import com.ralreza.prototype.config.ConfigWatcher;
import com.ralreza.prototype.config.GlobalConfigReceiver;
import com.ralreza.prototype.event.ActivityEvent;
import com.ralreza.prototype.event.JsEvent;
import com.ralreza.prototype.event.PermissionEvent;
import com.ralreza.prototype.event.ReportShareEvent;
import com.ralreza.prototype.event.StartInitEvent;
import com.ralreza.prototype.event.UiEvent;
import com.ralreza.prototype.event.UserConverter;
import com.ralreza.prototype.data.proto.ActionEvents;
import com.ralreza.prototype.data.proto.ConfigProto;
import com.ralreza.prototype.data.proto.MainProto;
import com.ralreza.prototype.net.ResponseEvent;
import com.ralreza.prototype.ui.activity.JJTokActivity;
import com.ralreza.prototype.ui.activity.MainActivity;
import com.ralreza.prototype.ui.activity.MorningAwardActivity;
import com.ralreza.prototype.ui.activity.OAuthActivity;
import com.ralreza.prototype.ui.fragment.AccountFragment;
import com.ralreza.prototype.ui.fragment.ArticleFragment;
import com.ralreza.prototype.ui.fragment.BaseArticleListFragment;
import com.ralreza.prototype.ui.fragment.MainFragment;
import com.ralreza.prototype.ui.fragment.OAuthFragment;
import com.ralreza.prototype.ui.fragment.SettingFragment;
import com.ralreza.prototype.ui.fragment.SplashFragment;
import com.ralreza.prototype.ui.fragment.UserInfoFragment;
import com.ralreza.prototype.ui.fragment.mine.MineFragment;
import com.ralreza.prototype.ui.hybrid.HybridFragmentX;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Maps each subscriber class to its event handler methods. */
public class EventBusSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class. Each of the eighteen classes below appears once, and a
     * second putIndex for the same class would replace the first entry.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag is EventBus's shouldCheckSuperclass, so after this class's methods it also
        // goes on to handlers declared in superclasses. MAIN delivers on the Android main thread.
        putIndex(new SimpleSubscriberInfo(ActionManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onActionEvent", ActionEvents.Action.class, ThreadMode.MAIN),
        }));

        // Only the share report here uses BACKGROUND. When it is posted from the main thread, it
        // runs on EventBus's background thread, while the other two handlers run on the main
        // thread.
        putIndex(new SimpleSubscriberInfo(HeadlineApp.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReportShareEvent", ReportShareEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onStartInitEvent", StartInitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onGrantPermission", PermissionEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(OAuthFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserEvent", UserConverter.class, ThreadMode.MAIN),
        }));

        // UserConverter is the most widely handled event in this table: eleven classes list a
        // handler for it, so one post reaches every registered instance of each.
        putIndex(new SimpleSubscriberInfo(HybridFragmentX.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onJSEvent", JsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserEvent", UserConverter.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(JJTokActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoadMoreEvent", ActivityEvent.class, ThreadMode.MAIN),
        }));

        // ConfigProto.AppConfig goes to MainFragment and SplashFragment on the main thread but to
        // GlobalConfigReceiver and ConfigWatcher on BACKGROUND, so one config post is delivered on
        // both kinds of thread.
        putIndex(new SimpleSubscriberInfo(MainFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUIEvent", UiEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDynamicData", MainProto.DynamicDataEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserEvent", UserConverter.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onConfigEvent", ConfigProto.AppConfig.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDynamicData", MainProto.DynamicDataEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserEvent", UserConverter.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenNewHBEvent", ActionEvents.Action.OpenNewHbEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUIEvent", UiEvent.class, ThreadMode.MAIN),
        }));

        // The method name must match the declared handler exactly, here onEvent rather than the
        // onUserEvent used elsewhere. EventBus resolves it by name and parameter type and fails
        // registration when no such method exists.
        putIndex(new SimpleSubscriberInfo(MorningAwardActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", UserConverter.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onResponse", ResponseEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(AccountFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserEvent", UserConverter.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(GlobalConfigReceiver.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGlobalConfig", ConfigProto.AppConfig.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(SplashFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onConfigEvent", ConfigProto.AppConfig.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(OAuthActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserEvent", UserConverter.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(UserInfoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserEvent", UserConverter.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SettingFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserEvent", UserConverter.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MineFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserEvent", UserConverter.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDynamicData", MainProto.DynamicDataEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ConfigWatcher.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGlobalConfig", ConfigProto.AppConfig.class, ThreadMode.BACKGROUND),
        }));

        // ArticleFragment handles DynamicDataEvent in onDynamicDataUpdate, while MainFragment,
        // MainActivity and MineFragment name theirs onDynamicData.
        putIndex(new SimpleSubscriberInfo(ArticleFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDynamicDataUpdate", MainProto.DynamicDataEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserEvent", UserConverter.class, ThreadMode.MAIN),
        }));

        // BaseArticleListFragment and JJTokActivity both take ActivityEvent through a method named
        // onLoadMoreEvent.
        putIndex(new SimpleSubscriberInfo(BaseArticleListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoadMoreEvent", ActivityEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Uses the class recorded inside the info as the key, so an entry can't be filed under a
     * different class than the one it describes.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Looks up only the exact class passed in. A null answer tells EventBus the class is not
     * indexed, and EventBus then finds that class's handlers by reflection.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
