/*
 * Stand-in for the eSIM SDK's EUICCInfo2 bean (outside code no registry serves), written from its
 * callers (the eUICC info tabs): GSMA SGP.22's EUICCInfo2 (tag BF22).
 */
package com.eastcompeace.lpa.sdk.bean.es10;

import com.eastcompeace.lpa.sdk.utils.Tlv;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EuiccInfo2 implements Serializable {
    private String profileVersion;
    private String svn;
    private UiccCapability uiccCapability;
    private RSPCapability rspCapability;
    private PprIds forbiddenProfilePolicyRules;
    private String euiccCiPKIdForVerify;
    private String euiccCiPKIdForSign;
    private String sasAcreditationNumber;
    private String platformLabel;
    private String discoveryBaseURL;

    public static EuiccInfo2 fromTlv(Tlv bf22) {
        EuiccInfo2 info = new EuiccInfo2();
        for (Tlv t : bf22.children()) {
            switch (t.tag) {
                case 0x81:
                    info.profileVersion = version(t.value);
                    break;
                case 0x82:
                    info.svn = version(t.value);
                    break;
                case 0x85:
                    info.uiccCapability = new UiccCapability(t.bits());
                    break;
                case 0x88:
                    info.rspCapability = new RSPCapability(t.bits());
                    break;
                case 0xA9:
                    info.euiccCiPKIdForVerify = String.join(",", keyIds(t));
                    break;
                case 0xAA:
                    info.euiccCiPKIdForSign = String.join(",", keyIds(t));
                    break;
                case 0x99:
                    info.forbiddenProfilePolicyRules = new PprIds(t.bits());
                    break;
                case 0x0C:
                    info.sasAcreditationNumber = new String(t.value, StandardCharsets.UTF_8);
                    break;
                case 0xAC:
                    Tlv label = t.find(0x80);
                    Tlv url = t.find(0x81);
                    info.platformLabel = label == null ? null : new String(label.value, StandardCharsets.UTF_8);
                    info.discoveryBaseURL = url == null ? null : new String(url.value, StandardCharsets.UTF_8);
                    break;
                default:
                    break;
            }
        }
        return info;
    }

    /** A VersionType (major, minor, revision bytes) as "2.2.0". */
    static String version(byte[] v) {
        StringBuilder sb = new StringBuilder();
        for (byte b : v) {
            if (sb.length() > 0) {
                sb.append('.');
            }
            sb.append(b & 0xFF);
        }
        return sb.toString();
    }

    /** The SubjectKeyIdentifiers (04 OCTET STRINGs) of a CI PKId list, in hex. */
    static List<String> keyIds(Tlv list) {
        List<String> ids = new ArrayList<>();
        for (Tlv id : list.children()) {
            ids.add(Tlv.hex(id.value));
        }
        return ids;
    }

    public String getProfileVersion() {
        return profileVersion;
    }

    public String getSvn() {
        return svn;
    }

    public UiccCapability getUiccCapability() {
        return uiccCapability;
    }

    public RSPCapability getRspCapability() {
        return rspCapability;
    }

    public PprIds getForbiddenProfilePolicyRules() {
        return forbiddenProfilePolicyRules;
    }

    public String getEuiccCiPKIdForVerify() {
        return euiccCiPKIdForVerify;
    }

    public String getEuiccCiPKIdForSign() {
        return euiccCiPKIdForSign;
    }

    public String getSasAcreditationNumber() {
        return sasAcreditationNumber;
    }

    public String getPlatformLabel() {
        return platformLabel;
    }

    public String getDiscoveryBaseURL() {
        return discoveryBaseURL;
    }
}
