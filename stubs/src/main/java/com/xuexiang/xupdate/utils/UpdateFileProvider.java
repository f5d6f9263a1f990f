/*
 * Stand-in for XUpdate's file provider (outside code no registry serves), written from its callers:
 * CustomUpdatePrompter and _XUpdate.startInstallApk call UpdateFileProvider.getUriForFile. It needs
 * a <provider> entry in the manifest with its authority and FILE_PROVIDER_PATHS.
 */
package com.xuexiang.xupdate.utils;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
