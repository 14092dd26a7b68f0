/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.api;

public interface ResultCallBack<T> {
    void onSuccess(T result);

    void onFailure(Exception e, String des);

    void onLoading(long total, long current, boolean isUploading);
}
