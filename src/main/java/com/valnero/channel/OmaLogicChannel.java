/*
 * Opens and drives a logical channel to a secure element through the Android OMAPI classes, as one
 * shared instance set up by chained calls to init, aid and setIsPrintApdu. openChannel connects an
 * SEService on a background executor. Once it is connected, open picks the UICC reader for the
 * slot, reuses or opens a session and selects the aid. transmitAPDU formats a hex command and
 * sends it, reopening the channel itself if it is closed. closeChannel drops only the channel,
 * while destroy also closes the session, shuts the service down and clears the singleton, so the
 * next getInstance builds a fresh object.
 */
package com.valnero.channel;

import android.content.Context;
import android.se.omapi.Channel;
import android.se.omapi.Reader;
import android.se.omapi.SEService;
import android.se.omapi.Session;
import android.util.Log;

import com.valnero.exception.ChannelErrorCode;
import com.valnero.exception.ChannelException;
import com.valnero.lpa.common.ThreadManager;

import java.io.IOException;
import java.util.HashMap;

/**
 * oma logic channel
 */
public class OmaLogicChannel extends ChannelImpl {


    private static final String TAG = "OmaChannel";
    /**
     * Hex string of the application identifier selected when a channel opens; aid() replaces it,
     * and the new value takes effect on the next open.
     */
    private String aid = "A0000005591010FFFFFFFF8900000100";
    private Context mContext;
    private SEService mSeService;
    private Session mSession;
    private Channel mChannel;
    // by default slot =0
    private int mSlot = 0;
    private boolean mIsPrintApdu;
    /**
     * Set by getInstance and cleared by destroy, so a getInstance after destroy returns a new
     * object with the default aid, slot and log settings.
     */
    private static OmaLogicChannel mInstance;
    private IChannelLog iChannelLog;

    public OmaLogicChannel setIsPrintApdu(boolean isPrintApdu) {
        mIsPrintApdu = isPrintApdu;
        return this;
    }

    /**
     * singleton
     *
     * @return
     */
    public synchronized static OmaLogicChannel getInstance() {
        if (mInstance == null) {
            mInstance = new OmaLogicChannel();
        }
        return mInstance;
    }

    public OmaLogicChannel aid(String aid) {
        this.aid = aid;
        return this;
    }

    /**
     * init ,the imp of open channel,isdp has need to invoke init first .
     *
     * @param context
     * @return
     */
    public OmaLogicChannel init(Context context) {
        mContext = context;
        return this;
    }

    @Override
    public void openChannel(final CallBack callBack) {
        // The work runs on the shared executor so the caller never blocks; the outcome reaches the
        // caller only through callBack, on that executor's thread.
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    callBackFailed(callBack, new Exception("Service is not initialized"));
                    return;
                }
                if (mSeService == null) {
                    // The service binds asynchronously, so open is deferred to onConnected, which
                    // OMAPI runs on the executor passed here.
                    mSeService = new SEService(mContext, ThreadManager.initExceutor(), new SEService.OnConnectedListener() {
                        @Override
                        public void onConnected() {
                            open(callBack);
                        }
                    });
                } else {
                    if (mSeService.isConnected()) {
                        open(callBack);
                    } else {
                        // A service object that exists but is not connected is reported as a
                        // failure at once; it is not waited on.
                        callBackFailed(callBack, new Exception(mContext.getString(R.string.cannot_find_read)));
                    }
                }
            }
        });

    }

    @Override
    public synchronized String transmitAPDU(int cla, int ins, int p1, int p2, int p3, String data) throws Exception {
        // A missing or closed channel triggers one reopen attempt after a two-second pause, with
        // no callback; without a context the attempt is skipped and CHANNEL_NOT_OPEN is thrown.
        if (mChannel == null || !mChannel.isOpen()) {
            Thread.sleep(2000);
            boolean isOpen = mContext != null && open(null);
            if (!isOpen) {
                String errorMsg = mContext == null ? "Channel is not open" : mContext.getString(R.string.channel_not_open);
                throw new ChannelException(ChannelErrorCode.CHANNEL_NOT_OPEN, errorMsg);
            }
        }
        // Each header value becomes two uppercase hex digits and %S uppercases data; e.g.
        // cla=0x80, ins=0xE2, p1=0x91, p2=0, p3=3, data "bf2e00" gives "80E2910003BF2E00".
        String command = String.format("%02X%02X%02X%02X%02X%S", cla, ins, p1, p2, p3, data);
        if (mIsPrintApdu) {
            logd(TAG, "apdu send:" + command);
        }
        // OMAPI transmit returns the response data followed by its two status-word bytes, so the
        // hex result ends with the status word.
        byte[] response = mChannel.transmit(HexConverUtils.hexToBytes(command));
        String result = HexConverUtils.bytesToHex(response);
        if (mIsPrintApdu) {
            logd(TAG, "apdu response:" + result);
        }
        return result;
    }

    @Override
    public void closeChannel() {
        logd(TAG, "closeChannel before isopen=" + (mChannel == null ? null : mChannel.isOpen()));
        if (mChannel != null && mChannel.isOpen()) {
            mChannel.close();
        }
        logd(TAG, "closeChannel after isopen=" + (mChannel == null ? null : mChannel.isOpen()));
        // Cleared even after a successful close so transmitAPDU and getSelectResponse treat the
        // channel as gone and reopen or return null.
        mChannel = null;
    }

    /**
     * release all the obj.
     */
    @Override
    public void destroy() {
        // The channel is closed before its session, and the session before the service is shut
        // down, so each object is released while its parent still exists.
        closeChannel();
        logd(TAG, "session before isClosed: " + (mSession == null ? null : mSession.isClosed()));
        if (mSession != null && !mSession.isClosed()) {
            mSession.close();
        }
        logd(TAG, "session after isClosed: " + (mSession == null ? null : mSession.isClosed()));
        mSession = null;
        if (mSeService != null) {
            mSeService.shutdown();
        }
        mSeService = null;
        mContext = null;
        mInstance = null;
    }

    /**
     * please do not use,it has used before you invoke transmitAPDU();
     *
     * @return true :open successfully.
     */
    public boolean openChannel() {
        // Runs open on the calling thread with no callback; it returns false while the service is
        // missing or not yet connected, because no reader can be found then.
        return open(null);
    }

    /**
     * used getSelectResponse after open the channel
     *
     * @return select response byte array data.
     */
    public byte[] getSelectResponse() {
        // Returns null without an open channel; otherwise it returns the response to the select
        // that OMAPI sent when the channel was opened.
        if (mChannel != null && mChannel.isOpen()) {
            return mChannel.getSelectResponse();
        }
        return null;
    }

    /**
     * open a logical channel on the SIM reader of the current slot
     */
    private synchronized boolean open(CallBack callBack) {
        logd(TAG, "========open channel========");
        Reader simReader = getSIMReader(mSlot);
        if (simReader == null) {
            callBackFailed(callBack, new Exception(mContext.getString(R.string.cannot_find_read)));
            return false;
        }
        try {
            // Any earlier channel is closed first so this object holds at most one channel; an
            // existing open session is kept and reused.
            closeChannel();
            if (mSession == null || mSession.isClosed()) {
                mSession = simReader.openSession();
            }
            if (mSession != null && !mSession.isClosed()) {
                // openLogicalChannel selects the aid; a null result or a closed channel counts as
                // a failure.
                mChannel = mSession.openLogicalChannel(HexConverUtils.hexToBytes(aid));
                if (mChannel == null || !mChannel.isOpen()) {
                    callBackFailed(callBack, new Exception(mContext.getString(R.string.cannot_open_channel)));
                    return false;
                }
                callBackSuccess(callBack);
                return true;
            } else {
                callBackFailed(callBack, new Exception(mContext.getString(R.string.cannot_get_session)));
                return false;
            }
        } catch (IOException e) {
            // Both catch blocks log and report the error the same way, and every failure path
            // returns false, so callers that pass a null callback rely on the return value alone.
            loge(TAG, "open channel", e);
            callBackFailed(callBack, e);
            return false;
        } catch (Exception e) {
            loge(TAG, "open channel", e);
            callBackFailed(callBack, e);
            return false;
        }
    }

    /**
     * A null callback is ignored, which lets the synchronous paths reuse open.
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


    @Override
    public boolean checkSEReaderIsEnable(Reader reader) {
        // Only reports whether a secure element is present in the given reader.
        if (reader.isSecureElementPresent()) {
            return true;
        }
        return false;
    }

    @Override
    public HashMap<String, Boolean> checkMobilePhoneSEReaderState() {
        // Empty when the service is missing or not connected; otherwise each reader whose name
        // starts with SIM or eSE maps to its presence flag, and other readers are left out.
        HashMap<String, Boolean> result = new HashMap<>();
        if (mSeService != null && mSeService.isConnected()) {
            Reader[] readers = mSeService.getReaders();
            for (Reader reader : readers) {
                logd(TAG, reader.getName() + "-isSecureElementPresent:" + reader.isSecureElementPresent());
                String readerName = reader.getName();
                if (readerName.startsWith("SIM")) {
                    if (reader.isSecureElementPresent()) {
                        result.put(readerName, true);
                    } else {
                        result.put(readerName, false);
                    }
                } else if (readerName.startsWith("eSE")) {
                    if (reader.isSecureElementPresent()) {
                        result.put(readerName, true);
                    } else {
                        result.put(readerName, false);
                    }
                }
            }
        }
        return result;
    }

    private Reader getSIMReader(int slot) {
        Reader reader = null;
        if (mSeService != null && mSeService.isConnected()) {
            try {
                // OMAPI numbers UICC readers from 1, so slot 0 asks for reader 1; a slot with no
                // such reader throws IllegalArgumentException, which becomes null here.
                reader = mSeService.getUiccReader(slot + 1);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return reader;
    }

    public void setiChannelLog(IChannelLog iChannelLog) {
        this.iChannelLog = iChannelLog;
    }

    /**
     * Debug and error logs go to the injected IChannelLog when one is set, otherwise to
     * android.util.Log.
     */
    private void logd(String tag, String msg) {
        if (iChannelLog == null) {
            Log.d(tag, msg);
        } else {
            iChannelLog.logd(tag, msg);
        }
    }

    private void loge(String tag, String msg, Throwable e) {
        if (iChannelLog == null) {
            Log.e(tag, msg, e);
        } else {
            iChannelLog.loge(tag, msg, e);
        }

    }

}
