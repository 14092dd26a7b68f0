/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.api.model;

import java.io.Serializable;

/** A service answer that carries a message. */
public class ZhiChiMessage implements Serializable {
    private String code;
    private String msg;
    private ZhiChiMessageBase data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ZhiChiMessageBase getData() {
        return data;
    }
}
