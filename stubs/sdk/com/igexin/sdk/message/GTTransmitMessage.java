/* Stand-in for the Getui push SDK (com.igexin.sdk, not served by any registry): the base service that the
 * app extends and the message classes it reads; no Getui connection delivers anything here. */
package com.igexin.sdk.message;

/** A pass-through message. */
public class GTTransmitMessage {
    private String taskId;
    private String messageId;
    private byte[] payload;

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
