/*
 * Stand-in for the eSIM SDK's smdpSigned2 bean (outside code no registry serves), written from its
 * callers: SGP.22 SmdpSigned2 { transactionId [0], ccRequiredFlag BOOLEAN, ... }.
 */
package com.eastcompeace.lpa.sdk.bean.es9;

import java.io.Serializable;

public class SmdpSigned2 implements Serializable {
    private final String transactionId;
    private final boolean ccRequiredFlag;

    public SmdpSigned2(String transactionId, boolean ccRequiredFlag) {
        this.transactionId = transactionId;
        this.ccRequiredFlag = ccRequiredFlag;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean isCcRequiredFlag() {
        return ccRequiredFlag;
    }
}
