/*
 * Exception that carries an integer channel error code with its message, and reports only the last
 * colon-separated part of that message.
 */
package com.valnero.exception;

import android.text.TextUtils;

public class ChannelException extends Exception{

    /**
     * Stays 0 when built with the message-only constructors.
     */
    private int code;
    public ChannelException(int code) {
        super();
        this.code = code;
    }

    public ChannelException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ChannelException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public ChannelException(String message) {
        super(message);
    }

    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        // Returns the text after the last colon, so "open failed: busy" gives " busy"; an empty or
        // null message gives "".
        if (TextUtils.isEmpty(super.getMessage())) {
            return "";
        }
        String[] msgs = super.getMessage().split(":");
        return msgs[msgs.length - 1];
    }
}
