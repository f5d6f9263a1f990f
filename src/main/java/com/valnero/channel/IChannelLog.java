/*
 * Log sink that OmaChannel uses instead of android.util.Log when one is set.
 */
package com.valnero.channel;

public interface IChannelLog {
    void logd(String tag, String msgFormat);
    void loge(String tag, String msgFormat, Throwable e);

}
