/*
 * Stand-in for Umeng's push agent (outside code no registry serves), written from its callers:
 * PushHelper's getInstance(context).register(callback). A push service is a server that commands
 * devices; there is none here, so registration always reports its failure to the callback.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;

public class PushAgent {

    private static PushAgent sInstance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void register(UPushRegisterCallback callback) {
        if (callback != null) {
            callback.onFailure("-1", "no push server can be reached: registration not done");
        }
    }
}
