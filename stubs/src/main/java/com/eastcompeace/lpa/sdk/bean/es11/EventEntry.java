/*
 * Stand-in for the eSIM SDK's ES11 event entry (outside code no registry serves), written from its callers.
 */
package com.eastcompeace.lpa.sdk.bean.es11;

import java.io.Serializable;

public class EventEntry implements Serializable {
    private final String eventId;
    private final String rspServerAddress;

    public EventEntry(String eventId, String rspServerAddress) {
        this.eventId = eventId;
        this.rspServerAddress = rspServerAddress;
    }

    public String getEventId() {
        return eventId;
    }

    public String getRspServerAddress() {
        return rspServerAddress;
    }
}
