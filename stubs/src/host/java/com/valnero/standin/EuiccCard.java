/*
 * Host-side stand-in for the eUICC chip (a phone part that can't be had here): its state and its
 * ES10 answers per GSMA SGP.22. EuiccApplet carries the APDUs to it; EuiccDownloadHandler answers
 * the download steps.
 */
package com.valnero.standin;

import com.eastcompeace.lpa.sdk.utils.Tlv;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EuiccCard {
    /** Notification operations (NotificationEvent bit n as 1 << n). */
    public static final int OP_INSTALL = 0x01;
    public static final int OP_ENABLE = 0x02;
    public static final int OP_DISABLE = 0x04;
    public static final int OP_DELETE = 0x08;
    /** Profile classes. */
    public static final int CLASS_TEST = 0;
    public static final int CLASS_PROVISIONING = 1;
    public static final int CLASS_OPERATIONAL = 2;
    /** Policy rules (PprIds bit n as 1 << n). */
    public static final int PPR_UPDATE_CONTROL = 0x01;
    public static final int PPR1 = 0x02;
    public static final int PPR2 = 0x04;

    private static final int UNDEFINED_ERROR = 127;
    /** The GSMA test CI's key identifier. */
    private static final String CI_PKID = "F54172BDF98A95D65CBEB88A38A1C11D800A85C3";

    public static class Profile {
        /** ICCID digits. */
        public String iccid;
        /** ISD-P AID, hex. */
        public String isdpAid;
        /** 0 disabled, 1 enabled. */
        public int state;
        public String nickname;
        public String serviceProviderName;
        public String profileName;
        /** CLASS_TEST, CLASS_PROVISIONING or CLASS_OPERATIONAL. */
        public int profileClass = CLASS_OPERATIONAL;
        /** 0 jpg, 1 png; used only with an icon. */
        public int iconType;
        public byte[] icon;
        /** PPR_UPDATE_CONTROL, PPR1 (no disabling), PPR2 (no deleting), summed. */
        public int pprs;
        /** Where this profile's notifications go; none are queued when empty. */
        public String notificationAddress;

        public Profile() {
        }

        public Profile(String iccid, String isdpAid, int state, String nickname, String serviceProviderName,
                       String profileName, int profileClass, String notificationAddress) {
            this.iccid = iccid;
            this.isdpAid = isdpAid;
            this.state = state;
            this.nickname = nickname;
            this.serviceProviderName = serviceProviderName;
            this.profileName = profileName;
            this.profileClass = profileClass;
            this.notificationAddress = notificationAddress;
        }
    }

    /** A pending notification; fields and accessors of the same names. */
    public static final class Notification {
        public final int seqNumber;
        /** OP_INSTALL, OP_ENABLE, OP_DISABLE or OP_DELETE. */
        public final int operation;
        public final String address;
        public final String iccid;

        public Notification(int seqNumber, int operation, String address, String iccid) {
            this.seqNumber = seqNumber;
            this.operation = operation;
            this.address = address;
            this.iccid = iccid;
        }

        public int seqNumber() {
            return seqNumber;
        }

        public int operation() {
            return operation;
        }

        public String address() {
            return address;
        }

        public String iccid() {
            return iccid;
        }
    }

    private String eid = "89049032123451234512345678901235";
    private String defaultDpAddress = "";
    private String rootDsAddress;
    private final List<Profile> profiles = new ArrayList<>();
    private final List<Notification> notifications = new ArrayList<>();
    private int seqCounter = 0;
    private final EuiccDownloadHandler download;

    /** A card whose sample profiles notify, and whose root SM-DS is, 127.0.0.1. */
    public EuiccCard() {
        this("127.0.0.1");
    }

    /**
     * A card with three profiles (operational enabled, test, provisioning with PPR2), two pending
     * notifications, no default SM-DP+ address, and serverAddress as the sample profiles'
     * notification address and the root SM-DS address.
     */
    public EuiccCard(String serverAddress) {
        rootDsAddress = serverAddress;
        Profile operational = new Profile("89860012345678901234", "A0000005591010FFFFFFFF8900001000", 1, "",
                "Valnero Mobile", "Valnero Home", CLASS_OPERATIONAL, serverAddress);
        Profile test = new Profile("89860098765432109876", "A0000005591010FFFFFFFF8900001100", 0, "Lab card",
                "Valnero Test", "Valnero Test Profile", CLASS_TEST, serverAddress);
        Profile provisioning = new Profile("8986001112223334445", "A0000005591010FFFFFFFF8900001200", 0, "",
                "Valnero Provisioning", "Valnero Bootstrap", CLASS_PROVISIONING, serverAddress);
        provisioning.pprs = PPR2;
        profiles.add(operational);
        profiles.add(test);
        profiles.add(provisioning);
        queueNotification(OP_INSTALL, serverAddress, operational.iccid);
        queueNotification(OP_ENABLE, serverAddress, operational.iccid);
        download = new EuiccDownloadHandler(this);
    }

    // ---- state for the other stand-ins and tests ----

    public synchronized String getEid() {
        return eid;
    }

    public synchronized String getDefaultDpAddress() {
        return defaultDpAddress;
    }

    public synchronized void setDefaultDpAddress(String address) {
        defaultDpAddress = address == null ? "" : address;
    }

    public synchronized String getRootDsAddress() {
        return rootDsAddress;
    }

    public synchronized void setRootDsAddress(String address) {
        rootDsAddress = address;
    }

    public synchronized void addProfile(Profile profile) {
        profiles.add(profile);
    }

    /** A copy of the list; the Profile objects are the card's own. */
    public synchronized List<Profile> getProfiles() {
        return new ArrayList<>(profiles);
    }

    public synchronized Profile findProfile(String iccid) {
        for (Profile p : profiles) {
            if (p.iccid.equalsIgnoreCase(iccid)) {
                return p;
            }
        }
        return null;
    }

    public synchronized Notification queueNotification(int operation, String address, String iccid) {
        Notification n = new Notification(++seqCounter, operation, address, iccid);
        notifications.add(n);
        return n;
    }

    /** A copy of the pending notifications, oldest first. */
    public synchronized List<Notification> getNotifications() {
        return new ArrayList<>(notifications);
    }

    public synchronized boolean removeNotification(int seq) {
        Iterator<Notification> it = notifications.iterator();
        while (it.hasNext()) {
            if (it.next().seqNumber == seq) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    // ---- ES10 ----

    /** Answers one whole ES10 request (or download segment) with the response TLV; never throws. */
    public synchronized byte[] process(byte[] requestTlv) {
        int tag = 0xBF7F;
        try {
            Tlv req = Tlv.parsePartial(requestTlv);
            tag = req.tag;
            switch (tag) {
                case 0xBF2D:
                    return profileInfoList(req);
                case 0xBF31:
                    return enable(req);
                case 0xBF32:
                    return disable(req);
                case 0xBF33:
                    return delete(req);
                case 0xBF29:
                    return setNickname(req);
                case 0xBF3E:
                    return Tlv.build(0xBF3E, Tlv.build(0x5A, Tlv.hex(eid)));
                case 0xBF20:
                    return euiccInfo1();
                case 0xBF22:
                    return euiccInfo2();
                case 0xBF3C:
                    return Tlv.build(0xBF3C,
                            defaultDpAddress.isEmpty() ? null : Tlv.build(0x80, utf8(defaultDpAddress)),
                            Tlv.build(0x81, utf8(rootDsAddress)));
                case 0xBF3F:
                    return setDefaultDp(req);
                case 0xBF34:
                    return memoryReset(req);
                case 0xBF28:
                    return listNotifications(req);
                case 0xBF30:
                    return notificationSent(req);
                default:
                    byte[] answer = download.handle(req);
                    return answer != null ? answer : result(tag, UNDEFINED_ERROR);
            }
        } catch (RuntimeException e) {
            return result(tag, UNDEFINED_ERROR);
        }
    }

    /** EUICCInfo1 (BF20): SVN 2.2.2 and the test CI for verification and signing. */
    public byte[] euiccInfo1() {
        return Tlv.build(0xBF20, Tlv.build(0x82, new byte[]{2, 2, 2}), ciList(0xA9), ciList(0xAA));
    }

    /** EUICCInfo2 (BF22) as SGP.22 v2.2 lays it out. */
    public byte[] euiccInfo2() {
        // Every field here is a constant, so extCardResource stays the same as profiles are
        // installed or deleted, unlike a real eUICC, which reports its current free resources
        // there.
        return Tlv.build(0xBF22,
                Tlv.build(0x81, new byte[]{2, 3, 1}),                 // profileVersion
                Tlv.build(0x82, new byte[]{2, 2, 2}),                 // svn
                Tlv.build(0x83, new byte[]{1, 0, 0}),                 // euiccFirmwareVer
                Tlv.build(0x84, Tlv.hex("810100820400049C3A830200F0")), // extCardResource
                Tlv.build(0x85, Tlv.bitString(0x1E)),                 // uiccCapability: usim, isim, csim, akaMilenage
                Tlv.build(0x86, new byte[]{9, 2, 0}),                 // ts102241Version
                Tlv.build(0x87, new byte[]{2, 3, 0}),                 // globalplatformVersion
                Tlv.build(0x88, Tlv.bitString(0x09)),                 // rspCapability: additionalProfile, testProfileSupport
                ciList(0xA9),
                ciList(0xAA),
                Tlv.build(0x8B, new byte[]{1}),                       // euiccCategory basicEuicc
                Tlv.build(0x99, Tlv.bitString(PPR1)),                 // forbiddenProfilePolicyRules
                Tlv.build(0x04, new byte[]{1, 0, 0}),                 // ppVersion
                Tlv.build(0x0C, utf8("VN-SAS-0001")),                 // sasAcreditationNumber
                Tlv.build(0xAC, Tlv.build(0x80, utf8("Valnero stand-in eUICC")),
                        Tlv.build(0x81, utf8(rootDsAddress))));       // certificationDataObject
    }

    private byte[] profileInfoList(Tlv req) {
        // The request's tagList (5C) is never read, so each ProfileInfo always carries the same
        // fields, whereas a real eUICC returns only the tags that list names.
        Integer wanted = null;
        Tlv criteria = req.find(0xA0);
        if (criteria != null) {
            Tlv cls = criteria.find(0x95);
            if (cls == null) {
                Tlv iccid = criteria.find(0x5A);
                Tlv aid = criteria.find(0x4F);
                ByteArrayOutputStream list = new ByteArrayOutputStream();
                for (Profile p : profiles) {
                    if ((iccid != null && p.iccid.equalsIgnoreCase(Tlv.iccidDigits(iccid.value)))
                            || (aid != null && p.isdpAid.equalsIgnoreCase(Tlv.hex(aid.value)))) {
                        write(list, profileInfo(p));
                    }
                }
                return Tlv.build(0xBF2D, Tlv.build(0xA0, list.toByteArray()));
            }
            wanted = (int) cls.intValue();
        }
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        for (Profile p : profiles) {
            if (wanted == null || p.profileClass == wanted) {
                write(list, profileInfo(p));
            }
        }
        return Tlv.build(0xBF2D, Tlv.build(0xA0, list.toByteArray()));
    }

    private static byte[] profileInfo(Profile p) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, Tlv.build(0x5A, Tlv.iccidBytes(p.iccid)));
        write(out, Tlv.build(0x4F, Tlv.hex(p.isdpAid)));
        write(out, Tlv.build(0x9F70, new byte[]{(byte) p.state}));
        if (p.nickname != null) {
            write(out, Tlv.build(0x90, utf8(p.nickname)));
        }
        write(out, Tlv.build(0x91, utf8(p.serviceProviderName)));
        write(out, Tlv.build(0x92, utf8(p.profileName)));
        if (p.icon != null) {
            write(out, Tlv.build(0x93, new byte[]{(byte) p.iconType}));
            write(out, Tlv.build(0x94, p.icon));
        }
        write(out, Tlv.build(0x95, new byte[]{(byte) p.profileClass}));
        if (p.notificationAddress != null && !p.notificationAddress.isEmpty()) {
            write(out, Tlv.build(0xB6, Tlv.build(0x30,
                    Tlv.build(0x80, Tlv.bitString(OP_INSTALL | OP_ENABLE | OP_DISABLE | OP_DELETE)),
                    Tlv.build(0x81, utf8(p.notificationAddress)))));
        }
        if (p.pprs != 0) {
            write(out, Tlv.build(0x99, Tlv.bitString(p.pprs)));
        }
        return Tlv.build(0xE3, out.toByteArray());
    }

    /** The profile a request names by ICCID (5A) or ISD-P AID (4F), directly or inside A0. */
    private Profile target(Tlv req) {
        Tlv id = req.find(0xA0);
        Tlv holder = id != null ? id : req;
        Tlv iccid = holder.find(0x5A);
        if (iccid != null) {
            return findProfile(Tlv.iccidDigits(iccid.value));
        }
        Tlv aid = holder.find(0x4F);
        if (aid != null) {
            for (Profile p : profiles) {
                if (p.isdpAid.equalsIgnoreCase(Tlv.hex(aid.value))) {
                    return p;
                }
            }
        }
        return null;
    }

    private byte[] enable(Tlv req) {
        // The request's refreshFlag is not read here or in disable, while a real eUICC uses it to
        // decide whether to refresh the device after the switch.
        Profile p = target(req);
        if (p == null) {
            return result(0xBF31, 1);
        }
        if (p.state == 1) {
            return result(0xBF31, 2);
        }
        for (Profile other : profiles) {
            if (other.state == 1) {
                if ((other.pprs & PPR1) != 0) {
                    return result(0xBF31, 3);
                }
                other.state = 0;
                notify(OP_DISABLE, other);
            }
        }
        p.state = 1;
        notify(OP_ENABLE, p);
        return result(0xBF31, 0);
    }

    private byte[] disable(Tlv req) {
        Profile p = target(req);
        if (p == null) {
            return result(0xBF32, 1);
        }
        if (p.state != 1) {
            return result(0xBF32, 2);
        }
        if ((p.pprs & PPR1) != 0) {
            return result(0xBF32, 3);
        }
        p.state = 0;
        notify(OP_DISABLE, p);
        return result(0xBF32, 0);
    }

    private byte[] delete(Tlv req) {
        Profile p = target(req);
        if (p == null) {
            return result(0xBF33, 1);
        }
        if (p.state == 1) {
            return result(0xBF33, 2);
        }
        if ((p.pprs & PPR2) != 0) {
            return result(0xBF33, 3);
        }
        profiles.remove(p);
        notify(OP_DELETE, p);
        return result(0xBF33, 0);
    }

    private byte[] setNickname(Tlv req) {
        Tlv iccid = req.find(0x5A);
        Profile p = iccid == null ? null : findProfile(Tlv.iccidDigits(iccid.value));
        if (p == null) {
            return result(0xBF29, 1);
        }
        Tlv nick = req.find(0x90);
        p.nickname = nick == null ? "" : new String(nick.value, StandardCharsets.UTF_8);
        return result(0xBF29, 0);
    }

    private byte[] setDefaultDp(Tlv req) {
        Tlv address = req.find(0x80);
        if (address == null) {
            return result(0xBF3F, UNDEFINED_ERROR);
        }
        defaultDpAddress = new String(address.value, StandardCharsets.UTF_8);
        return result(0xBF3F, 0);
    }

    /** resetOptions (82): deleteOperationalProfiles(0), deleteFieldLoadedTestProfiles(1), resetDefaultSmdpAddress(2). */
    private byte[] memoryReset(Tlv req) {
        Tlv options = req.find(0x82);
        int bits = options == null ? 0 : options.bits();
        boolean done = false;
        Iterator<Profile> it = profiles.iterator();
        while (it.hasNext()) {
            Profile p = it.next();
            // Bit 1 removes every test-class profile, the one the constructor adds included, while
            // a real eUICC's deleteFieldLoadedTestProfiles removes only test profiles downloaded
            // in the field.
            if (((bits & 0x01) != 0 && p.profileClass == CLASS_OPERATIONAL)
                    || ((bits & 0x02) != 0 && p.profileClass == CLASS_TEST)) {
                it.remove();
                done = true;
            }
        }
        if ((bits & 0x04) != 0) {
            defaultDpAddress = "";
            done = true;
        }
        return result(0xBF34, done ? 0 : 1);
    }

    private byte[] listNotifications(Tlv req) {
        Tlv filter = req.find(0x81);
        int ops = filter == null ? 0x0F : filter.bits();
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        for (Notification n : notifications) {
            if ((n.operation & ops) != 0) {
                write(list, Tlv.build(0xBF2F,
                        Tlv.build(0x80, Tlv.intBytes(n.seqNumber)),
                        Tlv.build(0x81, Tlv.bitString(n.operation)),
                        Tlv.build(0x0C, utf8(n.address)),
                        n.iccid == null ? null : Tlv.build(0x5A, Tlv.iccidBytes(n.iccid))));
            }
        }
        return Tlv.build(0xBF28, Tlv.build(0xA0, list.toByteArray()));
    }

    private byte[] notificationSent(Tlv req) {
        Tlv seq = req.find(0x80);
        if (seq == null) {
            return result(0xBF30, UNDEFINED_ERROR);
        }
        return result(0xBF30, removeNotification((int) seq.intValue()) ? 0 : 1);
    }

    private void notify(int operation, Profile p) {
        if (p.notificationAddress != null && !p.notificationAddress.isEmpty()) {
            queueNotification(operation, p.notificationAddress, p.iccid);
        }
    }

    /** A response holding one INTEGER result [0]: tag { 80 01 code }. */
    private static byte[] result(int tag, int code) {
        return Tlv.build(tag, Tlv.build(0x80, new byte[]{(byte) code}));
    }

    private static byte[] ciList(int tag) {
        return Tlv.build(tag, Tlv.build(0x04, Tlv.hex(CI_PKID)));
    }

    private static byte[] utf8(String s) {
        return (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
    }

    private static void write(ByteArrayOutputStream out, byte[] b) {
        out.write(b, 0, b.length);
    }
}
