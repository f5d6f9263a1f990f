/*
 * Opens, uses and closes a logical channel to an applet on the SIM card through Android's
 * TelephonyManager, using one process-wide instance. Callers get the instance and call init with a
 * Context so the telephony service is looked up, may replace the applet identifier, then call
 * openChannel, which runs the open on a background executor and reports through the CallBack.
 * While a channel number is stored, transmitAPDU sends commands over it. closeChannel resets that
 * number to -1. destroy also drops the context, service and singleton, so the next getInstance
 * builds a fresh object.
 */
package com.valnero.channel;

import android.content.Context;
import android.se.omapi.Reader;
import android.telephony.IccOpenLogicalChannelResponse;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.valnero.exception.ChannelErrorCode;
import com.valnero.exception.ChannelException;
import com.valnero.lpa.common.ThreadManager;

import java.util.HashMap;

public class TelephoneManagerChannel extends ChannelImpl {
    private static final String TAG = "TelephoneManagerChannel";
    /**
     * Applet identifier passed to iccOpenLogicalChannel; aid() replaces it and destroy sets it to
     * null.
     */
    private String mAid = "A00000053300C0FF86FFFF040000050A";
    private static TelephoneManagerChannel mInstance = null;
    /**
     * P2 byte sent with the open-channel request; nothing in this class changes it from 0.
     */
    private int mP2 = 0;
    /**
     * Open logical channel number, or -1 when none is open; transmitAPDU refuses to send while it
     * is -1.
     */
    private int mChannel = -1;
    private Context mContext;
    private TelephonyManager mTelephonyManager;
    private IChannelLog iChannelLog;
    /**
     * When true, transmitAPDU logs each command and its response through logd.
     */
    private boolean mIsPrintApdu;

    public TelephoneManagerChannel setIsPrintApdu(boolean isPrintApdu) {
        mIsPrintApdu = isPrintApdu;
        return this;
    }

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized TelephoneManagerChannel getInstance() {
        if (mInstance == null) {
            mInstance = new TelephoneManagerChannel();
        }
        return mInstance;
    }

    /**
     * Must run before openChannel, because open and iccOpenLogicalChannel use mContext and
     * mTelephonyManager without null checks.
     */
    public TelephoneManagerChannel init(Context context) {
        mContext = context;
        mTelephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        return this;
    }

    public TelephoneManagerChannel aid(String aid) {
        mAid = aid;
        return this;
    }

    /**
     * 打开通道
     *
     * @param callBack
     */
    @Override
    public void openChannel(CallBack callBack) {
        // The open runs on a ThreadManager executor, so this method returns at once and the result
        // arrives on the CallBack from that thread.
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    // no context to resolve a localized message
                    callBackFailed(callBack,
                            new Exception("Service is not initialized"));
                    return;
                }
                open(callBack);
            }

        });
    }

    /**
     * 向esim发送APDU
     *
     * @param cla
     * @param ins
     * @param p1
     * @param p2
     * @param p3
     * @param data
     * @return APDU 响应
     * @throws ChannelException 通道未打开
     */
    @Override
    public String transmitAPDU(int cla, int ins, int p1, int p2, int p3, String data)
            throws ChannelException {
        // -1 is both the initial value and the marker set by closeChannel; the message falls back
        // to fixed English text when no Context is held, for example after destroy.
        if (this.mChannel == -1) {
            throw new ChannelException(ChannelErrorCode.CHANNEL_NOT_OPEN,
                    mContext == null ? "Channel is not open" : mContext.getString(R.string.channel_not_open));
        }
        String results = null;
        try {
            if (mIsPrintApdu){
                // %02X pads each header byte to two upper-case hex digits, so cla 0x80 and ins
                // 0xE2 give 80E2; %S upper-cases the data string.
                logd(TAG, "apdu send:" + String.format("%02X%02X%02X%02X%02X%S",
                        cla, ins, p1, p2, p3, data));
            }
            // Exceptions from TelephonyManager propagate unchanged to the caller.
            results = mTelephonyManager.iccTransmitApduLogicalChannel(mChannel, cla, ins, p1, p2, p3, data);
            if (mIsPrintApdu){
                logd(TAG, "apdu response:" + results);
            }
        } catch (Exception e) {
            throw e;
        }
        return results;
    }

    /**
     * 关闭逻辑通道
     */
    @Override
    public void closeChannel() {
        // The close result is only logged; mChannel is reset to -1 whatever it returns, so later
        // transmits throw CHANNEL_NOT_OPEN.
        boolean result = iccCloseLogicalChannel(mChannel);
        logd(TAG, String.format("close transmitter: channel = %d,result = %b", mChannel, result));
        this.mChannel = -1;
    }

    /**
     * 关闭通道并释放资源
     */
    @Override
    public void destroy() {
        // Closes first, while mTelephonyManager is still set, since closeChannel needs it.
        closeChannel();
        this.mTelephonyManager = null;
        this.mContext = null;
        this.mAid = null;
        // Clearing the static reference makes the next getInstance create a new object with the
        // default applet identifier.
        mInstance = null;
    }

    /**
     * 打开逻辑通道，已有通道时先关闭
     */
    private boolean open(CallBack callBack) {
        boolean success = false;
        try {
            // Fails early with a localized message when the device reports no ICC card, leaving
            // the channel state unchanged.
            if (!mTelephonyManager.hasIccCard()) {
                logd(TAG, "STATUS_NO_ICC_CARD");
                callBack.failed(new Exception(mContext.getString(R.string.NO_ICC_CARD)));
                return false;
            }

            if (this.mChannel != -1) {
                closeChannel();
            }

            // iccOpenLogicalChannel either returns a channel number or throws; on a throw,
            // mChannel stays -1.
            this.mChannel = iccOpenLogicalChannel(mAid, mP2);

            // Success is reported only when a channel number other than -1 came back.
            if (this.mChannel != -1) {
                success = true;
                callBackSuccess(callBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception from the open path, including the localized status errors, reaches
            // the callback here.
            callBackFailed(callBack, e);
        }
        return success;
    }

    /**
     * Null-safe wrappers, so callers may pass a null CallBack.
     */
    private void callBackFailed(CallBack callBack, Exception e) {
        if (callBack != null) {
            callBack.failed(e);
        }
    }

    private void callBackSuccess(CallBack callBack) {
        if (callBack != null) {
            callBack.success();
        }
    }

    /**
     * 打开逻辑通道
     *
     * @param aid
     * @param p2
     * @return
     * @throws Exception
     */
    private int iccOpenLogicalChannel(String aid, int p2) throws Exception {
        IccOpenLogicalChannelResponse response = mTelephonyManager.iccOpenLogicalChannel(aid, p2);
        // A null response counts as an unknown error and is not retried.
        if (response == null) {
            throw new Exception(mContext.getString(R.string.open_channel_error) + " (" +
                    mContext.getString(R.string.status_unknown_error) + ").");
        } else if (response.getStatus() != IccOpenLogicalChannelResponse.STATUS_NO_ERROR) {

            // On a first non-success status, logical channels 1, 2 and 3 are closed whoever opened
            // them, their results are ignored, and the open is retried once.
            iccCloseLogicalChannel(1);
            iccCloseLogicalChannel(2);
            iccCloseLogicalChannel(3);

            response = mTelephonyManager.iccOpenLogicalChannel(aid, p2);
            if (response == null) {
                throw new Exception(mContext.getString(R.string.open_channel_error) + " (" +
                        mContext.getString(R.string.status_unknown_error) + ").");
            }
        }

        // Maps the final status: success yields the channel number, while missing-resource,
        // no-such-element and any other status each throw with the matching status string in
        // parentheses.
        int status = response.getStatus();
        logd(TAG, "open: status=" + status);
        if (status == IccOpenLogicalChannelResponse.STATUS_NO_ERROR) {
            return response.getChannel();
        } else if (status == IccOpenLogicalChannelResponse.STATUS_MISSING_RESOURCE) {
            throw new Exception(mContext.getString(R.string.open_channel_error) + " (" +
                    mContext.getString(R.string.status_missing_resource) + ").");
        } else if (status == IccOpenLogicalChannelResponse.STATUS_NO_SUCH_ELEMENT) {
            throw new Exception(mContext.getString(R.string.open_channel_error) + " (" +
                    mContext.getString(R.string.status_no_such_element) + ").");
        } else {
            throw new Exception(mContext.getString(R.string.open_channel_error) + " (" +
                    mContext.getString(R.string.status_unknown_error) + ").");
        }
    }

    /**
     * 关闭逻辑通道
     *
     * @param channel
     * @return
     */
    private boolean iccCloseLogicalChannel(int channel) {
        // Callers here only log this result or ignore it.
        return mTelephonyManager.iccCloseLogicalChannel(channel);
    }

    public void setiChannelLog(IChannelLog iChannelLog) {
        this.iChannelLog = iChannelLog;
    }

    /**
     * Sends to the injected IChannelLog when one is set, otherwise to Android's Log.
     */
    private void logd(String tag, String msg) {
        if (iChannelLog == null) {
            Log.d(tag, msg);
        } else {
            iChannelLog.logd(tag, msg);
        }
    }

    private void loge(String tag, String msg, Throwable t){
        if (iChannelLog == null) {
            Log.e(tag, msg, t);
        } else {
            iChannelLog.loge(tag, msg, t);
        }
    }

    /**
     * Reader checks are not done on this TelephonyManager path; this returns null and the next
     * method returns false.
     */
    @Override
    public HashMap<String, Boolean> checkMobilePhoneSEReaderState() {
        return null;
    }

    @Override
    public boolean checkSEReaderIsEnable(Reader reader) {
        return false;
    }
}
