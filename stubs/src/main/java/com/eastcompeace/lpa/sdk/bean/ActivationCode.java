/*
 * Stand-in for the eSIM SDK's activation code bean (outside code no registry serves), written from
 * its callers: "LPA:1$SM-DP+ address$matching ID[$SM-DP+ OID[$confirmation code required flag]]".
 */
package com.eastcompeace.lpa.sdk.bean;

import java.io.Serializable;

public class ActivationCode implements Serializable {
    private String acFormat = "1";
    private String smdpAddress = "";
    private String acToken = "";
    private String smdpOid = "";
    private String ccRequiredFlag = "";

    public ActivationCode() {
    }

    /** Parses an activation code; a string that is none leaves the address and matching ID empty. */
    public ActivationCode(String code) {
        if (code == null) {
            return;
        }
        String s = code.trim();
        if (s.regionMatches(true, 0, "LPA:", 0, 4)) {
            s = s.substring(4);
        }
        String[] parts = s.split("\\$", -1);
        if (parts.length < 3) {
            return;
        }
        acFormat = parts[0];
        smdpAddress = parts[1];
        acToken = parts[2];
        if (parts.length > 3) {
            smdpOid = parts[3];
        }
        if (parts.length > 4) {
            ccRequiredFlag = parts[4];
        }
    }

    public ActivationCode(String acFormat, String smdpAddress, String acToken, String smdpOid, String ccRequiredFlag) {
        this.acFormat = acFormat;
        this.smdpAddress = smdpAddress;
        this.acToken = acToken;
        this.smdpOid = smdpOid;
        this.ccRequiredFlag = ccRequiredFlag;
    }

    public String getSMDPAddress() {
        return smdpAddress;
    }

    public void setSMDPAddress(String smdpAddress) {
        this.smdpAddress = smdpAddress;
    }

    /** The matching ID (empty for none). */
    public String getACToken() {
        return acToken;
    }

    public void setACToken(String acToken) {
        this.acToken = acToken;
    }
}
