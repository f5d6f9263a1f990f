/*
 * Stand-in for ZXingLite 1.x's scan result callback (outside code no registry serves), written from
 * its callers: ScanActivity implements it.
 */
package com.king.zxing;

public interface OnCaptureCallback {
    /** A decoded code; true when the result was handled. */
    boolean onResultCallback(String result);
}
