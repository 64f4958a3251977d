/*
 * Shared steps for the activity tests. It waits for and names the activities the app starts, as
 * recorded by Robolectric's shadow application. It also stores the init config answered by the
 * server's "base/init" route and provides a fixed video route message to use as a payload.
 */
package com.ralreza.prototype.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralreza.prototype.TestServer;
import com.ralreza.prototype.base.HostSwitch;
import com.ralreza.prototype.data.proto.ArticleModel.Article;
import com.ralreza.prototype.data.proto.CommonProto.CommonRequest;
import com.ralreza.prototype.data.proto.OAuthProto.PushRouteCodec;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import stub.server.ApiServer;

/** The screens' shared steps: the activity started next, the app config the init load leaves, a route. */
final class Screens {
    static Intent awaitStarted() throws InterruptedException {
        final Intent[] next = new Intent[1];
        Application app = RuntimeEnvironment.getApplication();
        // The one-slot array carries the intent out of the lambda. The first check keeps a later
        // poll from taking a second intent once one has been found.
        TestServer.await(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The activities started since the last look, in order. */
    static List<String> allStarted() {
        List<String> names = new ArrayList<>();
        // Each call takes the most recently started intent, so inserting at index 0 restores start
        // order: starts of A then B are read as B, then A, giving [A, B].
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            names.add(0, started(i));
        }
        return names;
    }

    static String started(Intent intent) {
        // Explicit intents give the simple class name, since the regex drops everything up to the
        // last dot. Implicit ones give action and data, e.g.
        // "android.content.pm.action.REQUEST_PERMISSIONS null".
        return intent.getComponent() != null ? intent.getComponent().getClassName().replaceAll(".*\\.", "") : intent.getAction() + " " + intent.getData();
    }

    static void storeConfig(ApiServer server) throws Exception {
        // Calls the route's handler directly, not over the network, and stores its response data
        // the way the app stores a loaded config.
        byte[] init = server.route("base/init").handle(CommonRequest.getDefaultInstance()).getData().toByteArray();
        new HostSwitch(RuntimeEnvironment.getApplication()).saveInitData(init);
    }

    /**
     * The route opens the video target with article 7.
     */
    static final PushRouteCodec VIDEO = PushRouteCodec.newBuilder().setTarget(PushRouteCodec.Target.video)
            .setArticle(Article.newBuilder().setId(7).setTitle("routed")).build();
}
