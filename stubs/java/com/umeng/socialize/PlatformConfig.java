// Stands in for the Umeng social SDK's PlatformConfig: the app key each platform authorizes for.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformConfig {
    static final Map<SHARE_MEDIA, String> appKeys = new ConcurrentHashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        appKeys.put(SHARE_MEDIA.WEIXIN, appId);
    }
}
