/*
 * Stand-in for XUpdate's utilities (outside code no registry serves), written from its callers:
 * CustomUpdatePrompter's saveIgnoreVersion, and the ignored-version and version-code reads of the
 * stand-in's UpdateManager.
 */
package com.xuexiang.xupdate.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public final class UpdateUtils {

    private static final String PREFS = "xupdate_prefs";
    private static final String KEY_IGNORE_VERSION = "xupdate_ignore_version";

    private UpdateUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Remembers a version the user chose not to install; the check then skips it unless forced. */
    public static void saveIgnoreVersion(Context context, String versionName) {
        prefs(context).edit().putString(KEY_IGNORE_VERSION, versionName).apply();
    }

    public static boolean isIgnoreVersion(Context context, String versionName) {
        return versionName != null && versionName.equals(prefs(context).getString(KEY_IGNORE_VERSION, null));
    }

    /** The app's versionCode, or -1 when it can't be read. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
