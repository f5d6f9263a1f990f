/*
 * Stand-in for the eSIM SDK's switches (outside code no registry serves), written from its
 * callers: the developer settings set whether a download logs its session data.
 */
package com.eastcompeace.lpa.sdk.utils;

public class AppConfig {
    public static boolean isGetInstallProfileSessionKey = false;
}
