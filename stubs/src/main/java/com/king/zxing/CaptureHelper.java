/*
 * Stand-in for ZXingLite 1.x's capture helper (outside code no registry serves), written from its
 * callers: ScanActivity. The camera is a device that can't be had here: this helper opens none and
 * decodes nothing, so the callback is never called from it; its lifecycle methods do nothing and its
 * setters return this.
 */
package com.king.zxing;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;

public class CaptureHelper {

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView, View ivTorch) {
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        return this;
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        return this;
    }

    public CaptureHelper playBeep(boolean playBeep) {
        return this;
    }

    public CaptureHelper returnBitmap(boolean returnBitmap) {
        return this;
    }

    public CaptureHelper decodeFormats(Collection<BarcodeFormat> decodeFormats) {
        return this;
    }

    public CaptureHelper fullScreenScan(boolean fullScreenScan) {
        return this;
    }

    public CaptureHelper supportVerticalCode(boolean supportVerticalCode) {
        return this;
    }

    public CaptureHelper supportLuminanceInvert(boolean supportLuminanceInvert) {
        return this;
    }

    public CaptureHelper continuousScan(boolean continuousScan) {
        return this;
    }

    public CaptureHelper supportAutoZoom(boolean supportAutoZoom) {
        return this;
    }
}
