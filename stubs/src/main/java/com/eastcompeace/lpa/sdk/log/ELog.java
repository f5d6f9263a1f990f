/*
 * Stand-in for the eSIM SDK's static logger (outside code no registry serves), written from its
 * callers: quiet until setLog gives it a sink.
 */
package com.eastcompeace.lpa.sdk.log;

public class ELog {
    private static final String TAG = "LPA";
    private static volatile Ilog log;

    public static void setLog(Ilog ilog) {
        log = ilog;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Ilog l = log;
        if (l != null) {
            l.d(tag, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Ilog l = log;
        if (l != null) {
            l.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Ilog l = log;
        if (l != null) {
            l.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        Ilog l = log;
        if (l != null) {
            l.e(tag, msg, tr);
        }
    }
}
