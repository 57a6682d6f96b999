/*
 * Carries an integer type plus string key/value pairs as one event payload. Both setters return
 * the same instance, so a message can be built in one chained expression.
 */
package com.torverel.app.base.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 事件总线消息类
 */
public class EventBusMessage {
    private int messageType;
    private Map<String, String> messages = new HashMap<>();

    public Map<String, String> getMessage() {
        return messages;
    }

    /**
     * An absent key returns null, just as a key mapped to null does.
     */
    public String get(String key) {
        if (messages.containsKey(key)) {
            return messages.get(key);
        } else {
            return null;
        }
    }

    public EventBusMessage setMessage(String message, String val) {
        messages.put(message, val);
        return this;
    }

    public EventBusMessage setMessageType(int messageType) {
        this.messageType = messageType;
        return this;
    }

    public int getMessageType() {
        return messageType;
    }
}
