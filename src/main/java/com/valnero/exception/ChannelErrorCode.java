/*
 * Numeric codes carried by ChannelException, here for a closed channel.
 */
package com.valnero.exception;

public class ChannelErrorCode {
    /**
     * 通道未打开
     */
    public static final int CHANNEL_NOT_OPEN = 3001;
}
