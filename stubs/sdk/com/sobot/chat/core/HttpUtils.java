/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.core;

public final class HttpUtils {
    private HttpUtils() {
    }

    /** The callback of one request. */
    public interface h {
        void inProgress(int progress);

        void onError(Exception ex, String strMsg, int responseCode);

        void onResponse(String response);
    }
}
