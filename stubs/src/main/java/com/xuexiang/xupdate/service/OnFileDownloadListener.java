/*
 * Stand-in for XUpdate's download listener (outside code no registry serves), written from its
 * callers: CustomUpdatePrompter implements it for IUpdateProxy.startDownload.
 */
package com.xuexiang.xupdate.service;

import java.io.File;

public interface OnFileDownloadListener {
    void onStart();

    /** progress: 0..1 of total bytes. */
    void onProgress(float progress, long total);

    /** The downloaded and checked file; returns whether the listener took it. */
    boolean onCompleted(File file);

    void onError(Throwable throwable);
}
