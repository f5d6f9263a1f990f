/*
 * Stand-in for Umeng push's registration callback (outside code no registry serves), written from
 * its callers: PushHelper.init.
 */
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
