/*
 * Implements the LPA manager contract over an OMA channel. init opens a channel for a fixed
 * application identifier. Once the channel reports success, init builds the ES10x function object
 * and then the eUICC controller, and only then notifies the caller. getEuiccController returns the
 * controller only after all three fields are set, so callers must wait for init's success
 * callback. The other methods return fixed values or forward open and close requests to the
 * channel when it exists.
 */
package com.valnero.lpaoma.sim;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.eastcompeace.lpa.sdk.Es10xApduImpl;
import com.eastcompeace.lpa.sdk.EuiccController;
import com.eastcompeace.lpa.sdk.IEs10xFunction;
import com.valnero.channel.ChannelImpl;
import com.valnero.channel.OmaChannel;
import com.valnero.lpa.ui.utils.ILPAManager;

public class SDKManager implements ILPAManager {


    /**
     * Null until init runs; openChannel and closeChannel do nothing while it is null.
     */
    public ChannelImpl mChannel;
    public IEs10xFunction es10xFunction;
    public EuiccController euiccController;

    @Override
    public void init(Context context, CallBack callBack) {
        try {
            mChannel = OmaChannel.getInstance().aid("A0000005591010FFFFFFFF8900000100").init(context);
            mChannel.openChannel(new ChannelImpl.CallBack() {
                @Override
                public void success() {
                    // Built only inside the success callback, so es10xFunction and euiccController
                    // stay null if opening fails. The controller is built from the function
                    // object, so this order is required.
                    es10xFunction = Es10xApduImpl.getInstance(mChannel, getIMEI(context));
                    euiccController = EuiccController.getInstance(es10xFunction);
                    callBack.success();
                }

                @Override
                public void failed(Exception e) {
                    callBack.failed(e);
                }
            });


        } catch (Exception e) {
            // Exceptions thrown while setting up or opening the channel reach the caller through
            // the same failed path as asynchronous failures.
            e.printStackTrace();
            callBack.failed(e);
        }
    }

    @Override
    public String getIMEI(Context context) {
        // fixed default on Android Q and above, or when no IMEI can be read
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            return "86000000";
        }

        String result;
        // Exceptions from the service lookup or from getImei are caught and also yield the
        // default.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null == telephonyManager) {
                result = "86000000";
            } else {
                String imei = telephonyManager.getImei();
                if (TextUtils.isEmpty(imei)) {
                    result = "86000000";
                } else {
                    result = imei;
                }
            }
        } catch (Exception e) {
            result = "86000000";
        }

        return result;
    }

    @Override
    public String getUpdateUri() {
        return "https://updates.example/oma/update.json";
    }

    @Override
    public void openChannel() {
        try {
            if (mChannel != null) {
                // Passes a null callback, so the result of reopening is not reported, and any
                // exception is dropped.
                mChannel.openChannel(null);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void closeChannel() {
        try {
            if (mChannel != null) {
                mChannel.closeChannel();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public EuiccController getEuiccController() throws Exception {
        // One message-less exception serves all three checks, so the caller cannot tell which
        // field was missing. All three are set together only after init succeeds.
        Exception exception = new Exception();
        if (mChannel == null){
            throw exception;
        }
        if (es10xFunction == null){
            throw exception;
        }
        if(euiccController == null){
            throw exception;
        }
        return euiccController;
    }

    /**
     * Fixed values: zero display-name changes here and slot -1 below, and setSlot ignores its
     * argument.
     */
    @Override
    public int getSetDisplayNameTimes() {
        return 0;
    }

    @Override
    public int getSlot(Context context) {
        return -1;
    }

    @Override
    public void setSlot(int slot) {

    }
}
