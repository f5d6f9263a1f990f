/*
 * Shows the app-update dialog for the XUpdate library. showPrompt hands the update entity and
 * proxy to showUpdatePrompt, which shows nothing unless the offered version code exceeds the
 * installed one. On confirm, a cached APK whose MD5 matches is reused; otherwise it is downloaded
 * through the proxy behind a horizontal progress dialog. Either way goToNext chooses the install
 * path: system apps get a guide dialog that opens the document picker on the download folder,
 * while other apps install through _XUpdate. Forced updates make both dialogs non-cancelable and
 * drop the decline button.
 */
package download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.eastcompeace.lpa.sdk.log.ELog;
import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.activity.nav.AboutActivity;
import com.valnero.lpa.ui.utils.SysTemUtils;
import com.xuexiang.xupdate._XUpdate;
import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;
import com.xuexiang.xupdate.utils.UpdateFileProvider;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.io.File;

public class CustomUpdatePrompter implements IUpdatePrompter {

    /**
     * @param updateEntity 更新实体
     * @param updateProxy  更新代理
     */
    private void showUpdatePrompt(UpdateEntity updateEntity, IUpdateProxy updateProxy) {
        Context context = updateProxy.getContext();
        int versionCode = updateEntity.getVersionCode();
        // An equal or higher installed version means there is nothing to show; for example,
        // installed 12 and offered 12 returns without a dialog.
        int systemVersionCode = SysTemUtils.versionCode(context);
        if (systemVersionCode >= versionCode) {
            if (findActivity(context) instanceof AboutActivity) {
            }
            return;
        }
        String updateInfo = getDisplayUpdateInfo(context, updateEntity);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(String.format(context.getString(R.string.app_update_tips), updateEntity.getVersionName()))
                .setMessage(updateInfo)
                .setPositiveButton(context.getString(R.string.update_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getDownloadFileUri returns an empty string when there is no download
                        // URL, which gives a File that does not exist, so the download branch
                        // runs.
                        File file = new File(getDownloadFileUri(context, updateEntity));
                        // A file that is present but has a mismatched MD5 is downloaded again
                        // rather than installed.
                        if (file.exists() && _XUpdate.isFileValid(updateEntity.getMd5(), file)) {
                            goToNext(context, file, updateEntity);
                        } else {
                            updateProxy.startDownload(updateEntity, new OnFileDownloadListener() {

                                @Override
                                public void onStart() {
                                    HProgressDialogUtils.showHorizontalProgressDialog(context, context.getString(R.string.update_progress), false);
                                }

                                @Override
                                public void onProgress(float progress, long total) {
                                    // The fraction is scaled and rounded to a whole number; for
                                    // example, 0.456 becomes 46.
                                    HProgressDialogUtils.setProgress(Math.round(progress * 100));
                                }

                                @Override
                                public boolean onCompleted(File file) {
                                    HProgressDialogUtils.cancel();
                                    goToNext(context, file, updateEntity);
                                    return true;
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // Errors only close the progress dialog. The update dialog was
                                    // already dismissed by its button, so the user gets no further
                                    // prompt.
                                    HProgressDialogUtils.cancel();
                                }
                            });
                        }
                    }
                });
        // Only non-forced updates get a decline button, which stores this version name as ignored.
        // For these updates, back or an outside touch can also close the dialog.
        if (!updateEntity.isForce()) {
            builder.setNegativeButton(context.getString(R.string.not_upgrade), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UpdateUtils.saveIgnoreVersion(context, updateEntity.getVersionName());
                }
            }).setCancelable(true);
        } else {
            builder.setCancelable(false);
        }
        builder.create().show();
    }


    /**
     * @param updateInfo   版本更新信息
     * @param updateProxy  更新代理
     * @param promptEntity 更新提示界面的参数封装
     */
    @Override
    public void showPrompt(UpdateEntity updateInfo, IUpdateProxy updateProxy, PromptEntity promptEntity) {
        ELog.d("showPrompt：");
        showUpdatePrompt(updateInfo, updateProxy);
    }

    private void goToNext(Context context, File file, UpdateEntity updateEntity) {
        // System apps are not sent straight to the installer. They get a guide dialog and open the
        // file from the picker themselves.
        if (SysTemUtils.isSystemApplication(context)) {
            showInstallGuideDialog(context, file, updateEntity);
            return;
        }
        _XUpdate.startInstallApk(context, file);
    }

    private void showInstallGuideDialog(Context context, File file, UpdateEntity updateEntity) {

        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_install_guide, null);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.install_tips));
        builder.setView(layout);
        builder.setPositiveButton(context.getString(R.string.confirm), null);
        builder.setCancelable(false);
        // Overrides the non-cancelable default set above: optional updates gain a cancel button
        // and become cancelable, while forced updates stay non-cancelable.
        if (!updateEntity.isForce()) {
            builder.setNegativeButton(context.getString(R.string.cancel), null)
                    .setCancelable(true);
        } else {
            builder.setCancelable(false);
        }
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
        //在 show() 之后设置监听，强制更新时点击不关闭弹窗，然后打开下载目录
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For forced updates the guide stays open, so it is still there after the user
                // returns from the picker.
                if (!updateEntity.isForce()) {
                    dialog.dismiss();
                }
                goToFile(context, file, updateEntity);
            }
        });
    }


    private void goToFile(Context context, File file, UpdateEntity updateEntity) {
        // Builds an external-storage document URI for Download/<package>/<version>/ with each
        // slash encoded as %2f. For example, package a.b and version 1.2 give
        // primary:%2fDownload%2fa.b%2f1.2%2f.
        String uriContente = "content://com.android.externalstorage.documents/document/primary:%2fDownload%2f" + context.getPackageName() + "%2f" + updateEntity.getVersionName() + "%2f";
        Uri uri = Uri.parse(uriContente);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        context.startActivity(intent);
    }

    private String getDownloadFileUri(Context context, UpdateEntity updateEntity) {
        String downloadUrl = updateEntity.getDownloadUrl();
        if (!TextUtils.isEmpty(downloadUrl)) {
            // The last path segment is used as the file name. For example, .../x/app.apk with
            // cache dir /c and version 1.2 gives /c/1.2/app.apk. split drops trailing empty
            // strings, so a URL made only of slashes yields an empty array and falls through to
            // the empty result.
            String[] split = downloadUrl.split("/");
            if (split.length > 0) {
                String name = split[split.length - 1];
                String apkCacheDir = updateEntity.getApkCacheDir() + File.separator + updateEntity.getVersionName() + File.separator + name;
                ELog.d("apkCacheDir" + apkCacheDir);
                return apkCacheDir;
            }
        }
        return "";
    }


    /**
     * 安装包文件
     */
    private void install(Context context, File file) {
        // From API 24 the APK is exposed as a content URI from UpdateFileProvider under the
        // authority <package>.fileProvider, with read permission granted, because file URIs may
        // not cross apps there. Older versions use the plain file URI, and a failed start is only
        // logged.
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri;
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String packageName = context.getPackageName();
            ELog.d("context.getPackageName():" + packageName);
            uri = UpdateFileProvider.getUriForFile(context, packageName + ".fileProvider", file);
            ELog.d("uri:" + uri.toString());
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        try {
            context.startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public int myUid() {
        // Returns the user ID of the current process from the OS.
        return android.system.Os.getuid();
    }

    // 获取更新内容文本
    public static String getDisplayUpdateInfo(Context context, UpdateEntity updateEntity) {
        StringBuilder sbVer = new StringBuilder();
        // getSize is multiplied by 1024, so it is read as kilobytes; for example, 2048 becomes
        // 2097152 bytes and shows as 2.0MB. A size of zero or less omits the version line, and
        // empty content adds nothing.
        String size = byte2FitMemorySize(updateEntity.getSize() * 1024L);
        String updateContent = updateEntity.getUpdateContent();
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(size)) {
            sbVer.append(context.getString(R.string.update_new_version)).append(size).append("\n");
        }
        sb.append(sbVer.toString());
        sb.append(TextUtils.isEmpty(updateContent) ? "" : updateContent);

        return sb.toString();

    }


    /**
     * byte(字节)根据长度转成kb(千字节)和mb(兆字节) 1GB＝1024MB；1MB＝1024KB；1KB＝1024B＝8192BIT
     */

    private static String byte2FitMemorySize(long bytes) {
        // Each tier divides by its unit and prints one decimal in the default locale. For example,
        // 1536 gives 1.5KB, and exactly 1048576 moves up to 1.0MB.
        if (bytes <= 0L) {
            return "";
        } else if (bytes < 1024L) {
            return String.format("%.1fB", (double) bytes);
        } else if (bytes < 1024L * 1024L) {
            return String.format("%.1fKB", (double) bytes / 1024);
        } else if (bytes < 1024L * 1024L * 1024L) {
            return String.format("%.1fMB", (double) bytes / (1024 * 1024));
        } else {
            return String.format("%.1fGB", (double) bytes / (1024 * 1024 * 1024));
        }
    }

    public static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers through getBaseContext until an Activity is found. It
        // returns null for any context that is neither an Activity nor a wrapper.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            return findActivity(contextWrapper.getBaseContext());
        }
        return null;
    }
}
