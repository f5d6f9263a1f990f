/*
 * Stand-in for the eSIM SDK's ES11 AuthenticateClient result (outside code no registry serves), written from its callers.
 */
package com.eastcompeace.lpa.sdk.bean.es11;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Es11AuthenticateClientBean implements Serializable {
    private List<EventEntry> eventEntries = new ArrayList<>();

    public List<EventEntry> getEventEntries() {
        return eventEntries;
    }
}
