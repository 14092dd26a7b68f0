/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.api.apiUtils;

import android.os.Handler;
import android.os.Looper;

import com.sobot.chat.core.HttpUtils;

import java.util.Map;

/** Requests to the Sobot service; none is reachable here, so each one reports an error. */
public final class HttpUtilsTools {
    private HttpUtilsTools() {
    }

    public static void doPost(Object tag, String url, Map<String, Object> params, HttpUtils.h callback) {
        fail(url, callback);
    }

    public static void uploadFile(Object tag, String url, Map<String, Object> params, String filePath,
                                  HttpUtils.h callback) {
        fail(url, callback);
    }

    private static void fail(String url, HttpUtils.h callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(
                new IllegalStateException("Sobot service not available: " + url), "", -1));
    }
}
