/*
 * Immutable event value: both fields are set once in the constructor and only read afterwards, so
 * one instance can go to many subscribers.
 */
package com.welvavio.common.utils;

/**
 * Event sent over RxBus: id names the event, message carries its text payload.
 */
public class MessageRxBus {

    private final String id;
    private final String message;

    public MessageRxBus(String id, String message) {
        this.id = id;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
