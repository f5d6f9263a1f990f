/*
 * Stand-in for XUpdate's update proxy (outside code no registry serves), written from its callers:
 * CustomUpdatePrompter's getContext() and startDownload(..).
 */
package com.xuexiang.xupdate.proxy;

import android.content.Context;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

public interface IUpdateProxy {
    Context getContext();

    /** Downloads the entity's APK into its cache folder, reporting to the listener on the main thread. */
    void startDownload(UpdateEntity updateEntity, OnFileDownloadListener downloadListener);
}
