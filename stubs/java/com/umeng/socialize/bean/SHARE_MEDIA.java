// Stands in for the Umeng social SDK's platform names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ
}
