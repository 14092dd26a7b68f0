/* Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): a share goes to
 * Android's own share sheet (ACTION_SEND chooser) instead of the platform SDKs. */
package com.umeng.socialize;

/** Platform keys; the share sheet needs none, so they are only accepted. */
public final class PlatformConfig {
    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setQQFileProvider(String authority) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setSinaFileProvider(String authority) {
    }
}
