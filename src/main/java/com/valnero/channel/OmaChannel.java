/*
 * Opens an OMAPI logical channel to a secure element selected by the aid hex string and exchanges
 * APDUs with it as hex text. A lazily created singleton is configured through chained setters, and
 * init supplies the Context that opening needs. openChannel connects the SEService on a
 * ThreadManager executor. Then open picks a SIM reader, or an eSE reader when NFC is enabled,
 * reuses or opens a Session, and opens the channel. transmitAPDU reopens once by itself if the
 * channel is gone. closeChannel and destroy release the channel, session and service in that
 * order.
 */
package com.valnero.channel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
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

public class OmaChannel extends ChannelImpl {

    private final static String TAG = "OmaChannel";
    /**
     * Created by the first openChannel and kept until destroy; reader lookup and the state checks
     * work only while it is connected.
     */
    private SEService mSeService;
    /**
     * Reused across open calls while it is not closed, so a new channel opens on the same session.
     */
    private Session mSession;
    /**
     * The current logical channel; it is null after closeChannel and is checked before every
     * transmit.
     */
    private Channel mChannel;
    /**
     * Converted with hexToBytes each time open selects the applet; aid() replaces it.
     */
    private String aid = "A0000005591010FFFFFFFF8900000100";
    private Context mContext;
    /**
     * When true, transmitAPDU logs every command and response hex string.
     */
    private boolean mIsPrintApdu;
    private IChannelLog iChannelLog;

    public OmaChannel setIsPrintApdu(boolean mIsPrintApdu) {
        this.mIsPrintApdu = mIsPrintApdu;
        return this;
    }

    private static OmaChannel mInstance;

    /**
     * Lazily creates the shared instance; destroy clears it, so the next call builds a fresh,
     * unconfigured OmaChannel.
     */
    public static synchronized OmaChannel getInstance() {
        if (mInstance == null) {
            mInstance = new OmaChannel();
        }
        return mInstance;
    }

    /**
     * Takes effect on the next open; a channel that is already open keeps the AID it was opened
     * with.
     */
    public OmaChannel aid(String aid) {
        this.aid = aid;
        return this;
    }

    /**
     * Must run before openChannel or transmitAPDU, and destroy clears the context again.
     */
    public OmaChannel init(Context context) {
        mContext = context;
        return this;
    }


    @Override
    public void openChannel(CallBack callBack) {
        // The work runs on an executor thread, so the callback is invoked there and not on the
        // caller's thread.
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    callBackFailed(callBack, new Exception("Service is not initialized"));
                    return;
                }
                // The first call only creates the service; opening waits until onConnected fires
                // on the ThreadManager executor.
                if (mSeService == null) {
                    mSeService = new SEService(mContext, ThreadManager.initExceutor(), new SEService.OnConnectedListener() {
                        @Override
                        public void onConnected() {
                            open(callBack);
                        }
                    });
                } else {
                    // A service that exists but has not connected yet fails this call at once.
                    if (mSeService.isConnected()) {
                        open(callBack);
                    } else {
                        callBackFailed(callBack, new Exception(mContext.getString(R.string.cannot_find_read)));
                    }
                }
            }
        });
    }

    @Override
    public synchronized String transmitAPDU(int CLA, int INS, int P1, int P2, int LE, String sendData) throws Exception {
        String retApdu;
        // With no open channel, it waits two seconds and then tries one synchronous open without a
        // callback; a null context or a failed open throws ChannelException with CHANNEL_NOT_OPEN.
        if (mChannel == null || !mChannel.isOpen()) {
            Thread.sleep(2000);
            if (mContext == null || !open(null)) {
                String message;
                if (mContext == null) {
                    message = "Channel is not open";
                } else {
                    message = mContext.getString(R.string.channel_not_open);
                }
                throw new ChannelException(ChannelErrorCode.CHANNEL_NOT_OPEN, message);
            }

        }
        // Each header value becomes two hex digits, and %S upper-cases sendData: 0x80, 0xE2, 0x91,
        // 0x00, 0x05 with "bf2e" gives "80E2910005BF2E".
        String sendApdu = String.format(
                "%02X%02X%02X%02X%02X%S", CLA, INS, P1, P2, LE, sendData);
        if (mIsPrintApdu) {
            logd(TAG, "apdu send:" + sendApdu);
        }

        // The hex command is turned back into bytes, and the raw response, including its status
        // word, returns as upper-case hex.
        byte[] apdu = mChannel.transmit(HexConverUtils.hexToBytes(sendApdu));
        retApdu = HexConverUtils.bytesToHex(apdu);
        if (mIsPrintApdu) {
            logd(TAG, "apdu response:" + retApdu);
        }
        return retApdu;
    }

    @Override
    public void closeChannel() {
        logd(TAG, "closeChannel before isopen=" + (mChannel == null ? null : mChannel.isOpen()));
        if (mChannel != null && mChannel.isOpen()) {
            mChannel.close();
        }
        logd(TAG, "closeChannel after isopen=" + (mChannel == null ? null : mChannel.isOpen()));
        // Cleared even when the channel was already closed, so later checks treat it as absent.
        mChannel = null;
    }

    @Override
    public void destroy() {
        // The channel closes before the session, and the session closes before the service shuts
        // down; each step tolerates null.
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
        // With the context cleared, this object fails openChannel until init runs again, while
        // getInstance now returns a new object.
        mContext = null;
        mInstance = null;
    }

    /**
     * Runs open on the calling thread with no callback and reports only true or false; without a
     * connected service no reader is found, so the open does not succeed.
     */
    public boolean openChannel() {
        return open(null);
    }

    /**
     * Returns the card's answer to the SELECT that opening the logical channel issued, or null
     * when no channel is open.
     */
    public byte[] getSelectResponse() {
        if (mChannel != null && mChannel.isOpen()) {
            return mChannel.getSelectResponse();
        }
        return null;
    }

    /**
     * Synchronized with transmitAPDU on the same instance, so a reopen and a transmit never swap
     * the session or channel under each other; a SIM reader with a present element is preferred.
     */
    private synchronized boolean open(CallBack callBack) {
        logd(TAG, "========open channel========");
        Reader reader = getSIMReader();
        if (reader == null) {
            // With no SIM reader, the eSE path is tried only when the device declares both the NFC
            // and the OMAPI eSE features; otherwise the open fails with cannot_find_read.
            PackageManager pm = mContext.getPackageManager();
            if (pm.hasSystemFeature(PackageManager.FEATURE_NFC)
                    && pm.hasSystemFeature(PackageManager.FEATURE_SE_OMAPI_ESE)) {
                // Device supports NFC and an OMAPI eSE: fall back to the eSE reader
                NfcManager nfcManager = (NfcManager) mContext.getSystemService(Context.NFC_SERVICE);
                NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
                if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
                    callBackFailed(callBack, new Exception(mContext.getString(R.string.try_open_nfc)));
                    return false;
                }
                logd(TAG, "nfcAdapter:" + nfcAdapter.toString());
                // If several eSE readers are present, the last one wins. If none is present, or
                // the service has not connected yet, reader stays null and openSession below
                // throws, which ends as a failure callback.
                if (mSeService != null && mSeService.isConnected()) {
                    for (Reader eseReader : mSeService.getReaders()) {
                        if (eseReader.getName().startsWith("eSE")) {
                            logd(TAG, eseReader.getName() + "-isSecureElementPresent:" + eseReader.isSecureElementPresent());
                            if (eseReader.isSecureElementPresent()) {
                                reader = eseReader;
                            }
                        }
                    }
                }
            } else {
                callBackFailed(callBack, new Exception(mContext.getString(R.string.cannot_find_read)));
                return false;
            }
        }
        try {
            // Any previous channel is closed before the new one replaces it.
            closeChannel();
            // A session still open from an earlier call is kept, whichever reader was just chosen.
            if (mSession == null || mSession.isClosed()) {
                mSession = reader.openSession();
            }
            if (mSession != null && !mSession.isClosed()) {
                mChannel = mSession.openLogicalChannel(HexConverUtils.hexToBytes(aid));
                // Success is reported only when a non-null, open channel came back.
                if (mChannel == null || !mChannel.isOpen()) {
                    callBackFailed(callBack, new Exception(mContext.getString(R.string.cannot_open_channel)));
                    return false;
                }
            } else {
                callBackFailed(callBack, new Exception(mContext.getString(R.string.cannot_get_session)));
                return false;
            }
            callBackSuccess(callBack);
            return true;
        } catch (IOException e) {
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
     * A null callback is allowed: synchronous callers learn the outcome only from open's return
     * value.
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
        // Reports only whether the reader has a secure element present right now.
        if (reader.isSecureElementPresent()) {
            return true;
        }
        return false;
    }

    @Override
    public HashMap<String, Boolean> checkMobilePhoneSEReaderState() {
        // Empty when the service is missing or not connected; otherwise readers whose names start
        // with "SIM" or "eSE", matched case-sensitively, map to their presence flag, and other
        // readers are left out.
        HashMap<String, Boolean> enableInfo = new HashMap<>();
        if (mSeService == null || !mSeService.isConnected()) {
            return enableInfo;
        }
        for (Reader reader : mSeService.getReaders()) {
            logd(TAG, reader.getName() + "-isSecureElementPresent:" + reader.isSecureElementPresent());
            String name = reader.getName();
            if (name.startsWith("SIM")) {
                if (reader.isSecureElementPresent()) {
                    enableInfo.put(name, true);
                } else {
                    enableInfo.put(name, false);
                }
            } else if (name.startsWith("eSE")) {
                if (reader.isSecureElementPresent()) {
                    enableInfo.put(name, true);
                } else {
                    enableInfo.put(name, false);
                }
            }
        }
        return enableInfo;
    }

    /**
     * Returns the first reader whose name starts with "sim" in any letter case and that has a
     * secure element present, or null.
     */
    private Reader getSIMReader() {
        if (mSeService == null || !mSeService.isConnected()) {
            return null;
        }
        Reader[] readers = mSeService.getReaders();
        if (readers == null || readers.length == 0) {
            return null;
        }
        for (Reader reader : readers) {
            logd(TAG, reader.getName() + "-isSecureElementPresent:" + reader.isSecureElementPresent());
            if (reader.getName().toLowerCase().startsWith("sim")) {
                if (reader.isSecureElementPresent()) {
                    return reader;
                }
            }
        }
        return null;
    }

    public void setiChannelLog(IChannelLog iChannelLog) {
        this.iChannelLog = iChannelLog;
    }

    /**
     * Sends the message to the injected IChannelLog when one is set, and otherwise to
     * android.util.Log under the same tag.
     */
    private void logd(String tag, String msgFormat) {
        if (iChannelLog == null) {
            Log.d(tag, msgFormat);
        } else {
            iChannelLog.logd(tag, msgFormat);
        }
    }

    private void loge(String tag, String msgFormat, Throwable e) {
        if (iChannelLog == null) {
            Log.e(tag, msgFormat, e);
        } else {
            iChannelLog.loge(tag, msgFormat, e);
        }
    }

}
