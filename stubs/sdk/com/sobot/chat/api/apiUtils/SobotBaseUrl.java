/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.api.apiUtils;

/** The Sobot service's addresses; no request leaves (HttpUtilsTools reports each as failed), so none (""). */
public final class SobotBaseUrl {
    private SobotBaseUrl() {
    }

    public static String getBaseIpV3() {
        return "";
    }

    public static String getBaseIpUpload() {
        return "";
    }
}
