/*
 * Host-side stand-in: the eUICC card's download steps (ES10b per GSMA SGP.22) for the card
 * stand-in: challenge, AuthenticateServer, PrepareDownload, the bound profile package segments
 * (installing the profile its StoreMetadata names and queueing its install notification),
 * CancelSession and RetrieveNotificationsList. No real cryptography: signatures are random bytes.
 */
package com.valnero.standin;

import com.eastcompeace.lpa.sdk.utils.Tlv;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class EuiccDownloadHandler {
    /** ProfileInstallationResult bppCommandId and errorReason values used here. */
    private static final int BPP_INITIALISE_SECURE_CHANNEL = 0;
    private static final int BPP_STORE_METADATA = 2;
    private static final int ERROR_INCORRECT_INPUT = 1;
    private static final int ERROR_INVALID_TRANSACTION_ID = 3;
    private static final int ERROR_ICCID_EXISTS = 9;
    /** The SM-DP+ OID in results (2.999.10). */
    private static final byte[] SMDP_OID = Tlv.build(0x06, new byte[]{(byte) 0x88, 0x37, 0x0A});

    private final EuiccCard card;
    private final SecureRandom random = new SecureRandom();
    /** The install notifications' ProfileInstallationResults, by sequence number. */
    private final Map<Integer, byte[]> installResults = new HashMap<>();

    // The session: challenge, then transaction and server after AuthenticateServer, then the package.
    private byte[] euiccChallenge;
    private String transactionId;
    private String serverAddress;
    private boolean prepared;
    private boolean loading;
    private Tlv metadata;
    private int profileElementsLeft;

    public EuiccDownloadHandler(EuiccCard card) {
        this.card = card;
    }

    /**
     * Answers BF2E, BF38, BF21, BF41, BF2B and the bound profile package segments (BF36 header +
     * BF23, A0, A1 header, 88, A2, A3 header, 86). A segment is not a whole TLV (its header's length
     * covers what follows in later segments): the card passes it as {@link Tlv#parsePartial(byte[])}
     * gives it. Returns the response TLV, an empty array for a segment that has no answer (9000), or
     * null when the request is not one of these.
     */
    public byte[] handle(Tlv request) {
        switch (request.tag) {
            case 0xBF2E:
                euiccChallenge = randomBytes(16);
                return Tlv.build(0xBF2E, Tlv.build(0x80, euiccChallenge));
            case 0xBF38:
                return authenticateServer(request);
            case 0xBF21:
                return prepareDownload(request);
            case 0xBF41:
                return cancelSession(request);
            case 0xBF2B:
                return retrieveNotifications();
            case 0xBF36:
                Tlv init = request.find(0xBF23);
                Tlv tid = init == null ? null : init.find(0x80);
                // Only the transaction ID and the prepared flag are checked; a real eUICC also
                // verifies the SM-DP+ signature here and derives session keys.
                if (!prepared || tid == null || !Tlv.hex(tid.value).equals(transactionId)) {
                    return failure(BPP_INITIALISE_SECURE_CHANNEL, ERROR_INVALID_TRANSACTION_ID);
                }
                loading = true;
                metadata = null;
                profileElementsLeft = -1;
                return new byte[0];
            default:
                return loading ? segment(request) : null;
        }
    }

    /** The package's A0 (87), A1 (88 ...), A2, A3 (86 ...) parts; the last 86 installs. */
    private byte[] segment(Tlv request) {
        // No segment is MAC-checked or decrypted, unlike on a real eUICC: install follows only the
        // StoreMetadata found in 88, and 86 counts for nothing but its length.
        switch (request.tag) {
            case 0xA1:
                for (Tlv t : request.children()) {
                    segment(t);
                }
                return new byte[0];
            case 0x88:
                Tlv inner = Tlv.parse(request.value);
                if (inner.tag == 0xBF25) {
                    metadata = inner;
                }
                return new byte[0];
            case 0xA3:
                profileElementsLeft = request.value.length;
                for (Tlv t : request.children()) {
                    profileElementsLeft -= t.encode().length;
                }
                return profileElementsLeft <= 0 ? install() : new byte[0];
            case 0x86:
                profileElementsLeft -= request.encode().length;
                return profileElementsLeft <= 0 ? install() : new byte[0];
            case 0xA0:
            case 0xA2:
            case 0x87:
                return new byte[0];
            default:
                return null;
        }
    }

    private byte[] install() {
        loading = false;
        prepared = false;
        if (metadata == null || metadata.find(0x5A) == null) {
            return failure(BPP_STORE_METADATA, ERROR_INCORRECT_INPUT);
        }
        String iccid = Tlv.iccidDigits(metadata.find(0x5A).value);
        if (card.findProfile(iccid) != null) {
            return failure(BPP_STORE_METADATA, ERROR_ICCID_EXISTS);
        }
        EuiccCard.Profile p = new EuiccCard.Profile(iccid, newIsdpAid(), 0, "", text(0x91), text(0x92),
                metadata.find(0x95) == null ? EuiccCard.CLASS_OPERATIONAL : (int) metadata.find(0x95).intValue(),
                serverAddress);
        if (metadata.find(0x94) != null) {
            p.iconType = metadata.find(0x93) == null ? 0 : (int) metadata.find(0x93).intValue();
            p.icon = metadata.find(0x94).value;
        }
        p.pprs = metadata.find(0x99) == null ? 0 : metadata.find(0x99).bits();
        card.addProfile(p);
        EuiccCard.Notification n = card.queueNotification(EuiccCard.OP_INSTALL, serverAddress, iccid);
        byte[] result = result(transactionId, n.seqNumber, serverAddress, iccid,
                Tlv.build(0xA0, Tlv.build(0x4F, Tlv.hex(p.isdpAid)), Tlv.build(0x04)));
        installResults.put(n.seqNumber, result);
        return result;
    }

    private byte[] authenticateServer(Tlv request) {
        Tlv signed1 = request.find(0x30);
        byte[] tid = signed1.find(0x80).value;
        // Only the challenge is compared; unlike a real eUICC, this stub leaves the server's
        // signature, certificate and CI key identifier in the request unchecked.
        int error = euiccChallenge == null ? 4 : !Arrays.equals(euiccChallenge, signed1.find(0x81).value) ? 6 : 0;
        euiccChallenge = null;
        if (error != 0) {
            return Tlv.build(0xBF38, Tlv.build(0xA1, Tlv.build(0x80, tid), Tlv.build(0x02, Tlv.intBytes(error))));
        }
        transactionId = Tlv.hex(tid);
        serverAddress = new String(signed1.find(0x83).value, StandardCharsets.UTF_8);
        prepared = false;
        loading = false;
        Tlv ctxParams1 = request.find(0xA0);
        byte[] euiccSigned1 = Tlv.build(0x30, Tlv.build(0x80, tid), signed1.find(0x83).encode(),
                signed1.find(0x84).encode(), card.euiccInfo2(), ctxParams1 == null ? null : ctxParams1.encode());
        return Tlv.build(0xBF38, Tlv.build(0xA0, euiccSigned1, Tlv.build(0x5F37, randomBytes(64)),
                certificate(), certificate()));
    }

    private byte[] prepareDownload(Tlv request) {
        Tlv signed2 = request.find(0x30);
        Tlv tid = signed2 == null ? null : signed2.find(0x80);
        if (tid == null || !Tlv.hex(tid.value).equals(transactionId)) {
            return Tlv.build(0xBF21, Tlv.build(0xA1, tid == null ? null : tid.encode(),
                    Tlv.build(0x02, Tlv.intBytes(transactionId == null ? 4 : 5))));
        }
        prepared = true;
        // Random bytes behind a 04 prefix stand where a real eUICC puts the public half of a fresh
        // key pair; the SM-DP+ signature and any confirmation code hash are not verified either.
        byte[] otpk = randomBytes(65);
        otpk[0] = 0x04;
        Tlv hashCc = request.find(0x04);
        byte[] euiccSigned2 = Tlv.build(0x30, tid.encode(), Tlv.build(0x5F49, otpk),
                hashCc == null ? null : hashCc.encode());
        return Tlv.build(0xBF21, Tlv.build(0xA0, euiccSigned2, Tlv.build(0x5F37, randomBytes(64))));
    }

    private byte[] cancelSession(Tlv request) {
        Tlv tid = request.find(0x80);
        if (tid == null || !Tlv.hex(tid.value).equals(transactionId)) {
            return Tlv.build(0xBF41, Tlv.build(0x81, new byte[]{5}));
        }
        transactionId = null;
        prepared = false;
        loading = false;
        Tlv reason = request.find(0x81);
        return Tlv.build(0xBF41, Tlv.build(0xA0, Tlv.build(0x30, tid.encode(), SMDP_OID,
                reason == null ? null : reason.encode()), Tlv.build(0x5F37, randomBytes(64))));
    }

    /** Each pending notification: its install result, or an OtherSignedNotification. */
    private byte[] retrieveNotifications() {
        java.io.ByteArrayOutputStream list = new java.io.ByteArrayOutputStream();
        // The request's search criteria are not read, so every pending notification is returned,
        // whereas a real eUICC can filter them by sequence number or operation.
        for (EuiccCard.Notification n : card.getNotifications()) {
            byte[] pending = installResults.get(n.seqNumber);
            if (pending == null && n.operation == EuiccCard.OP_INSTALL) {
                EuiccCard.Profile p = n.iccid == null ? null : card.findProfile(n.iccid);
                pending = result("00000000000000000000000000000000", n.seqNumber, n.address, n.iccid,
                        Tlv.build(0xA0, p == null ? null : Tlv.build(0x4F, Tlv.hex(p.isdpAid)), Tlv.build(0x04)));
            } else if (pending == null) {
                pending = Tlv.build(0x30, notificationMetadata(n.seqNumber, n.operation, n.address, n.iccid),
                        Tlv.build(0x5F37, randomBytes(64)), certificate(), certificate());
            }
            list.write(pending, 0, pending.length);
        }
        return Tlv.build(0xBF2B, Tlv.build(0xA0, list.toByteArray()));
    }

    /** A failed ProfileInstallationResult; the session ends. */
    private byte[] failure(int bppCommandId, int errorReason) {
        loading = false;
        prepared = false;
        return result(transactionId == null ? "00" : transactionId, 0, serverAddress, null,
                Tlv.build(0xA1, Tlv.build(0x80, Tlv.intBytes(bppCommandId)), Tlv.build(0x81, Tlv.intBytes(errorReason))));
    }

    /** ProfileInstallationResult (BF37) { BF27 { 80 transactionId, BF2F, 06 OID, A2 finalResult }, 5F37 }. */
    private byte[] result(String tid, int seq, String address, String iccid, byte[] finalResult) {
        byte[] data = Tlv.build(0xBF27, Tlv.build(0x80, Tlv.hex(tid)),
                notificationMetadata(seq, EuiccCard.OP_INSTALL, address, iccid), SMDP_OID, Tlv.build(0xA2, finalResult));
        return Tlv.build(0xBF37, data, Tlv.build(0x5F37, randomBytes(64)));
    }

    private static byte[] notificationMetadata(int seq, int operation, String address, String iccid) {
        return Tlv.build(0xBF2F, Tlv.build(0x80, Tlv.intBytes(seq)), Tlv.build(0x81, Tlv.bitString(operation)),
                Tlv.build(0x0C, (address == null ? "" : address).getBytes(StandardCharsets.UTF_8)),
                iccid == null ? null : Tlv.build(0x5A, Tlv.iccidBytes(iccid)));
    }

    /** The next free ISD-P AID after the card's A0000005591010FFFFFFFF89000010 00, 11 00, ... */
    private String newIsdpAid() {
        for (int n = 0x10; ; n++) {
            String aid = String.format("A0000005591010FFFFFFFF890000%02X00", n);
            boolean used = false;
            for (EuiccCard.Profile p : card.getProfiles()) {
                used |= aid.equalsIgnoreCase(p.isdpAid);
            }
            if (!used) {
                return aid;
            }
        }
    }

    private String text(int tag) {
        Tlv t = metadata.find(tag);
        return t == null ? "" : new String(t.value, StandardCharsets.UTF_8);
    }

    private byte[] certificate() {
        return Tlv.build(0x30, Tlv.build(0x30, randomBytes(32)), Tlv.build(0x03, randomBytes(64)));
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }
}
