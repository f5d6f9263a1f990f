/*
 * Stand-in for the eSIM SDK's RSP capability bean (outside code no registry serves), written from
 * its caller (the capability tab): GSMA SGP.22's RspCapability bits, each 1 or 0.
 */
package com.eastcompeace.lpa.sdk.bean.es10;

import java.io.Serializable;

public class RSPCapability implements Serializable {
    private final int additionalProfile;
    private final int testProfileSupport;

    /** bits: RspCapability's BIT STRING, bit n as (1 << n): additionalProfile(0), testProfileSupport(3). */
    public RSPCapability(int bits) {
        additionalProfile = bits & 1;
        testProfileSupport = (bits >> 3) & 1;
    }

    public int getAdditionalProfile() {
        return additionalProfile;
    }

    public int getTestProfileSupport() {
        return testProfileSupport;
    }
}
