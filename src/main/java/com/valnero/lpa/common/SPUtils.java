package com.valnero.lpa.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String, boolean and int values kept in the app's SharedPreferences.
 */
public class SPUtils {
    private static final String SP_NAME = "lpa_config";

    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the saved string, or "" when nothing is saved under the key.
     */
    public static String getCache(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void setCache(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanCache(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    public static void setBooleanCache(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static void setIntCache(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }
}
