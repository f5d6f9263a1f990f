/*
 * Stand-in for the eSIM SDK's string helper (outside code no registry serves), written from its
 * callers.
 */
package com.eastcompeace.lpa.sdk.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
