/*
 * Lets subscribers read a numeric code and a user-facing text from any request failure, both fixed
 * at construction.
 */
package com.welvavio.wsalliance.rxhttp;

/**
 * Request error with a code (an HTTP status or one of the CustomException codes) and a text for
 * display. getMessage() is that of the wrapped cause.
 */
public class XHException extends Exception {

    private final int code;
    private final String displayMessage;

    public XHException(int code, Throwable cause, String displayMessage) {
        // super(cause) sets the message to cause.toString(), for example "java.lang.Throwable:
        // response body is null" in the empty-body case.
        super(cause);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
