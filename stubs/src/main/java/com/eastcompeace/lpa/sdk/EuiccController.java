/*
 * Stand-in for the eSIM SDK's controller (outside code no registry serves), written from its
 * callers (LPAManager, SDKManager, the screens): the ES10 card calls built as GSMA SGP.22 BER-TLV,
 * sent through the IEs10xFunction and parsed into the beans. The server-side calls are RspClient's.
 *
 * Results: 0 is success; a card's non-zero result gives that code and its SGP.22 name, e.g.
 * "profileNotInDisabledState(2)"; a failure to reach or read the card gives ERROR_EXCEPTION and
 * the exception's message; an address the card does not hold gives -1 with an empty address.
 */
package com.eastcompeace.lpa.sdk;

import com.eastcompeace.lpa.sdk.bean.ActivationCode;
import com.eastcompeace.lpa.sdk.bean.es10.EuiccInfo1;
import com.eastcompeace.lpa.sdk.bean.es10.EuiccInfo2;
import com.eastcompeace.lpa.sdk.bean.es10.Notification;
import com.eastcompeace.lpa.sdk.bean.es10.ProfileInfo;
import com.eastcompeace.lpa.sdk.bean.es11.Es11AuthenticateClientBean;
import com.eastcompeace.lpa.sdk.bean.es9.AuthenticateClientBean;
import com.eastcompeace.lpa.sdk.log.ELog;
import com.eastcompeace.lpa.sdk.utils.EuiccErrorMapper;
import com.eastcompeace.lpa.sdk.utils.Tlv;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EuiccController {
    private static final String TAG = "EuiccController";
    public static final int ERROR_EXCEPTION = -3;
    public static final int ERROR_NO_ADDRESS = -1;

    private static final String[] ENABLE_RESULTS = {"ok", "iccidOrAidNotFound", "profileNotInDisabledState",
            "disallowedByPolicy", "wrongProfileReenabling", "catBusy"};
    private static final String[] DISABLE_RESULTS = {"ok", "iccidOrAidNotFound", "profileNotInEnabledState",
            "disallowedByPolicy", null, "catBusy"};
    private static final String[] DELETE_RESULTS = {"ok", "iccidOrAidNotFound", "profileNotInDisabledState",
            "disallowedByPolicy"};
    private static final String[] NICKNAME_RESULTS = {"ok", "iccidNotFound"};
    private static final String[] RESET_RESULTS = {"ok", "nothingToDelete", null, null, null, "catBusy"};
    private static final String[] LIST_RESULTS = {"ok", "incorrectInputValues"};
    private static final String[] REMOVE_RESULTS = {"ok", "nothingToDelete"};
    private static final String[] OK_ONLY = {"ok"};

    private static EuiccController instance;

    private IEs10xFunction es10x;
    private RspClient rsp;
    /** "" for every class, otherwise the class asked for ("00" test, "01" provisioning, "02" operational). */
    private volatile String profileClass = "";

    private EuiccController(IEs10xFunction es10x) {
        setEs10x(es10x);
    }

    public static synchronized EuiccController getInstance(IEs10xFunction es10x) {
        if (instance == null) {
            instance = new EuiccController(es10x);
        } else if (instance.es10x != es10x) {
            instance.setEs10x(es10x);
        }
        return instance;
    }

    private void setEs10x(IEs10xFunction es10x) {
        this.es10x = es10x;
        this.rsp = new RspClient(es10x);
    }

    public void profileClass(String profileClass) {
        this.profileClass = profileClass == null ? "" : profileClass.trim();
    }

    // ---- ES10c: profiles ----

    public void getProfilesInfos(IEs10xFunction.CallBack<List<ProfileInfo>> callBack) {
        try {
            String cls = profileClass;
            byte[] criteria = cls.isEmpty() ? null
                    : Tlv.build(0xA0, Tlv.build(0x95, Tlv.intBytes(Integer.parseInt(cls, 16))));
            Tlv resp = send(0xBF2D, criteria);
            Tlv ok = resp.find(0xA0);
            if (ok == null) {
                fail(callBack, resp.find(0x81), LIST_RESULTS);
                return;
            }
            List<ProfileInfo> list = new ArrayList<>();
            for (Tlv t : ok.children()) {
                if (t.tag == 0xE3) {
                    list.add(ProfileInfo.fromTlv(t));
                }
            }
            callBack.onComplete(0, list, null);
        } catch (Exception e) {
            failed(callBack, "getProfilesInfos", e);
        }
    }

    public void enableProfile(String iccid, boolean refresh, IEs10xFunction.CallBack<Void> callBack) {
        switchProfile(0xBF31, iccid, refresh, ENABLE_RESULTS, callBack);
    }

    public void disableProfile(String iccid, boolean refresh, IEs10xFunction.CallBack<Void> callBack) {
        switchProfile(0xBF32, iccid, refresh, DISABLE_RESULTS, callBack);
    }

    private void switchProfile(int tag, String iccid, boolean refresh, String[] names, IEs10xFunction.CallBack<Void> callBack) {
        try {
            byte[] id = Tlv.build(0xA0, Tlv.build(0x5A, Tlv.iccidBytes(iccid)));
            byte[] flag = Tlv.build(0x81, new byte[]{(byte) (refresh ? 0xFF : 0x00)});
            result(send(tag, id, flag), names, callBack);
        } catch (Exception e) {
            failed(callBack, "switchProfile", e);
        }
    }

    public void deleteProfile(String iccid, IEs10xFunction.CallBack<Void> callBack) {
        try {
            result(send(0xBF33, Tlv.build(0x5A, Tlv.iccidBytes(iccid))), DELETE_RESULTS, callBack);
        } catch (Exception e) {
            failed(callBack, "deleteProfile", e);
        }
    }

    public void setNickName(String iccid, String nickName, IEs10xFunction.CallBack<Void> callBack) {
        try {
            result(send(0xBF29, Tlv.build(0x5A, Tlv.iccidBytes(iccid)),
                    Tlv.build(0x90, nickName.getBytes(StandardCharsets.UTF_8))), NICKNAME_RESULTS, callBack);
        } catch (Exception e) {
            failed(callBack, "setNickName", e);
        }
    }

    // ---- ES10c/ES10b: eUICC data ----

    public String getEid() throws Exception {
        Tlv eid = send(0xBF3E, Tlv.build(0x5C, new byte[]{0x5A})).find(0x5A);
        if (eid == null) {
            throw new Exception("The card gave no EID");
        }
        return Tlv.hex(eid.value);
    }

    public EuiccInfo1 getEUICCInfo1Obj() throws Exception {
        return EuiccInfo1.fromTlv(send(0xBF20));
    }

    public EuiccInfo2 getEUICCInfo2Obj() throws Exception {
        return EuiccInfo2.fromTlv(send(0xBF22));
    }

    public void getDefaultSmdpAddress(IEs10xFunction.CallBack<String> callBack) {
        configuredAddress(0x80, callBack);
    }

    public void getSmdsAddress(IEs10xFunction.CallBack<String> callBack) {
        configuredAddress(0x81, callBack);
    }

    private void configuredAddress(int tag, IEs10xFunction.CallBack<String> callBack) {
        try {
            Tlv address = send(0xBF3C).find(tag);
            String value = address == null ? "" : new String(address.value, StandardCharsets.UTF_8);
            if (value.isEmpty()) {
                callBack.onComplete(ERROR_NO_ADDRESS, "", tag == 0x80 ? "No default SM-DP+ address" : "No SM-DS address");
            } else {
                callBack.onComplete(0, value, null);
            }
        } catch (Exception e) {
            failed(callBack, "configuredAddress", e);
        }
    }

    public void setDefaultDpAddress(String address, IEs10xFunction.CallBack<Void> callBack) {
        try {
            byte[] value = (address == null ? "" : address).getBytes(StandardCharsets.UTF_8);
            result(send(0xBF3F, Tlv.build(0x80, value)), OK_ONLY, callBack);
        } catch (Exception e) {
            failed(callBack, "setDefaultDpAddress", e);
        }
    }

    /**
     * option: 1 delete operational profiles, 2 delete field-loaded test profiles, 4 reset the
     * default SM-DP+ address (sums allowed), i.e. resetOptions' bits 0, 1 and 2.
     */
    public void resetMemory(int option, IEs10xFunction.CallBack<Void> callBack) {
        try {
            result(send(0xBF34, Tlv.build(0x82, Tlv.bitString(option & 0x07))), RESET_RESULTS, callBack);
        } catch (Exception e) {
            failed(callBack, "resetMemory", e);
        }
    }

    // ---- ES10b: notifications ----

    /** event: 0x01 install, 0x02 enable, 0x04 disable, 0x08 delete, summed (15 for all). */
    public void listNotification(int event, IEs10xFunction.CallBack<List<Notification>> callBack) {
        try {
            Tlv resp = send(0xBF28, Tlv.build(0x81, Tlv.bitString(event & 0x0F)));
            Tlv ok = resp.find(0xA0);
            if (ok == null) {
                fail(callBack, resp.find(0x81), OK_ONLY);
                return;
            }
            List<Notification> list = new ArrayList<>();
            for (Tlv t : ok.children()) {
                if (t.tag == 0xBF2F) {
                    list.add(Notification.fromTlv(t));
                }
            }
            callBack.onComplete(0, list, null);
        } catch (Exception e) {
            failed(callBack, "listNotification", e);
        }
    }

    public void removeNotificationFromList(String seqNumber, IEs10xFunction.CallBack<Void> callBack) {
        try {
            byte[] seq = Tlv.intBytes(Long.parseLong(seqNumber.trim()));
            result(send(0xBF30, Tlv.build(0x80, seq)), REMOVE_RESULTS, callBack);
        } catch (Exception e) {
            failed(callBack, "removeNotificationFromList", e);
        }
    }

    // ---- server side: RspClient ----

    public void auth(ActivationCode activationCode, IEs10xFunction.CallBack<AuthenticateClientBean> callBack) {
        rsp.auth(activationCode, callBack);
    }

    public void downLoadProfile(AuthenticateClientBean bean, String cCode, IEs10xFunction.CallBack<String> callBack) {
        rsp.downLoadProfile(bean, cCode, callBack);
    }

    public void cancelSession(String transactionId, int reason) {
        rsp.cancelSession(transactionId, reason);
    }

    public void getSmdpFromSmdsAddress(String address, IEs10xFunction.CallBack<Es11AuthenticateClientBean> callBack) {
        rsp.getSmdpFromSmdsAddress(address, callBack);
    }

    public void notificationOpera(int event, String iccid, IEs10xFunction.CallBack callBack) {
        rsp.notificationOpera(event, iccid, callBack);
    }

    // ---- helpers ----

    /** Sends one request and returns the card's answer, which must carry the request's tag. */
    private Tlv send(int tag, byte[]... content) throws Exception {
        String answer = es10x.transmit(Tlv.hex(Tlv.build(tag, content)));
        if (answer == null || answer.isEmpty()) {
            throw new Exception(String.format("The card gave no answer to %X", tag));
        }
        Tlv resp = Tlv.parse(Tlv.hex(answer));
        if (resp.tag != tag) {
            throw new Exception(String.format("The card answered %X to %X", resp.tag, tag));
        }
        return resp;
    }

    /** A response whose first element is the INTEGER result: 0 succeeds, others fail with their name. */
    private static void result(Tlv resp, String[] names, IEs10xFunction.CallBack<Void> callBack) {
        List<Tlv> children = resp.children();
        Tlv code = children.isEmpty() ? null : children.get(0);
        if (code != null && code.intValue() == 0) {
            callBack.onComplete(0, null, null);
        } else {
            fail(callBack, code, names);
        }
    }

    private static <T> void fail(IEs10xFunction.CallBack<T> callBack, Tlv codeTlv, String[] names) {
        int code = codeTlv == null || codeTlv.intValue() == 0 ? EuiccErrorMapper.ERROR_UNDEFINED : (int) codeTlv.intValue();
        String name = code == EuiccErrorMapper.ERROR_UNDEFINED ? "undefinedError"
                : (code > 0 && code < names.length && names[code] != null ? names[code] : "error");
        callBack.onComplete(code, null, name + "(" + code + ")");
    }

    private static <T> void failed(IEs10xFunction.CallBack<T> callBack, String what, Exception e) {
        ELog.e(TAG, what, e);
        String msg = e.getMessage();
        callBack.onComplete(ERROR_EXCEPTION, null, msg == null || msg.isEmpty() ? e.toString() : msg);
    }
}
