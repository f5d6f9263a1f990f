/*
 * Stand-in for ZXingLite 1.x's decode format sets (outside code no registry serves), written from
 * its callers: ScanActivity passes QR_CODE_FORMATS to CaptureHelper.decodeFormats.
 */
package com.king.zxing;

import com.google.zxing.BarcodeFormat;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class DecodeFormatManager {

    public static final Set<BarcodeFormat> QR_CODE_FORMATS = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));

    private DecodeFormatManager() {
    }
}
