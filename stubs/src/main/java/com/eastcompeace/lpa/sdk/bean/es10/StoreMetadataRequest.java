/*
 * Stand-in for the eSIM SDK's StoreMetadataRequest bean (outside code no registry serves), written
 * from its callers: SGP.22 StoreMetadataRequest [37] (BF25) as the SM-DP+ sends it in profileMetadata.
 */
package com.eastcompeace.lpa.sdk.bean.es10;

import com.eastcompeace.lpa.sdk.utils.Tlv;

import java.io.Serializable;

public class StoreMetadataRequest implements Serializable {
    private String iccid;
    private String serviceProviderName;
    private String profileName;
    /** "00" test, "01" provisioning, "02" operational (SGP.22's default). */
    private String profileClass = "02";
    /** Names of the set rules ("PprUpdateControl", "Ppr1", "Ppr2", comma-separated), null for none. */
    private String profilePolicyRules;

    /** Reads a BF25 TLV: 5A iccid, 91 service provider, 92 profile name, 95 class, 99 policy rules. */
    public static StoreMetadataRequest fromTlv(Tlv bf25) {
        StoreMetadataRequest m = new StoreMetadataRequest();
        for (Tlv t : bf25.children()) {
            switch (t.tag) {
                case 0x5A:
                    m.iccid = Tlv.iccidDigits(t.value);
                    break;
                case 0x91:
                    m.serviceProviderName = new String(t.value, java.nio.charset.StandardCharsets.UTF_8);
                    break;
                case 0x92:
                    m.profileName = new String(t.value, java.nio.charset.StandardCharsets.UTF_8);
                    break;
                case 0x95:
                    m.profileClass = String.format("%02d", t.intValue());
                    break;
                case 0x99:
                    m.profilePolicyRules = ruleNames(t);
                    break;
                default:
                    break;
            }
        }
        return m;
    }

    private static String ruleNames(Tlv bits) {
        String[] names = {"PprUpdateControl", "Ppr1", "Ppr2"};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if ((bits.bits() & (1 << i)) != 0) {
                sb.append(sb.length() > 0 ? "," : "").append(names[i]);
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    public String getIccid() {
        return iccid;
    }

    public String getServiceProviderName() {
        return serviceProviderName;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getProfileClass() {
        return profileClass;
    }

    public String getProfilePolicyRules() {
        return profilePolicyRules;
    }
}
