/*
 * Stand-in for XUpdate's update error (outside code no registry serves), written from its callers:
 * AboutActivity's UpdateError.init(context), getCode(), getMessage(), toString(), printStackTrace().
 * The codes are XUpdate's documented ones.
 */
package com.xuexiang.xupdate.entity;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class UpdateError extends Throwable {

    public static final class ERROR {
        /** The version check request failed. */
        public static final int CHECK_NET_REQUEST = 2000;
        /** Checking only on Wi-Fi, and not on Wi-Fi. */
        public static final int CHECK_NO_WIFI = 2001;
        /** No newer version. */
        public static final int CHECK_NO_NEW_VERSION = 2004;
        /** The check answered with an empty body. */
        public static final int CHECK_JSON_EMPTY = 2005;
        /** The check's answer could not be parsed, or its Code was not 0. */
        public static final int CHECK_PARSE = 2006;
        /** The user chose to ignore this version. */
        public static final int CHECK_IGNORED_VERSION = 2007;
        /** No APK cache folder. */
        public static final int CHECK_APK_CACHE_DIR_EMPTY = 2008;
        /** The APK download failed, or its MD5 did not match. */
        public static final int DOWNLOAD_FAILED = 4000;
        /** The installer could not be started. */
        public static final int INSTALL_FAILED = 5000;
    }

    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(ERROR.CHECK_NET_REQUEST, "Update check failed: network request error");
        MESSAGES.put(ERROR.CHECK_NO_WIFI, "Update check failed: not on Wi-Fi");
        MESSAGES.put(ERROR.CHECK_NO_NEW_VERSION, "It's the latest version");
        MESSAGES.put(ERROR.CHECK_JSON_EMPTY, "Update check failed: empty answer");
        MESSAGES.put(ERROR.CHECK_PARSE, "Update check failed: answer could not be parsed");
        MESSAGES.put(ERROR.CHECK_IGNORED_VERSION, "This version is ignored");
        MESSAGES.put(ERROR.CHECK_APK_CACHE_DIR_EMPTY, "No APK cache folder");
        MESSAGES.put(ERROR.DOWNLOAD_FAILED, "APK download failed");
        MESSAGES.put(ERROR.INSTALL_FAILED, "APK install failed");
    }

    private final int mCode;
    private final String mDetail;

    /** The messages are built in here, so there is nothing to load from the context. */
    public static void init(Context context) {
    }

    public UpdateError(int code, String detail) {
        super(message(code, detail));
        mCode = code;
        mDetail = detail;
    }

    private static String message(int code, String detail) {
        String base = MESSAGES.containsKey(code) ? MESSAGES.get(code) : "Unknown error";
        return detail == null ? base : base + ": " + detail;
    }

    public int getCode() {
        return mCode;
    }

    /** The detail given with the code, or null. */
    public String getDetail() {
        return mDetail;
    }

    @Override
    public String toString() {
        return "Code:" + mCode + ", msg:" + getMessage();
    }
}
