/*
 * Stand-in for the eSIM SDK's server-side part (outside code no registry serves), written from its
 * callers (EuiccController delegates to it): the GSMA SGP.22 download, SM-DS and notification
 * steps, ES10b on the card through IEs10xFunction and ES9+/ES11 as JSON over HTTP. Signatures and
 * certificates are passed on as opaque bytes.
 */
package com.eastcompeace.lpa.sdk;

import android.util.Base64;

import com.eastcompeace.lpa.sdk.bean.ActivationCode;
import com.eastcompeace.lpa.sdk.bean.es10.StoreMetadataRequest;
import com.eastcompeace.lpa.sdk.bean.es11.Es11AuthenticateClientBean;
import com.eastcompeace.lpa.sdk.bean.es11.EventEntry;
import com.eastcompeace.lpa.sdk.bean.es9.AuthenticateClientBean;
import com.eastcompeace.lpa.sdk.bean.es9.SmdpSigned2;
import com.eastcompeace.lpa.sdk.log.ELog;
import com.eastcompeace.lpa.sdk.utils.AppConfig;
import com.eastcompeace.lpa.sdk.utils.EuiccErrorMapper;
import com.eastcompeace.lpa.sdk.utils.Tlv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.eastcompeace.lpa.sdk.utils.EuiccErrorMapper.*;

public class RspClient {
    private static final String TAG = "RspClient";
    private static final String ES9 = "/gsma/rsp2/es9plus/";
    private static final String ES11 = "/gsma/rsp2/es11/";

    private final IEs10xFunction es10x;
    /** The SM-DP+ address of each open session, for cancelSession. */
    private final Map<String, String> sessionAddresses = new ConcurrentHashMap<>();

    /** An ES9+/ES11 "Failed" reply; the message is the JSON {subjectCode, reasonCode, message}. */
    private static class RspException extends Exception {
        RspException(String json) {
            super(json);
        }
    }

    /** A card's error answer with its SGP.22 error value. */
    private static class CardException extends Exception {
        final int reason;

        CardException(int reason, String message) {
            super(message);
            this.reason = reason;
        }
    }

    public RspClient(IEs10xFunction es10x) {
        this.es10x = es10x;
    }

    /** GetEuiccChallenge, GetEuiccInfo1, ES9+ initiateAuthentication, AuthenticateServer, ES9+ authenticateClient. */
    public void auth(ActivationCode ac, IEs10xFunction.CallBack<AuthenticateClientBean> callBack) {
        int op = OP_EUICC_CHALLENGE;
        try {
            String address = ac.getSMDPAddress();
            if (address == null || address.trim().isEmpty()) {
                throw new IllegalArgumentException("No SM-DP+ address");
            }
            byte[][] challengeAndInfo1 = challengeAndInfo1();
            op = OP_INITIATE_AUTHENTICATION;
            JSONObject init = initiateAuthentication(address, ES9, "smdpAddress", challengeAndInfo1);
            op = OP_AUTHENTICATE_SERVER;
            byte[] serverResponse = authenticateServer(init, ac.getACToken());
            op = OP_AUTHENTICATE_CLIENT;
            String transactionId = init.getString("transactionId");
            JSONObject resp = post(address, ES9 + "authenticateClient", new JSONObject()
                    .put("transactionId", transactionId)
                    .put("authenticateServerResponse", b64(serverResponse)));
            byte[] signed2 = unb64(resp.getString("smdpSigned2"));
            Tlv signed2Tlv = Tlv.parse(signed2);
            Tlv cc = signed2Tlv.find(0x01);
            boolean ccRequired = cc != null && cc.value.length > 0 && cc.value[0] != 0;
            StoreMetadataRequest metadata = StoreMetadataRequest.fromTlv(Tlv.parse(unb64(resp.getString("profileMetadata"))));
            AuthenticateClientBean bean = new AuthenticateClientBean(address, transactionId, Tlv.hex(signed2),
                    Tlv.hex(unb64(resp.getString("smdpSignature2"))), Tlv.hex(unb64(resp.getString("smdpCertificate"))),
                    new SmdpSigned2(Tlv.hex(signed2Tlv.find(0x80).value), ccRequired), metadata);
            sessionAddresses.put(transactionId, address);
            callBack.onComplete(0, bean, null);
        } catch (Exception e) {
            fail(callBack, op, e);
        }
    }

    /** PrepareDownload, ES9+ getBoundProfilePackage, the package loaded in its segments; the result is the ICCID. */
    public void downLoadProfile(AuthenticateClientBean bean, String cCode, IEs10xFunction.CallBack<String> callBack) {
        int op = OP_PREPARE_DOWNLOAD;
        try {
            String transactionId = bean.getTransactionId();
            byte[] hashCc = null;
            if (bean.getSmdpSigned2Obj().isCcRequiredFlag() && cCode != null && !cCode.isEmpty()) {
                MessageDigest sha = MessageDigest.getInstance("SHA-256");
                byte[] codeHash = sha.digest(cCode.getBytes(StandardCharsets.UTF_8));
                sha.update(codeHash);
                sha.update(Tlv.hex(transactionId));
                hashCc = sha.digest();
            }
            Tlv prepared = card(Tlv.build(0xBF21, Tlv.hex(bean.getSmdpSigned2()), Tlv.hex(bean.getSmdpSignature2()),
                    hashCc == null ? null : Tlv.build(0x04, hashCc), Tlv.hex(bean.getSmdpCertificate())));
            checkCardError(prepared, 0xA1, "PrepareDownload");
            op = OP_GET_BOUND_PROFILE_PACKAGE;
            JSONObject resp = post(bean.getSmdpAddress(), ES9 + "getBoundProfilePackage", new JSONObject()
                    .put("transactionId", transactionId)
                    .put("prepareDownloadResponse", b64(prepared.encode())));
            op = OP_LOAD_BOUND_PROFILE_PACKAGE;
            Tlv result = loadBoundProfilePackage(unb64(resp.getString("boundProfilePackage")));
            sessionAddresses.remove(transactionId);
            Tlv finalResult = result.find(0xBF27).find(0xA2);
            Tlv error = finalResult.find(0xA1);
            if (error != null) {
                int command = (int) error.find(0x80).intValue();
                int reason = (int) error.find(0x81).intValue();
                throw new CardException(reason, "Profile installation failed (bppCommandId " + command
                        + ", errorReason " + reason + ")");
            }
            callBack.onComplete(0, bean.getStoreMetadata().getIccid(), null);
        } catch (Exception e) {
            fail(callBack, op, e);
        }
    }

    /** CancelSession on the card, then ES9+ cancelSession with the card's answer. */
    public void cancelSession(String transactionId, int reason) {
        try {
            Tlv resp = card(Tlv.build(0xBF41, Tlv.build(0x80, Tlv.hex(transactionId)), Tlv.build(0x81, Tlv.intBytes(reason))));
            String address = sessionAddresses.remove(transactionId);
            if (address != null) {
                post(address, ES9 + "cancelSession", new JSONObject()
                        .put("transactionId", transactionId)
                        .put("cancelSessionResponse", b64(resp.encode())));
            }
        } catch (Exception e) {
            ELog.e(TAG, "cancelSession", e);
        }
    }

    /** ES11 initiateAuthentication, AuthenticateServer, ES11 authenticateClient: the SM-DS's event entries. */
    public void getSmdpFromSmdsAddress(String address, IEs10xFunction.CallBack<Es11AuthenticateClientBean> callBack) {
        try {
            JSONObject init = initiateAuthentication(address, ES11, "smdsAddress", challengeAndInfo1());
            byte[] serverResponse = authenticateServer(init, null);
            JSONObject resp = post(address, ES11 + "authenticateClient", new JSONObject()
                    .put("transactionId", init.getString("transactionId"))
                    .put("authenticateServerResponse", b64(serverResponse)));
            Es11AuthenticateClientBean bean = new Es11AuthenticateClientBean();
            JSONArray entries = resp.optJSONArray("eventEntries");
            for (int i = 0; entries != null && i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                bean.getEventEntries().add(new EventEntry(entry.getString("eventId"), entry.getString("rspServerAddress")));
            }
            callBack.onComplete(0, bean, null);
        } catch (Exception e) {
            fail(callBack, OP_SMDS, e);
        }
    }

    /**
     * Sends the card's pending notifications (those whose operation is in the event bits 1 install,
     * 2 enable, 4 disable, 8 delete, and of the ICCID when one is given) with ES9+ handleNotification,
     * each sent one removed from the card. The callback runs after each, and once when none is
     * pending, with the message {"count": handled so far, "total": pending, "errorMsg": this one's error}.
     */
    public void notificationOpera(int event, String iccid, IEs10xFunction.CallBack callBack) {
        List<Tlv> pending = new ArrayList<>();
        try {
            Tlv resp = card(Tlv.build(0xBF2B));
            checkCardError(resp, 0x81, "RetrieveNotificationsList");
            for (Tlv n : resp.find(0xA0).children()) {
                Tlv meta = metadata(n);
                int mask = meta.find(0x81).bits();
                Tlv iccidTlv = meta.find(0x5A);
                if ((event != 0 && (mask & event) == 0) || (iccid != null && !iccid.isEmpty() && iccidTlv != null
                        && !iccid.equalsIgnoreCase(Tlv.iccidDigits(iccidTlv.value)))) {
                    continue;
                }
                pending.add(n);
            }
        } catch (Exception e) {
            ELog.e(TAG, "notificationOpera", e);
            callBack.onComplete(errorCode(OP_NOTIFICATION, e), null, notificationMessage(0, 0, message(e)));
            return;
        }
        if (pending.isEmpty()) {
            callBack.onComplete(0, null, notificationMessage(0, 0, null));
            return;
        }
        for (int i = 0; i < pending.size(); i++) {
            Tlv n = pending.get(i);
            try {
                Tlv meta = metadata(n);
                post(new String(meta.find(0x0C).value, StandardCharsets.UTF_8), ES9 + "handleNotification",
                        new JSONObject().put("pendingNotification", b64(n.encode())));
                card(Tlv.build(0xBF30, Tlv.build(0x80, meta.find(0x80).value)));
                callBack.onComplete(0, null, notificationMessage(i + 1, pending.size(), null));
            } catch (Exception e) {
                ELog.e(TAG, "notificationOpera", e);
                callBack.onComplete(errorCode(OP_NOTIFICATION, e), null, notificationMessage(i + 1, pending.size(), message(e)));
            }
        }
    }

    private static Tlv metadata(Tlv pendingNotification) {
        if (pendingNotification.tag == 0xBF37) {
            return pendingNotification.find(0xBF27).find(0xBF2F);
        }
        return pendingNotification.find(0xBF2F);
    }

    private static String notificationMessage(int count, int total, String error) {
        try {
            JSONObject msg = new JSONObject().put("count", count).put("total", total);
            if (error != null) {
                msg.put("errorMsg", error);
            }
            return msg.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private byte[][] challengeAndInfo1() throws Exception {
        byte[] challenge = card(Tlv.build(0xBF2E)).find(0x80).value;
        byte[] info1 = card(Tlv.build(0xBF20)).encode();
        return new byte[][]{challenge, info1};
    }

    private JSONObject initiateAuthentication(String address, String base, String addressKey, byte[][] challengeAndInfo1)
            throws Exception {
        return post(address, base + "initiateAuthentication", new JSONObject()
                .put("euiccChallenge", b64(challengeAndInfo1[0]))
                .put("euiccInfo1", b64(challengeAndInfo1[1]))
                .put(addressKey, address));
    }

    /** AuthenticateServer (BF38) with the server's data and CtxParams1 (matching ID, device info). */
    private byte[] authenticateServer(JSONObject init, String matchingId) throws Exception {
        String imei = es10x.getImei() == null ? "" : es10x.getImei().replaceAll("[^0-9]", "");
        byte[] deviceInfo = Tlv.build(0xA1,
                Tlv.build(0x80, bcd(imei.length() >= 8 ? imei.substring(0, 8) : "35000000", 4)),
                Tlv.build(0xA1),
                imei.isEmpty() ? null : Tlv.build(0x82, bcd(imei, 8)));
        byte[] ctxParams1 = Tlv.build(0xA0, matchingId == null || matchingId.isEmpty() ? null
                : Tlv.build(0x80, matchingId.getBytes(StandardCharsets.UTF_8)), deviceInfo);
        Tlv resp = card(Tlv.build(0xBF38, unb64(init.getString("serverSigned1")), unb64(init.getString("serverSignature1")),
                unb64(init.getString("euiccCiPKIdToBeUsed")), unb64(init.getString("serverCertificate")), ctxParams1));
        checkCardError(resp, 0xA1, "AuthenticateServer");
        return resp.encode();
    }

    /** Sends the bound profile package in its SGP.22 segments; returns the card's ProfileInstallationResult. */
    private Tlv loadBoundProfilePackage(byte[] bpp) throws Exception {
        Tlv bf36 = Tlv.parse(bpp);
        List<byte[]> segments = new ArrayList<>();
        for (Tlv part : bf36.children()) {
            List<Tlv> kids = part.tag == 0xBF23 ? new ArrayList<Tlv>() : part.children();
            if (part.tag == 0xBF23) {
                segments.add(concat(header(bf36), part.encode()));
            } else if ((part.tag == 0xA0 || part.tag == 0xA2) && !kids.isEmpty()) {
                segments.add(concat(header(part), kids.remove(0).encode()));
            } else {
                segments.add(header(part));
            }
            for (Tlv kid : kids) {
                segments.add(kid.encode());
            }
            if (AppConfig.isGetInstallProfileSessionKey && (part.tag == 0xBF23 || part.tag == 0xA2)) {
                ELog.d(TAG, (part.tag == 0xBF23 ? "InitialiseSecureChannel: " : "ReplaceSessionKeys: ") + Tlv.hex(part.encode()));
            }
        }
        for (byte[] segment : segments) {
            String resp = es10x.transmit(Tlv.hex(segment));
            if (resp != null && !resp.isEmpty()) {
                Tlv t = Tlv.parse(Tlv.hex(resp));
                if (t.tag == 0xBF37) {
                    return t;
                }
            }
        }
        throw new IOException("The card gave no ProfileInstallationResult");
    }

    private Tlv card(byte[] request) throws Exception {
        return Tlv.parse(Tlv.hex(es10x.transmit(Tlv.hex(request))));
    }

    /** Throws the card's error when the response holds the error choice (its value, or its INTEGER child). */
    private static void checkCardError(Tlv resp, int errorTag, String command) throws CardException {
        Tlv error = resp.find(errorTag);
        if (error != null) {
            Tlv code = error.find(0x02);
            int reason = (int) (code != null ? code.intValue() : error.isConstructed() ? ERROR_UNDEFINED : error.intValue());
            throw new CardException(reason, command + " error " + reason);
        }
    }

    /** POSTs a JSON request with the SGP.22 headers; an ES9+/ES11 "Failed" reply throws RspException. */
    private static JSONObject post(String address, String path, JSONObject body) throws Exception {
        String base = address.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (!base.regionMatches(true, 0, "http://", 0, 7) && !base.regionMatches(true, 0, "https://", 0, 8)) {
            base = "https://" + base;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setRequestProperty("X-Admin-Protocol", "gsma/rsp/v2.2.0");
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = c.getResponseCode();
            String text = read(status >= 400 ? c.getErrorStream() : c.getInputStream());
            JSONObject json = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
            JSONObject header = json.optJSONObject("header");
            JSONObject execution = header == null ? null : header.optJSONObject("functionExecutionStatus");
            if (execution != null && "Failed".equals(execution.optString("status"))) {
                JSONObject data = execution.optJSONObject("statusCodeData");
                JSONObject msg = new JSONObject();
                for (String key : new String[]{"subjectCode", "reasonCode", "message"}) {
                    if (data != null && data.has(key)) {
                        msg.put(key, data.getString(key));
                    }
                }
                throw new RspException(msg.toString());
            }
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + base + path);
            }
            return json;
        } finally {
            c.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static <T> void fail(IEs10xFunction.CallBack<T> callBack, int op, Exception e) {
        ELog.e(TAG, "operation " + op, e);
        callBack.onComplete(e instanceof RspException ? SGP_SUBJECT_REASON_CODE : errorCode(op, e), null, message(e));
    }

    private static int errorCode(int op, Exception e) {
        if (e instanceof RspException) {
            return SGP_SUBJECT_REASON_CODE;
        }
        return EuiccErrorMapper.code(op, e instanceof CardException ? ((CardException) e).reason : ERROR_UNDEFINED);
    }

    private static String message(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    private static byte[] header(Tlv t) {
        byte[] encoded = t.encode();
        byte[] h = new byte[encoded.length - t.value.length];
        System.arraycopy(encoded, 0, h, 0, h.length);
        return h;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** Digits as BCD with swapped nibbles and F padding, in len bytes. */
    private static byte[] bcd(String digits, int len) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int lo = 2 * i < digits.length() ? digits.charAt(2 * i) - '0' : 0xF;
            int hi = 2 * i + 1 < digits.length() ? digits.charAt(2 * i + 1) - '0' : 0xF;
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    private static String b64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static byte[] unb64(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }
}
