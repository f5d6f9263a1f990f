/*
 * Stand-in for ZXingLite 1.x's scan frame view (outside code no registry serves), written from its
 * callers: layout activity_scan and ScanActivity. A plain view: it reads no attributes and draws
 * nothing.
 */
package com.king.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewfinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
