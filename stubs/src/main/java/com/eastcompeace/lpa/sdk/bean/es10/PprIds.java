/*
 * Stand-in for the eSIM SDK's policy rule bean (outside code no registry serves), written from its
 * caller (the capability tab): GSMA SGP.22's PprIds bits, each 1 or 0.
 */
package com.eastcompeace.lpa.sdk.bean.es10;

import java.io.Serializable;

public class PprIds implements Serializable {
    private final int ppr1;
    private final int ppr2;

    /** bits: PprIds' BIT STRING, bit n as (1 << n): pprUpdateControl(0), ppr1(1), ppr2(2). */
    public PprIds(int bits) {
        ppr1 = (bits >> 1) & 1;
        ppr2 = (bits >> 2) & 1;
    }

    public int getPpr1() {
        return ppr1;
    }

    public int getPpr2() {
        return ppr2;
    }
}
