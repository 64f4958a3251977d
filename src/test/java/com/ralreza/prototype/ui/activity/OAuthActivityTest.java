/*
 * Runs a WeChat login from the OAuth screen against the local test server. It stores the init
 * config, launches the screen with a saved route, and clicks the login button. It then checks that
 * the signed-in user was stored, that the screen finished, and that the route's screen opened
 * next.
 */
package com.ralreza.prototype.ui.activity;

import static com.ralreza.prototype.ui.activity.Screens.VIDEO;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dalsaro.mtykx.R;
import com.ralreza.prototype.TestServer;
import com.ralreza.prototype.base.HostSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OAuthActivityTest {
    @Test
    public void weChatLoginOnTheLoginScreenStoresTheUserClosesItAndOpensTheSavedRoute() throws Exception {
        Screens.storeConfig(TestServer.start());
        Application app = RuntimeEnvironment.getApplication();
        // The route to open after login travels as the serialized VIDEO route message in
        // ARG_TARGET_ROUTE.
        Intent intent = new Intent(app, OAuthActivity.class).putExtra(OAuthActivity.ARG_TARGET_ROUTE, VIDEO.toByteArray());
        OAuthActivity activity = Robolectric.buildActivity(OAuthActivity.class, intent).setup().get();
        TextView login = activity.findViewById(R.id.wechat_login);
        assertEquals("微信登录", login.getText().toString());

        login.performClick();
        // Login completes through the server, so the test waits for the activity to finish before
        // it reads the stored user.
        TestServer.await(activity::isFinishing);
        assertEquals(1000, new HostSwitch(app).getUser().getUid());
        // The VIDEO route targets video, and its screen shows up here as JJTokActivity.
        assertEquals("JJTokActivity", Screens.started(Screens.awaitStarted()));
    }
}
