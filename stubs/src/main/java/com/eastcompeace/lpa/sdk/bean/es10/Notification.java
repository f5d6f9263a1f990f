/*
 * Stand-in for the eSIM SDK's notification bean (outside code no registry serves), written from
 * its callers: one NotificationMetadata (tag BF2F) of GSMA SGP.22's ListNotificationResponse.
 */
package com.eastcompeace.lpa.sdk.bean.es10;

import com.eastcompeace.lpa.sdk.utils.Tlv;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public class Notification implements Serializable {
    private String seqNumber;
    /** 0x01 install, 0x02 enable, 0x04 disable, 0x08 delete. */
    private int profileManagementOperation;
    private String notificationAddress;
    private String iccid;

    public static Notification fromTlv(Tlv bf2f) {
        Notification n = new Notification();
        for (Tlv t : bf2f.children()) {
            if (t.tag == 0x80) {
                n.seqNumber = String.valueOf(t.intValue());
            } else if (t.tag == 0x81) {
                n.profileManagementOperation = t.bits();
            } else if (t.tag == 0x0C) {
                n.notificationAddress = new String(t.value, StandardCharsets.UTF_8);
            } else if (t.tag == 0x5A) {
                n.iccid = Tlv.iccidDigits(t.value);
            }
        }
        return n;
    }

    public String getSeqNumber() {
        return seqNumber;
    }

    public int getProfileManagementOperation() {
        return profileManagementOperation;
    }

    public String getNotificationAddress() {
        return notificationAddress;
    }

    public String getIccid() {
        return iccid;
    }
}
