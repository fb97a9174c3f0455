/*
 * Stand-in for Urban Airship's rich push inbox: the messages received in this run (newest first)
 * and the listeners told of each change.
 */
package com.urbanairship.richpush;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RichPushInbox {

    public interface Listener {
        void onUpdateInbox();
    }

    private final List<RichPushMessage> messages = new ArrayList<RichPushMessage>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public synchronized RichPushMessage getMessage(String messageId) {
        if (messageId == null) {
            return null;
        }
        for (RichPushMessage message : messages) {
            if (messageId.equals(message.getMessageId())) {
                return message;
            }
        }
        return null;
    }

    public synchronized List<RichPushMessage> getMessages() {
        return new ArrayList<RichPushMessage>(messages);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** A message with an id already in the inbox replaces the old one. */
    public void addMessage(RichPushMessage message) {
        synchronized (this) {
            messages.remove(getMessage(message.getMessageId()));
            messages.add(0, message);
        }
        for (Listener listener : listeners) {
            listener.onUpdateInbox();
        }
    }
}
