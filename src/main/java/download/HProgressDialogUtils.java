package download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The horizontal progress dialog CustomUpdatePrompter shows while the APK downloads. Call from the
 * main thread.
 */
public final class HProgressDialogUtils {

    private static ProgressDialog sDialog;

    private HProgressDialogUtils() {
    }

    /** Shows the dialog at 0 of 100; isShowSize false hides the "n/100" figure. */
    public static void showHorizontalProgressDialog(Context context, String msg, boolean isShowSize) {
        cancel();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        sDialog = new ProgressDialog(context);
        sDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        sDialog.setMax(100);
        sDialog.setProgress(0);
        sDialog.setMessage(msg);
        sDialog.setCancelable(false);
        if (!isShowSize) {
            sDialog.setProgressNumberFormat("");
        }
        sDialog.show();
    }

    public static void setProgress(int progress) {
        if (sDialog != null) {
            sDialog.setProgress(progress);
        }
    }

    public static void cancel() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }
}
