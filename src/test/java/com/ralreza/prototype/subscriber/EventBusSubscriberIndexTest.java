/*
 * Cross-checks the generated EventBusSubscriberIndex against reflection for a fixed list of
 * subscriber classes. Each class must have an index entry, the entry must list exactly as many
 * methods as the class declares with @Subscribe, and each listed method must carry the same thread
 * mode as its annotation. SubscriberMethod keeps its Method and thread mode in non-public fields,
 * so they are read reflectively through field.
 */
package com.ralreza.prototype.subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ralreza.prototype.base.HeadlineApp;
import com.ralreza.prototype.base.dialog.ActionManager;
import com.ralreza.prototype.config.ConfigWatcher;
import com.ralreza.prototype.config.GlobalConfigReceiver;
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

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.junit.Test;

public class EventBusSubscriberIndexTest {

    /**
     * Looks up a declared field of SubscriberMethod and makes it readable. The lookup repeats on
     * every call.
     */
    private static Field field(String name) throws NoSuchFieldException {
        Field field = SubscriberMethod.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void everyIndexedHandlerIsTheClassesOwnSubscriber() throws Exception {
        // Only the classes listed here are checked against the index.
        Class<?>[] subscribers = {ActionManager.class, HeadlineApp.class, OAuthFragment.class, HybridFragmentX.class,
                JJTokActivity.class, MainFragment.class, MainActivity.class, MorningAwardActivity.class,
                AccountFragment.class, GlobalConfigReceiver.class, SplashFragment.class, OAuthActivity.class,
                UserInfoFragment.class, SettingFragment.class, MineFragment.class, ConfigWatcher.class,
                ArticleFragment.class, BaseArticleListFragment.class};
        EventBusSubscriberIndex index = new EventBusSubscriberIndex();
        for (Class<?> subscriber : subscribers) {
            SubscriberInfo info = index.getSubscriberInfo(subscriber);
            assertNotNull(subscriber.getName(), info);
            int annotated = 0;
            // getDeclaredMethods skips inherited methods, so each class's count leaves out
            // handlers declared in its superclasses.
            for (Method method : subscriber.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    annotated++;
                }
            }
            SubscriberMethod[] methods = info.getSubscriberMethods();
            // The class name is the assertion message, so a mismatch names the subscriber it came
            // from.
            assertEquals(subscriber.getName(), annotated, methods.length);
            for (SubscriberMethod method : methods) {
                // The indexed method's own annotation is the reference value. An indexed method
                // without @Subscribe would fail here with a NullPointerException rather than an
                // assertion error.
                Method handler = (Method) field("method").get(method);
                assertEquals(handler.toString(), field("threadMode").get(method),
                        handler.getAnnotation(Subscribe.class).threadMode());
            }
        }
    }
}
