/*
 * Stand-in for the eSIM SDK's profile bean (outside code no registry serves), written from its
 * callers: one ProfileInfo (tag E3) of GSMA SGP.22's ProfileInfoListResponse.
 */
package com.eastcompeace.lpa.sdk.bean.es10;

import com.eastcompeace.lpa.sdk.utils.Tlv;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public class ProfileInfo implements Serializable {
    private String iccid;
    private String isdpAid;
    private int profileState;
    private String profileNickname;
    private String serviceProviderName;
    private String profileName;
    private String iconType;
    private String icon;
    /** "00" test, "01" provisioning, "02" operational (the default when the card leaves it out). */
    private String profileClass = "02";
    /** The first rule set: "00" pprUpdateControl, "01" ppr1, "02" ppr2; null when none. */
    private String policyRules;

    public static ProfileInfo fromTlv(Tlv e3) {
        ProfileInfo p = new ProfileInfo();
        for (Tlv t : e3.children()) {
            switch (t.tag) {
                case 0x5A:
                    p.iccid = Tlv.iccidDigits(t.value);
                    break;
                case 0x4F:
                    p.isdpAid = Tlv.hex(t.value);
                    break;
                case 0x9F70:
                    p.profileState = (int) t.intValue();
                    break;
                case 0x90:
                    p.profileNickname = new String(t.value, StandardCharsets.UTF_8);
                    break;
                case 0x91:
                    p.serviceProviderName = new String(t.value, StandardCharsets.UTF_8);
                    break;
                case 0x92:
                    p.profileName = new String(t.value, StandardCharsets.UTF_8);
                    break;
                case 0x93:
                    p.iconType = String.format("%02X", t.intValue());
                    break;
                case 0x94:
                    p.icon = Tlv.hex(t.value);
                    break;
                case 0x95:
                    p.profileClass = String.format("%02X", t.intValue());
                    break;
                case 0x99:
                    int bits = t.bits();
                    if (bits != 0) {
                        p.policyRules = String.format("%02X", Integer.numberOfTrailingZeros(bits));
                    }
                    break;
                default:
                    break;
            }
        }
        return p;
    }

    public String getIccid() {
        return iccid;
    }

    public String getIsdpAid() {
        return isdpAid;
    }

    public int getProfileState() {
        return profileState;
    }

    public String getProfileNickname() {
        return profileNickname;
    }

    public String getServiceProviderName() {
        return serviceProviderName;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getIconType() {
        return iconType;
    }

    public String getIcon() {
        return icon;
    }

    public String getProfileClass() {
        return profileClass;
    }

    public String getPolicyRules() {
        return policyRules;
    }
}
