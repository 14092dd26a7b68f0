/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.api.apiUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sobot.chat.api.model.BaseCode;
import com.sobot.chat.api.model.CommonModelBase;
import com.sobot.chat.api.model.ZhiChiMessage;

/** Reads the service's JSON answers; null when the text is not such an answer. */
public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static BaseCode jsonToCommonModel(String json) {
        try {
            return GSON.fromJson(json, new TypeToken<BaseCode<CommonModelBase>>() {
            }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static ZhiChiMessage jsonToZhiChiMessage(String json) {
        try {
            return GSON.fromJson(json, ZhiChiMessage.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
