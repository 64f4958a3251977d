// Stands in for the Umeng social SDK's UMShareAPI: WeChat counts as installed, authorizing answers with this stand-in's own account.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    /** One person per platform (its union id); open id and token belong to the app key set in PlatformConfig. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String appKey = PlatformConfig.appKeys.get(platform);
        if (appKey == null) {
            listener.onError(platform, 0, new IllegalStateException("no app key for " + platform));
            return;
        }
        Map<String, String> account = new HashMap<>();
        account.put("openid", "open-" + appKey);
        account.put("unionid", "union-" + platform.name().toLowerCase());
        account.put("access_token", "token-" + appKey);
        listener.onComplete(platform, 0, account);
    }

    /** No grant is kept, so there is nothing to remove. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
    }
}
