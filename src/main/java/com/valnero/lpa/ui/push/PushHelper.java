/*
 * Sets up the push SDK in two static steps. preInit passes the app key and channel. init then
 * initialises with the phone device type and message secret, and registers this device for push.
 * Both registration outcomes are logged.
 */
package com.valnero.lpa.ui.push;

import android.content.Context;

import com.eastcompeace.lpa.sdk.log.ELog;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;

public class PushHelper {
    private static String appkey = "YOUR_UMENG_APPKEY";
    private static String messageSecret="YOUR_UMENG_MESSAGE_SECRET";
    private static String channel = "ecp";
    private static String TAG = PushHelper.class.getSimpleName();
    public static void preInit(Context context) {
        UMConfigure.preInit(context, appkey,channel);
    }

    public static void init(Context context) {
        UMConfigure.init(context, appkey, channel, UMConfigure.DEVICE_TYPE_PHONE, messageSecret);
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // Registration completes asynchronously. Both callbacks only log: the device token is not
        // stored, and a failure is not retried.
        mPushAgent.register(new UPushRegisterCallback(){
            @Override
            public void onSuccess(String deviceToken) {
                ELog.i(TAG, "注册成功 deviceToken:" + deviceToken);
            }

            @Override
            public void onFailure(String failedCode, String failedDesc) {
                ELog.e(TAG, "注册失败 code:" + failedCode + ", desc:" + failedDesc);
            }
        });
    }
}
