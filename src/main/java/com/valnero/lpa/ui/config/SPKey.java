/*
 * Holds constant string keys shared across the app. Code that writes a value under one of these
 * keys and code that reads it back must both use the same constant, and changing a key's text
 * means anything saved under the old text is no longer found.
 */
package com.valnero.lpa.ui.config;

public class SPKey {
    public static final String GET_SESSION_KEY = "get_session_key";
    public static final String OUTPUT_LOG = "output_log";
    public static final String SWITCH_NOT_ACTIVE_AFTER_DOWNLOAD = "switch_not_active_after_download";
    public static final String DOWNLOAD_NOT_RESTRICT = "download_not_restrict";
    public static final String SP_COUNTRY = "sp_country";
    public static final String SP_LANGUAGE = "sp_language";
}
