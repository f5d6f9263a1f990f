/*
 * Stand-in for the eSIM SDK's EUICCInfo1 bean (outside code no registry serves), written from its
 * callers: GSMA SGP.22's EUICCInfo1 (tag BF20).
 */
package com.eastcompeace.lpa.sdk.bean.es10;

import com.eastcompeace.lpa.sdk.utils.Tlv;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EuiccInfo1 implements Serializable {
    private String svn;
    private List<String> euiccCiPKIdListForVerification = new ArrayList<>();
    private List<String> euiccCiPKIdListForSigning = new ArrayList<>();

    public static EuiccInfo1 fromTlv(Tlv bf20) {
        EuiccInfo1 info = new EuiccInfo1();
        for (Tlv t : bf20.children()) {
            if (t.tag == 0x82) {
                info.svn = EuiccInfo2.version(t.value);
            } else if (t.tag == 0xA9) {
                info.euiccCiPKIdListForVerification = EuiccInfo2.keyIds(t);
            } else if (t.tag == 0xAA) {
                info.euiccCiPKIdListForSigning = EuiccInfo2.keyIds(t);
            }
        }
        return info;
    }

    public String getSvn() {
        return svn;
    }

    public List<String> getEuiccCiPKIdListForVerification() {
        return euiccCiPKIdListForVerification;
    }

    public List<String> getEuiccCiPKIdListForSigning() {
        return euiccCiPKIdListForSigning;
    }
}
