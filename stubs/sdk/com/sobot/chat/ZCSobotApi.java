/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat;

import android.content.Context;
import android.util.Log;

import com.sobot.chat.api.model.Information;

/** The SDK's entry point. */
public final class ZCSobotApi {
    private ZCSobotApi() {
    }

    /** Opens the customer-service chat; the stand-in has no chat to open, so it only logs the request. */
    public static void openZCChat(Context context, Information information) {
        Log.i("ZCSobotApi", "openZCChat: the Sobot chat is not available in this build");
    }
}
