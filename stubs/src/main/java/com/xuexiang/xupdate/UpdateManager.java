/*
 * Stand-in for XUpdate's update manager (outside code no registry serves), written from its
 * callers: AboutActivity's XUpdate.newBuild(context).updateUrl(..).updatePrompter(..).update() and
 * CustomUpdatePrompter's use of the IUpdateProxy it is handed (getContext, startDownload).
 *
 * The check asks the app's IUpdateHttpService for the JSON at the URL, in XUpdate's default format:
 * {"Code":0, "Msg":"", "UpdateStatus":1, "VersionCode":3, "VersionName":"1.0.2",
 *  "ModifyContent":"...", "DownloadUrl":"http://.../app.apk", "ApkSize":2048, "ApkMd5":"..."}
 * (Code 0 = answer valid; UpdateStatus 0 none, 1 update, 2 forced update; ApkSize in KB).
 * A newer VersionCode than the app's goes to the prompter; every other outcome goes to the failure
 * listener with its UpdateError code. Results are delivered on the main thread.
 */
package com.xuexiang.xupdate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;
import com.xuexiang.xupdate.utils.UpdateUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.TreeMap;

public class UpdateManager implements IUpdateProxy {

    private final Context mContext;
    private final String mUpdateUrl;
    private final IUpdatePrompter mUpdatePrompter;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private UpdateManager(Builder builder) {
        mContext = builder.context;
        mUpdateUrl = builder.updateUrl;
        mUpdatePrompter = builder.updatePrompter;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /** Starts the version check. */
    public void update() {
        final XUpdate xUpdate = XUpdate.get();
        _XUpdate.log("update() url=" + mUpdateUrl);
        IUpdateHttpService httpService = xUpdate.mIUpdateHttpService;
        if (httpService == null) {
            _XUpdate.onUpdateError(UpdateError.ERROR.CHECK_NET_REQUEST, "no IUpdateHttpService set");
            return;
        }
        // When Wi-Fi is not required, this stub checks for no network at all and goes straight to
        // the request, unlike XUpdate, which first checks that a network is connected and reports
        // CHECK_NO_NETWORK when none is.
        if (xUpdate.mIsWifiOnly && !isWifi()) {
            _XUpdate.onUpdateError(UpdateError.ERROR.CHECK_NO_WIFI, null);
            return;
        }
        IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(final String result) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCheckResult(result);
                    }
                });
            }

            @Override
            public void onError(final Throwable throwable) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        _XUpdate.onUpdateError(UpdateError.ERROR.CHECK_NET_REQUEST, String.valueOf(throwable));
                    }
                });
            }
        };
        if (xUpdate.mIsGet) {
            httpService.asyncGet(mUpdateUrl, new TreeMap<String, Object>(), callback);
        } else {
            httpService.asyncPost(mUpdateUrl, new TreeMap<String, Object>(), callback);
        }
    }

    private void onCheckResult(String json) {
        _XUpdate.log("check result: " + json);
        if (TextUtils.isEmpty(json)) {
            _XUpdate.onUpdateError(UpdateError.ERROR.CHECK_JSON_EMPTY, null);
            return;
        }
        UpdateEntity entity;
        try {
            entity = parseJson(json);
        } catch (Exception e) {
            _XUpdate.onUpdateError(UpdateError.ERROR.CHECK_PARSE, e.getMessage());
            return;
        }
        if (entity == null) {
            _XUpdate.onUpdateError(UpdateError.ERROR.CHECK_PARSE, "json:" + json);
        } else if (!entity.isHasUpdate()) {
            _XUpdate.onUpdateError(UpdateError.ERROR.CHECK_NO_NEW_VERSION, null);
        } else if (!entity.isForce() && UpdateUtils.isIgnoreVersion(mContext, entity.getVersionName())) {
            _XUpdate.onUpdateError(UpdateError.ERROR.CHECK_IGNORED_VERSION, entity.getVersionName());
        } else if (TextUtils.isEmpty(XUpdate.get().mApkCacheDir)) {
            _XUpdate.onUpdateError(UpdateError.ERROR.CHECK_APK_CACHE_DIR_EMPTY, null);
        } else {
            entity.setApkCacheDir(XUpdate.get().mApkCacheDir);
            mUpdatePrompter.showPrompt(entity, this, new PromptEntity());
        }
    }

    /** XUpdate's default format; null when Code is not 0. An update not newer than the app counts as none. */
    private UpdateEntity parseJson(String json) throws Exception {
        JSONObject o = new JSONObject(json);
        if (o.optInt("Code", -1) != 0) {
            return null;
        }
        int updateStatus = o.optInt("UpdateStatus", 0);
        int versionCode = o.optInt("VersionCode", 0);
        boolean hasUpdate = updateStatus != 0 && versionCode > UpdateUtils.getVersionCode(mContext);
        return new UpdateEntity()
                .setHasUpdate(hasUpdate)
                .setForce(updateStatus == 2)
                .setVersionCode(versionCode)
                .setVersionName(o.optString("VersionName", ""))
                .setUpdateContent(o.optString("ModifyContent", ""))
                .setDownloadUrl(o.optString("DownloadUrl", ""))
                .setSize(o.optLong("ApkSize", 0))
                .setMd5(o.optString("ApkMd5", ""));
    }

    private boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * Downloads the APK through the app's IUpdateHttpService into apkCacheDir/versionName/fileName
     * (the file name is the last part of the download URL) and checks it against the MD5 given.
     * The listener is called on the main thread; a failure is also reported as DOWNLOAD_FAILED.
     */
    @Override
    public void startDownload(final UpdateEntity updateEntity, final OnFileDownloadListener listener) {
        String url = updateEntity.getDownloadUrl();
        String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(name)) {
            name = "update.apk";
        }
        File dir = new File(updateEntity.getApkCacheDir() + File.separator + updateEntity.getVersionName());
        dir.mkdirs();
        XUpdate.get().mIUpdateHttpService.download(url, dir.getPath(), name, new IUpdateHttpService.DownloadCallback() {
            @Override
            public void onStart() {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart();
                    }
                });
            }

            @Override
            public void onProgress(final float progress, final long total) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(progress, total);
                    }
                });
            }

            @Override
            public void onSuccess(final File file) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String md5 = updateEntity.getMd5();
                        if (!TextUtils.isEmpty(md5) && !_XUpdate.isFileValid(md5, file)) {
                            file.delete();
                            fail(new UpdateError(UpdateError.ERROR.DOWNLOAD_FAILED, "apk md5 mismatch"));
                            return;
                        }
                        // The prompter installs by itself, so nothing more is done whatever it returns.
                        listener.onCompleted(file);
                    }
                });
            }

            @Override
            public void onError(final Throwable throwable) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fail(throwable);
                    }
                });
            }

            private void fail(Throwable throwable) {
                listener.onError(throwable);
                _XUpdate.onUpdateError(UpdateError.ERROR.DOWNLOAD_FAILED,
                        throwable instanceof UpdateError ? ((UpdateError) throwable).getDetail() : String.valueOf(throwable));
            }
        });
    }

    public static class Builder {
        private final Context context;
        private String updateUrl;
        private IUpdatePrompter updatePrompter;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder updatePrompter(IUpdatePrompter updatePrompter) {
            this.updatePrompter = updatePrompter;
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(this);
        }

        public void update() {
            build().update();
        }
    }
}
