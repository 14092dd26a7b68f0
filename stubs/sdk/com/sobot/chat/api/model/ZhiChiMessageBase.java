/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.api.model;

import java.io.Serializable;

/** One chat message. */
public class ZhiChiMessageBase implements Serializable {
    private String id;
    private String msgId;
    private String status;
    private String url;
    private ZhiChiReplyAnswer answer;
    /** 0 failed, 1 sent, 2 sending. */
    private int sendSuccessState;
    private String desensitizationWord;
    private transient SobotRichSendSnapshot richSendSnapshot;

    public String getId() {
        return id;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public ZhiChiReplyAnswer getAnswer() {
        return answer;
    }

    public int getSendSuccessState() {
        return sendSuccessState;
    }

    public String getDesensitizationWord() {
        return desensitizationWord;
    }

    /** The draft a visitor message was sent from, kept to resend it; null for other messages. */
    public SobotRichSendSnapshot getRichSendSnapshot() {
        return richSendSnapshot;
    }
}
