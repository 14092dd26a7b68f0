/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.api.model;

import java.io.Serializable;
import java.util.List;

/** The content of a message: its type and its rich blocks. */
public class ZhiChiReplyAnswer implements Serializable {
    private int msgType;
    private List<ChatMessageRichListModel> richList;

    public int getMsgType() {
        return msgType;
    }

    public List<ChatMessageRichListModel> getRichList() {
        return richList;
    }
}
