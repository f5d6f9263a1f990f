/*
 * Stand-in for the eSIM SDK's UICC capability bean (outside code no registry serves), written from
 * its caller (the capability tab): GSMA SGP.22's UICCCapability bits, each 1 or 0.
 */
package com.eastcompeace.lpa.sdk.bean.es10;

import java.io.Serializable;

public class UiccCapability implements Serializable {
    private final int usimSupport;
    private final int isimSupport;
    private final int csimSupport;

    /** bits: UICCCapability's BIT STRING, bit n as (1 << n): usimSupport(1), isimSupport(2), csimSupport(3). */
    public UiccCapability(int bits) {
        usimSupport = (bits >> 1) & 1;
        isimSupport = (bits >> 2) & 1;
        csimSupport = (bits >> 3) & 1;
    }

    public int getUsimSupport() {
        return usimSupport;
    }

    public int getIsimSupport() {
        return isimSupport;
    }

    public int getCsimSupport() {
        return csimSupport;
    }
}
