/*
 * Holds an eid string together with one EuiccInfo1 and one EuiccInfo2 object, so callers can pass
 * all three around as a single mutable value; the constructor sets every field and each setter can
 * replace one later.
 */
package com.valnero.lpa.ui.bean;

import com.eastcompeace.lpa.sdk.bean.es10.EuiccInfo1;
import com.eastcompeace.lpa.sdk.bean.es10.EuiccInfo2;

/**
 * EUICC相关信息的封装对象
 */
public class EuiccInfoObj {
    private String eid;
    private EuiccInfo1 euiccInfo1;
    private EuiccInfo2 euiccInfo2;

    /**
     * Stores the given references as they are, with no null checks, so any of the three getters
     * may return null.
     */
    public EuiccInfoObj(String eid, EuiccInfo1 euiccInfo1, EuiccInfo2 euiccInfo2) {
        this.eid = eid;
        this.euiccInfo1 = euiccInfo1;
        this.euiccInfo2 = euiccInfo2;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public EuiccInfo1 getEuiccInfo1() {
        return euiccInfo1;
    }

    public void setEuiccInfo1(EuiccInfo1 euiccInfo1) {
        this.euiccInfo1 = euiccInfo1;
    }

    public EuiccInfo2 getEuiccInfo2() {
        return euiccInfo2;
    }

    public void setEuiccInfo2(EuiccInfo2 euiccInfo2) {
        this.euiccInfo2 = euiccInfo2;
    }
}
