/*
 * Stand-in for Umeng's SDK configuration (outside code no registry serves), written from its
 * callers: BaseApplication's setLogEnabled and PushHelper's preInit/init. Umeng is a remote
 * service with no server here: these calls do nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void preInit(Context context, String appkey, String channel) {
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
