/*
 * Stand-in for the eSIM SDK's log sink type (outside code no registry serves), written from its
 * callers: the app's ELogImpl and ELogDetailImpl implement it.
 */
package com.eastcompeace.lpa.sdk.log;

public interface Ilog {
    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);
}
