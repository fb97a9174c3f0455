/*
 * Stand-in for Urban Airship's rich push message: id, title, body URL, sent date and read state.
 */
package com.urbanairship.richpush;

import java.util.Date;

public class RichPushMessage {

    private final String messageId;
    private final String title;
    private final String messageBodyUrl;
    private final long sentDateMillis;
    private volatile boolean read;

    public RichPushMessage(String messageId, String title, String messageBodyUrl, long sentDateMillis) {
        this.messageId = messageId;
        this.title = title;
        this.messageBodyUrl = messageBodyUrl;
        this.sentDateMillis = sentDateMillis;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessageBodyUrl() {
        return messageBodyUrl;
    }

    public Date getSentDate() {
        return new Date(sentDateMillis);
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Only sets the flag here; Urban Airship's markRead also updates the inbox and syncs the read
     * state.
     */
    public void markRead() {
        read = true;
    }

    @Override
    public String toString() {
        return "RichPushMessage[" + messageId + ", " + title + "]";
    }
}
