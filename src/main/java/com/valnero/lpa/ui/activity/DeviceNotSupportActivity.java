/*
 * Shows one non-cancelable message dialog saying the device is not supported, and closes the
 * screen when its button is pressed. The static startActivity lets any Context launch it, and the
 * public static instance field exposes the live screen. The dialog is created at most once per
 * instance and is dismissed in both finish and onDestroy.
 */
package com.valnero.lpa.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valnero.lpa.ui.R;
import com.valnero.lpa.ui.utils.DialogHelp;

public class DeviceNotSupportActivity extends AppCompatActivity {
    private AlertDialog deviceNotSupportDialog;
    /**
     * Set in onCreate and cleared in finish and onDestroy, so it is null whenever no live instance
     * exists.
     */
    public static DeviceNotSupportActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        showReConnectDevDialog();
    }

    public static void startActivity(Context context){
        Intent intent = new Intent(context,DeviceNotSupportActivity.class);
        // NEW_TASK lets a non-activity Context start the screen. REORDER_TO_FRONT brings an
        // existing instance forward instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // The field is cleared before finishing, so callers that check instance stop seeing this
        // screen at once.
        instance = null;
        if (deviceNotSupportDialog != null && deviceNotSupportDialog.isShowing()){
            deviceNotSupportDialog.dismiss();
            deviceNotSupportDialog = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // A screen destroyed without finish (recreated) must not leak its dialog or itself.
        if (deviceNotSupportDialog != null) {
            deviceNotSupportDialog.dismiss();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void showReConnectDevDialog() {
        // The dialog is built lazily, so repeated calls reuse one dialog instead of creating
        // duplicates.
        if (deviceNotSupportDialog == null) {
            deviceNotSupportDialog = DialogHelp.getMessageDialog(this, getString(R.string.euiccController_is_null), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).create();

            // The dialog cannot be cancelled, so back or an outside tap cannot hide the message;
            // only the button, which also finishes the screen, closes it.
            deviceNotSupportDialog.setCancelable(false);
        }
        if (!deviceNotSupportDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deviceNotSupportDialog.show();
                }
            });

        }
    }
}
