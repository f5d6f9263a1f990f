package com.valnero.lpa.common;

import android.util.Log;

import com.eastcompeace.lpa.sdk.log.Ilog;

public class ELogImpl implements Ilog {
    public static boolean DEBUG = true;
    public static final String LOG_TAG = "LPA";

    public ELogImpl() {
    }

    /**
     * Send a verbose log message.
     *
     * @param tag The tag to put in front of the log message.
     * @param msg The message you would like logged.
     * @return The number of bytes written.
     */
    @Override
    public int v(String tag, String msg) {
        LogToFileUtils.write(tag + " : " + msg);
        return DEBUG ? Log.v(tag, msg) : 0;
    }

    /**
     * Send a verbose log message.
     *
     * @param tag   The tag to put in front of the log message.
     * @param msg   The message you would like logged.
     * @param tr    The exception that should also be logged.
     * @return The number of bytes written.
     */
    @Override
    public int v(String tag, String msg, Throwable tr) {
        LogToFileUtils.write(tag + " : " + msg + "\n" + (tr == null ? "" : tr.getMessage()));
        return DEBUG ? Log.v(tag, msg, tr) : 0;
    }

    /**
     * Send a warning log message.
     *
     * @param tag   The tag to put in front of the log message.
     * @param msg   The message you would like logged.
     * @return The number of bytes written.
     */
    @Override
    public int w(String tag, String msg) {
        LogToFileUtils.write(tag + " : " + msg);
        return DEBUG ? Log.w(tag, msg) : 0;
    }

    /**
     * Send a warning log message.
     *
     * @param tag   The tag to put in front of the log message.
     * @param msg   The message you would like logged.
     * @param tr    The exception that should also be logged.
     * @return The number of bytes written.
     */
    @Override
    public int w(String tag, String msg, Throwable tr) {
        LogToFileUtils.write(tag + " : " + msg + "\n" + (tr == null ? "" : tr.getMessage()));
        return DEBUG ? Log.w(tag, msg, tr) : 0;
    }

    /**
     * Send a debug log message.
     *
     * @param msg The message you would like logged.
     */
    public int d(String msg) {
        return DEBUG ? d(LOG_TAG, msg) : 0;
    }


    /**
     * Send a debug log message.
     *
     * @param tag The tag to put in front of the log message.
     * @param msg The message you would like logged.
     * @return The number of bytes written.
     */
    @Override
    public int d(String tag, String msg) {
        LogToFileUtils.write(tag + " : " + msg);
        return DEBUG ? Log.d(tag, msg) : 0;
    }

    /**
     * Send a debug log message.
     *
     * @param tag   The tag to put in front of the log message.
     * @param msg   The message you would like logged.
     * @param tr    The exception that should also be logged.
     * @return The number of bytes written.
     */
    @Override
    public int d(String tag, String msg, Throwable tr) {
        LogToFileUtils.write(tag + " : " + msg + "\n" + (tr == null ? "" : tr.getMessage()));
        return DEBUG ? Log.d(tag, msg, tr) : 0;
    }
    /**
     * Send a error log message.
     *
     * @param msg The message you would like logged.
     */
    public int e(String msg) {
        return DEBUG ? e(LOG_TAG, "" + msg ) : 0;
    }


    /**
     * Send a error log message.
     *
     * @param tag The tag to put in front of the log message.
     * @param msg The message you would like logged.
     * @return The number of bytes written.
     */
    @Override
    public int e(String tag, String msg) {
        LogToFileUtils.write(tag + " : " + msg);
        return DEBUG ? Log.e(tag, msg) : 0;
    }

    /**
     * Send a error log message.
     *
     * @param tag   The tag to put in front of the log message.
     * @param msg   The message you would like logged.
     * @param tr    The exception that should also be logged.
     * @return The number of bytes written.
     */
    @Override
    public int e(String tag, String msg, Throwable tr) {
        LogToFileUtils.write(tag + " : " + msg + "\n" + (tr == null ? "" : tr.getMessage()));
        return DEBUG ? Log.e(tag, msg, tr) : 0;
    }

    /**
     * Send a informal log message.
     *
     * @param msg The message you would like logged.
     */
    public int i(String msg) {
        return DEBUG ? i(LOG_TAG, msg) : 0;
    }


    /**
     * Send a informal log message.
     *
     * @param tag The tag to put in front of the log message.
     * @param msg The message you would like logged.
     * @return The number of bytes written.
     */
    @Override
    public int i(String tag, String msg) {
        LogToFileUtils.write(tag + " : " + msg);
        return DEBUG ? Log.i(tag, msg, null) : 0;
    }

    /**
     * Send a informal log message.
     *
     * @param tag   The tag to put in front of the log message.
     * @param msg   The message you would like logged.
     * @param tr    The exception that should also be logged.
     * @return The number of bytes written.
     */
    @Override
    public int i(String tag, String msg, Throwable tr) {
        LogToFileUtils.write(tag + " : " + msg + "\n" + (tr == null ? "" : tr.getMessage()));
        return DEBUG ? Log.i(tag, msg, tr) : 0;
    }

}
