/*
 * Stand-in for Android-SpinKit's SpinKitView (outside code no registry serves), written from its
 * callers: layout activity_download, ActivityDownloadBinding and DowLoadActivity. A plain
 * indeterminate progress view; it reads no SpinKit attributes.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }
}
