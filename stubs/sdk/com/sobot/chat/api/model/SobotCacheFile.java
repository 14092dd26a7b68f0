/* Stand-in for the Sobot customer-service SDK (com.sobot.*, not served by any registry): only what the
 * project's own com/sobot/chat files and CustomerServiceHelper call; no Sobot service is reached. */
package com.sobot.chat.api.model;

import java.io.Serializable;

/** A file or video of a message, as handed to the file and video pages. */
public class SobotCacheFile implements Serializable {
    private String url;
    private String fileName;
    private String fileSize;
    private int fileType;
    private String snapshot;
    private String msgId;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
