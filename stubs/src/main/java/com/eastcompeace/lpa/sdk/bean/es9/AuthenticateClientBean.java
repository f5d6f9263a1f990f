/*
 * Stand-in for the eSIM SDK's ES9+ AuthenticateClient result (outside code no registry serves),
 * written from its callers: what the confirm screen shows and what PrepareDownload needs next.
 */
package com.eastcompeace.lpa.sdk.bean.es9;

import com.eastcompeace.lpa.sdk.bean.es10.StoreMetadataRequest;

import java.io.Serializable;

public class AuthenticateClientBean implements Serializable {
    private final String smdpAddress;
    private final String transactionId;
    /** Hex of the whole TLVs as the server sent them. */
    private final String smdpSigned2;
    private final String smdpSignature2;
    private final String smdpCertificate;
    private final SmdpSigned2 smdpSigned2Obj;
    private final StoreMetadataRequest storeMetadata;

    public AuthenticateClientBean(String smdpAddress, String transactionId, String smdpSigned2, String smdpSignature2,
                                  String smdpCertificate, SmdpSigned2 smdpSigned2Obj, StoreMetadataRequest storeMetadata) {
        this.smdpAddress = smdpAddress;
        this.transactionId = transactionId;
        this.smdpSigned2 = smdpSigned2;
        this.smdpSignature2 = smdpSignature2;
        this.smdpCertificate = smdpCertificate;
        this.smdpSigned2Obj = smdpSigned2Obj;
        this.storeMetadata = storeMetadata;
    }

    public String getSmdpAddress() {
        return smdpAddress;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getSmdpSigned2() {
        return smdpSigned2;
    }

    public String getSmdpSignature2() {
        return smdpSignature2;
    }

    public String getSmdpCertificate() {
        return smdpCertificate;
    }

    public SmdpSigned2 getSmdpSigned2Obj() {
        return smdpSigned2Obj;
    }

    public StoreMetadataRequest getStoreMetadata() {
        return storeMetadata;
    }
}
