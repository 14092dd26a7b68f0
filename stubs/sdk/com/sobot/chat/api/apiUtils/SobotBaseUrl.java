/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.api.apiUtils;

/** The Sobot service's addresses. */
public final class SobotBaseUrl {
    private static final String BASE = "https://api.sobot.com/";

    private SobotBaseUrl() {
    }

    public static String getBaseIpV3() {
        return BASE + "chat-sdk/sdk/user/v3/";
    }

    public static String getBaseIpUpload() {
        return BASE + "chat-sdk/sdk/user/v1/";
    }
}
