/* Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): a share goes to
 * Android's own share sheet (ACTION_SEND chooser) instead of the platform SDKs. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
