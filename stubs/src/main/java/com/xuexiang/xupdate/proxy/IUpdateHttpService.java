/*
 * Stand-in for XUpdate's network interface (outside code no registry serves), written from its
 * callers: the app's download.OKHttpUpdateHttpService implements it; the stand-in's UpdateManager
 * uses it for the version check (GET or POST) and the APK download.
 */
package com.xuexiang.xupdate.proxy;

import java.io.File;
import java.util.Map;

public interface IUpdateHttpService {

    /** GET with the params as query; the callback may run on any thread. */
    void asyncGet(String url, Map<String, Object> params, Callback callBack);

    /** POST with the params as a form; the callback may run on any thread. */
    void asyncPost(String url, Map<String, Object> params, Callback callBack);

    /** Downloads url into path/fileName; the callback may run on any thread. */
    void download(String url, String path, String fileName, DownloadCallback callback);

    void cancelDownload(String url);

    interface Callback {
        void onSuccess(String result);

        void onError(Throwable throwable);
    }

    interface DownloadCallback {
        void onStart();

        /** progress: 0..1; total: bytes, or -1 when unknown. */
        void onProgress(float progress, long total);

        void onSuccess(File file);

        void onError(Throwable throwable);
    }
}
