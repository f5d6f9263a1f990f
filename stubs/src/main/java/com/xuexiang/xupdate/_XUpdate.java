/*
 * Stand-in for XUpdate's internal helpers (outside code no registry serves), written from its
 * callers: CustomUpdatePrompter's isFileValid/startInstallApk, and the failure reporting the
 * stand-in's UpdateManager uses.
 */
package com.xuexiang.xupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.utils.UpdateFileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class _XUpdate {

    private static final String TAG = "[XUpdate]";

    private _XUpdate() {
    }

    /** Reports an error to the listener set on XUpdate.get(), or logs it when none is set. */
    public static void onUpdateError(int code, String detail) {
        UpdateError error = new UpdateError(code, detail);
        if (XUpdate.get().mOnUpdateFailureListener != null) {
            XUpdate.get().mOnUpdateFailureListener.onFailure(error);
        } else {
            Log.e(TAG, error.toString());
        }
    }

    static void log(String msg) {
        if (XUpdate.get().mIsDebug) {
            Log.d(TAG, msg);
        }
    }

    /** True when the file exists and its MD5 equals the given one (case ignored); an empty MD5 proves nothing. */
    public static boolean isFileValid(String md5, File file) {
        if (TextUtils.isEmpty(md5) || file == null || !file.isFile()) {
            return false;
        }
        return md5.equalsIgnoreCase(md5Hex(file));
    }

    static String md5Hex(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Opens the system installer on the APK through UpdateFileProvider (authority
     * packageName + ".updateFileProvider"); a failure is reported as INSTALL_FAILED.
     */
    public static void startInstallApk(Context context, File apkFile) {
        try {
            Uri uri = UpdateFileProvider.getUriForFile(context, context.getPackageName() + ".updateFileProvider", apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            onUpdateError(UpdateError.ERROR.INSTALL_FAILED, e.getMessage());
        }
    }
}
