package com.valnero.lpa.ui.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The progress carried by the message of the SDK's notificationOpera callback, which runs after
 * each pending notification is sent: JSON {"count": sent so far, "total": pending,
 * "errorMsg": why the last one failed (only on failure)}. A null message is 0 of 0; a message
 * that is not that JSON is 0 of 0 with the message as the error.
 */
public class NotificationOperaResult {
    private int count;
    private int total;
    private String errorMsg;

    public NotificationOperaResult(String msg) {
        if (msg == null) {
            return;
        }
        try {
            JSONObject jb = new JSONObject(msg);
            count = jb.optInt("count", 0);
            total = jb.optInt("total", 0);
            errorMsg = jb.has("errorMsg") ? jb.optString("errorMsg") : null;
        } catch (JSONException e) {
            errorMsg = msg;
        }
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
