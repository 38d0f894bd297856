package com.zaldara.pythonclass.tools.event;

/**
 * One event on the bus: the key it was sent under, a result code and an optional text.
 */
public class LiveEventMessage {
    private final String key;
    private final int result;
    private final String message;

    public LiveEventMessage(String key, int result, String message) {
        this.key = key;
        this.result = result;
        this.message = message;
    }

    public String getKey() {
        return key;
    }

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
