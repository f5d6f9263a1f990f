/*
 * Opens and uses a logical channel on an eUICC through hidden TelephonyManager slot methods
 * reached by reflection, as a singleton set up by chained calls to init, slot, aid and
 * setIsPrintApdu. open picks the first eUICC in the card list and stores its slot index. It then
 * asks iccOpenLogicalChannelBySlot for a channel number, which transmitAPDU passes with each
 * command. The channel number -1 marks no open channel: closeChannel returns it to -1, and slot()
 * closes the channel before switching slots. init must run before any open or transmit, because
 * every platform call goes through the TelephonyManager it fetches.
 */
package com.valnero.channel;

import android.content.Context;
import android.se.omapi.Reader;
import android.telephony.IccOpenLogicalChannelResponse;
import android.telephony.TelephonyManager;
import android.telephony.UiccCardInfo;
import android.util.Log;

import com.valnero.exception.ChannelErrorCode;
import com.valnero.exception.ChannelException;
import com.valnero.lpa.common.ThreadManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * telephony manager channel
 */

public class TelephoneManagerBySoltChannel extends ChannelImpl {


    private static final String TAG = "TelephoneManagerBySoltChannel";
    private Context mContext;
    private TelephonyManager mTelephonyManager;

    /**
     * -1 means no slot chosen yet; open overwrites it with the slot index of the eUICC it finds.
     */
    private int mSimSlot = -1;

    private String mAid = "A0000005591010FFFFFFFF8900000100";
    /**
     * P2 value sent with every open request; it stays 0 because no setter changes it.
     */
    private int mP2 = 0;
    /**
     * Channel number returned by the platform; -1 means none is open.
     */
    private int mChannel = -1;
    private boolean mIsPrintApdu;
    private static TelephoneManagerBySoltChannel mInstance;
    private IChannelLog iChannelLog;

    /**
     * singleton.
     *
     * @return
     */
    public synchronized static TelephoneManagerBySoltChannel getInstance() {
        if (mInstance == null) {
            mInstance = new TelephoneManagerBySoltChannel();
        }
        return mInstance;
    }

    /**
     * init elemnet.
     *
     * @param context
     * @return
     */
    public TelephoneManagerBySoltChannel init(Context context) {
        mContext = context;
        // The manager fetched here is the receiver of every reflective call below.
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return this;
    }

    public TelephoneManagerBySoltChannel setIsPrintApdu(boolean isPrintApdu) {
        mIsPrintApdu = isPrintApdu;
        return this;
    }

    public  TelephoneManagerBySoltChannel slot(int slot) {
        // Setting the same slot again keeps the open channel; a different slot first closes the
        // channel on the old slot.
        if (mSimSlot != slot) {
            closeChannel();
            mSimSlot = slot;
        }
        return this;
    }

    public  TelephoneManagerBySoltChannel aid(String aid) {
        mAid = aid;
        return this;
    }

    public int getslot() {
        return mSimSlot;
    }

    @Override
    public void openChannel(final CallBack callBack) {
        // Opening runs on the shared executor; the outcome is reported only through callBack.
        ThreadManager.initExceutor().execute(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    callBackFailed(callBack, new Exception("Service is not initialized"));
                    return;
                }
                open(callBack);
            }
        });

    }

    @Override
    public void closeChannel() {
        // With no channel (-1), the close helper returns true without a platform call, so the log
        // then shows result true.
        boolean result = iccCloseLogicalChannelBySlot(mSimSlot, mChannel);
        logd(TAG, String.format("close transmitter: channel = %d,SimSlot = %d, result = %b", mChannel, mSimSlot, result));
        // Reset whatever the close returned, so a failed close still leaves the object treating
        // the channel as closed.
        mChannel = -1;
    }


    @Override
    public void destroy() {
        // The aid is cleared as well, so a getInstance after destroy, which then builds a new
        // object, is needed before reuse.
        closeChannel();
        mTelephonyManager = null;
        mContext = null;
        mAid = null;
        mInstance = null;
    }

    /**
     * transmit an apdu over the opened logical channel.
     *
     * @return the response hex string.
     */
    @Override
    public String transmitAPDU(int cla, int ins, int p1, int p2, int p3, String data) throws Exception {
        try {
            // Unlike the OMAPI channel, no reopen is tried here; a missing channel throws
            // CHANNEL_NOT_OPEN at once.
            if (mChannel == -1) {
                String errorMsg = mContext == null ? "Channel is not open" : mContext.getString(R.string.channel_not_open);
                throw new ChannelException(ChannelErrorCode.CHANNEL_NOT_OPEN, errorMsg);
            }
            // The command string is only logged; the platform method receives the header values
            // and data as separate arguments.
            String command = String.format("%02X%02X%02X%02X%02X%S", cla, ins, p1, p2, p3, data);
            if (mIsPrintApdu) {
                logd(TAG, "apdu send:" + command);
            }
            // Looked up by its eight-argument signature (slot, channel, cla, ins, p1, p2, p3,
            // data); its String result is logged and returned unchanged.
            Method m = mTelephonyManager.getClass().getMethod("iccTransmitApduLogicalChannelBySlot"
                    , new Class[]{int.class, int.class, int.class, int.class, int.class, int.class, int.class, String.class});

            if (m != null) {
                m.setAccessible(true);
                String result = (String) m.invoke(mTelephonyManager, mSimSlot, mChannel, cla, ins, p1, p2, p3, data);
                if (mIsPrintApdu) {
                    logd(TAG, "apdu response:" + result);
                }
                return result;
            }
        } catch (NoSuchMethodException e) {
            // A missing platform method is wrapped in IOException; the other catch blocks log and
            // rethrow the original exception.
            loge(TAG, "transmitAPDU", e);
            throw new IOException(e);
        } catch (InvocationTargetException e) {
            loge(TAG, "transmitAPDU", e);
            throw e;
        } catch (IllegalAccessException e) {
            loge(TAG, "transmitAPDU", e);
            throw e;
        } catch (Exception e) {
            loge(TAG, "transmitAPDU", e);
            throw e;
        }
        return null;
    }

    /**
     * open the channel logic: find the eUICC slot, then open a logical channel on it.
     */
    private boolean open(CallBack callBack) {
        // When no eUICC is listed, the open ends with a device-not-supported failure.
        UiccCardInfo uiccCardInfo = getUiccCardInfo(mSimSlot);
        if (uiccCardInfo == null) {
            callBackFailed(callBack, new Exception(mContext.getString(R.string.device_not_suport_euicc)));
            return false;
        }
        // The card's slot replaces mSimSlot, so later transmit and close calls target it; e.g. the
        // default -1 becomes 1 when the eUICC sits in slot 1.
        mSimSlot = uiccCardInfo.getSlotIndex();
        try {
            // A channel already held is closed before a new one is opened.
            if (mChannel != -1) {
                closeChannel();
            }
            mChannel = iccOpenLogicalChannelBySlot(mSimSlot, mAid, mP2);
            if (mChannel != -1) {
                callBackSuccess(callBack);
                return true;
            }

        } catch (Exception e) {
            // Any exception from the open helper is printed, passed to the callback and turned
            // into false.
            e.printStackTrace();
            callBackFailed(callBack, e);
            return false;
        }
        return false;
    }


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
        //By Telephone Manager can do nothing
        return false;
    }

    @Override
    public HashMap<String, Boolean> checkMobilePhoneSEReaderState() {
        // do not implement.
        return null;
    }

    /**
     * get the first eUICC card info; the slot number does not restrict the result.
     *
     * @param slotNum
     * @return
     */
    private UiccCardInfo getUiccCardInfo(int slotNum) {
        // A null or empty card list gives null; each listed card is logged with its eid, eUICC
        // flag and slot index, and cards that are not eUICCs are skipped.
        List<UiccCardInfo> uiccCardsInfoLists = mTelephonyManager.getUiccCardsInfo();
        if (uiccCardsInfoLists != null && uiccCardsInfoLists.size() > 0) {
            for (UiccCardInfo item : uiccCardsInfoLists) {
                logd(TAG, "eid" + item.getEid() + " isEuicc" + item.isEuicc() + " " + " slotIndex" + item.getSlotIndex());
                if (!item.isEuicc()) {
                    continue;
                }
                if (slotNum == item.getSlotIndex()) {
                }
                return item;
            }
        }
        return null;
    }

    /**
     * Opens a logical channel to the ICC card in a particular slot.
     *
     * @param slotId
     * @param aid
     * @param p2
     * @return the opened channel number.
     */
    private int iccOpenLogicalChannelBySlot(int slotId, String aid, int p2) throws Exception {
        try {
            // Looked up by name with the signature (int slot, String aid, int p2); getMethod
            // throws NoSuchMethodException where the platform lacks it.
            Method m = mTelephonyManager.getClass().getMethod("iccOpenLogicalChannelBySlot"
                    , new Class[]{int.class, String.class, int.class});
            IccOpenLogicalChannelResponse response = (IccOpenLogicalChannelResponse)
                    m.invoke(mTelephonyManager, new Object[]{slotId, aid, p2});
            if (response == null) {
                throw new Exception(mContext.getString(R.string.open_channel_error) + " ("
                        + mContext.getString(R.string.status_unknown_error) + ").");
            }
            // On a non-success status, channels 1, 2 and 3 on the slot are closed and the open is
            // retried once.
            if (response.getStatus() != IccOpenLogicalChannelResponse.STATUS_NO_ERROR) {
                iccCloseLogicalChannelBySlot(slotId, 1);
                iccCloseLogicalChannelBySlot(slotId, 2);
                iccCloseLogicalChannelBySlot(slotId, 3);
                // The retry passes mSimSlot, which equals slotId when open is the caller, since
                // open stores the slot just before.
                response = (IccOpenLogicalChannelResponse)
                        m.invoke(mTelephonyManager, new Object[]{mSimSlot, aid, p2});
                if (response == null) {
                    throw new Exception(mContext.getString(R.string.open_channel_error) + " ("
                            + mContext.getString(R.string.status_unknown_error) + ").");
                }
            }
            // The status after at most one retry decides the outcome: success returns the channel
            // number, while missing-resource, no-such-element and any other status each throw with
            // a matching message.
            int status = response.getStatus();
            logd(TAG, "iccOpenLogicalChannelBySlot: status=" + status + "  slotIndex=" + mSimSlot);
            if (status == IccOpenLogicalChannelResponse.STATUS_NO_ERROR) {
                return response.getChannel();
            } else if (status == IccOpenLogicalChannelResponse.STATUS_MISSING_RESOURCE) {
                throw new Exception(mContext.getString(R.string.open_channel_error)
                        + " (" + mContext.getString(R.string.status_missing_resource) + ").");
            } else if (status == IccOpenLogicalChannelResponse.STATUS_NO_SUCH_ELEMENT) {
                throw new Exception(mContext.getString(R.string.open_channel_error)
                        + " (" + mContext.getString(R.string.status_no_such_element) + ").");
            } else {
                throw new Exception(mContext.getString(R.string.open_channel_error) + " ("
                        + mContext.getString(R.string.status_unknown_error) + ").");
            }
        } catch (NoSuchMethodException e) {
            // Each failure is logged here and rethrown to open, which hands it to the callback.
            loge(TAG, "openChannel error", e);
            throw e;
        } catch (InvocationTargetException e) {
            loge(TAG, "openChannel error", e);
            throw e;
        } catch (IllegalAccessException e) {
            loge(TAG, "openChannel error", e);
            throw e;
        } catch (Exception e) {
            loge(TAG, "openChannel error", e);
            throw e;
        }
    }

    /**
     * Closes a previously opened logical channel to the ICC card in a particular slot.
     *
     * @param slotId
     * @param channel
     * @return true if the channel was closed successfully.
     */
    private boolean iccCloseLogicalChannelBySlot(int slotId, int channel) {
        try {
            // With no channel given it returns true without any platform call.
            if (channel == -1) {
                return true;
            }
            // A null manager gives false without throwing.
            if (mTelephonyManager == null) {
                return false;
            }
            Method m = mTelephonyManager.getClass().getMethod("iccCloseLogicalChannelBySlot"
                    , new Class[]{int.class, int.class});
            if (m != null) {
                m.setAccessible(true);
                // The Boolean returned by the platform method is unboxed as the result; reflection
                // failures are logged and give false instead of propagating.
                return (Boolean) m.invoke(mTelephonyManager, new Object[]{slotId, channel});
            }
        } catch (NoSuchMethodException e) {
            loge(TAG, "iccCloseLogicalChannelBySlot", e);
        } catch (InvocationTargetException e) {
            loge(TAG, "iccCloseLogicalChannelBySlot", e);
        } catch (IllegalAccessException e) {
            loge(TAG, "iccCloseLogicalChannelBySlot", e);
        }
        return false;
    }

    public TelephoneManagerBySoltChannel setiChannelLog(IChannelLog iChannelLog) {
        this.iChannelLog = iChannelLog;
        return this;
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
