package com.valnero.lpa.ui.utils;

/**
 * String helpers for the screens.
 */
public class StringUtils {

    /**
     * Gives "" for null, so a text field shows nothing rather than "null".
     */
    public static String filterEmptyString(String str) {
        return str == null ? "" : str;
    }
}
